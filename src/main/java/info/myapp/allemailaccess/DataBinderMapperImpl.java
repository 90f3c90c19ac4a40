/*
 * Maps Android layout resource IDs and view tags to typed data-binding objects for this app's 23
 * bound layouts, and maps binding variable IDs to their names. The main path is getDataBinder,
 * which turns a resource ID into a small internal number through INTERNAL_LAYOUT_ID_LOOKUP, checks
 * the view's tag against the one string expected for that layout, and builds the matching binding
 * class on the view. getLayoutId goes the other way, from a tag string back to a resource ID,
 * using InnerLayoutIdLookup, so the tag strings in the switch and in that map must stay identical.
 * All tables are static, filled once in static initializers and only read afterwards, and
 * collectDependencies hands back further mappers for layouts this one does not list.
 */
package info.myapp.allemailaccess;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import info.myapp.allemailaccess.databinding.ActivityEventDetailsBindingImpl;
import info.myapp.allemailaccess.databinding.ActivityMainBindingImpl;
import info.myapp.allemailaccess.databinding.ActivityMainEditBindingImpl;
import info.myapp.allemailaccess.databinding.ActivityNewTemplateBindingImpl;
import info.myapp.allemailaccess.databinding.ActivityOverlayGuideBindingImpl;
import info.myapp.allemailaccess.databinding.AdapterReminderBindingImpl;
import info.myapp.allemailaccess.databinding.AdapterSelectEmailBindingImpl;
import info.myapp.allemailaccess.databinding.AddReminderFragmentBindingImpl;
import info.myapp.allemailaccess.databinding.AttachmentListItemBindingImpl;
import info.myapp.allemailaccess.databinding.DialogCalendarConfirmationBindingImpl;
import info.myapp.allemailaccess.databinding.DialogSelectEmailBindingImpl;
import info.myapp.allemailaccess.databinding.EmailProvidersShowcaseLayoutBindingImpl;
import info.myapp.allemailaccess.databinding.FragmentAttachmentsBindingImpl;
import info.myapp.allemailaccess.databinding.FragmentCalendarBindingImpl;
import info.myapp.allemailaccess.databinding.FragmentCalendarDayEventsBindingImpl;
import info.myapp.allemailaccess.databinding.FragmentCalendarEventDetailsBindingImpl;
import info.myapp.allemailaccess.databinding.FragmentCalendarPagerBindingImpl;
import info.myapp.allemailaccess.databinding.FragmentHomeBindingImpl;
import info.myapp.allemailaccess.databinding.FragmentTemplateBindingImpl;
import info.myapp.allemailaccess.databinding.ItemCalllogShowcaseLayoutBindingImpl;
import info.myapp.allemailaccess.databinding.ReminderFeatureAddedDialogBindingImpl;
import info.myapp.allemailaccess.databinding.ReminderFragmentBindingImpl;
import info.myapp.allemailaccess.databinding.TemplateListItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Unknown inputs get 0 or null rather than an exception. Exceptions come only when a layout listed
 * here arrives with a missing or wrong tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal layout numbers run from 1 to 23 with no gaps or repeats. None may be 0, because
   * SparseIntArray.get returns 0 for an absent key and getDataBinder treats 0 as "not one of
   * ours". A new layout needs a new number here, an entry in both lookup tables and a case in the
   * switch.
   */
  private static final int LAYOUT_ACTIVITYEVENTDETAILS = 1;

  private static final int LAYOUT_ACTIVITYMAIN = 2;

  private static final int LAYOUT_ACTIVITYMAINEDIT = 3;

  private static final int LAYOUT_ACTIVITYNEWTEMPLATE = 4;

  private static final int LAYOUT_ACTIVITYOVERLAYGUIDE = 5;

  private static final int LAYOUT_ADAPTERREMINDER = 6;

  private static final int LAYOUT_ADAPTERSELECTEMAIL = 7;

  private static final int LAYOUT_ADDREMINDERFRAGMENT = 8;

  private static final int LAYOUT_ATTACHMENTLISTITEM = 9;

  private static final int LAYOUT_DIALOGCALENDARCONFIRMATION = 10;

  private static final int LAYOUT_DIALOGSELECTEMAIL = 11;

  private static final int LAYOUT_EMAILPROVIDERSSHOWCASELAYOUT = 12;

  private static final int LAYOUT_FRAGMENTATTACHMENTS = 13;

  private static final int LAYOUT_FRAGMENTCALENDAR = 14;

  private static final int LAYOUT_FRAGMENTCALENDARDAYEVENTS = 15;

  private static final int LAYOUT_FRAGMENTCALENDAREVENTDETAILS = 16;

  private static final int LAYOUT_FRAGMENTCALENDARPAGER = 17;

  private static final int LAYOUT_FRAGMENTHOME = 18;

  private static final int LAYOUT_FRAGMENTTEMPLATE = 19;

  private static final int LAYOUT_ITEMCALLLOGSHOWCASELAYOUT = 20;

  private static final int LAYOUT_REMINDERFEATUREADDEDDIALOG = 21;

  private static final int LAYOUT_REMINDERFRAGMENT = 22;

  private static final int LAYOUT_TEMPLATELISTITEM = 23;

  /**
   * Keys are R.layout resource IDs and values are the internal numbers above. The initial capacity
   * of 23 matches the number of entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(23);

  static {
    // Each put pairs one layout resource with its constant. A layout missing here makes
    // getDataBinder return null for it, even if a case for it exists in the switch.
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.activity_event_details, LAYOUT_ACTIVITYEVENTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.activity_main_edit, LAYOUT_ACTIVITYMAINEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.activity_new_template, LAYOUT_ACTIVITYNEWTEMPLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.activity_overlay_guide, LAYOUT_ACTIVITYOVERLAYGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.adapter_reminder, LAYOUT_ADAPTERREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.adapter_select_email, LAYOUT_ADAPTERSELECTEMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.add_reminder_fragment, LAYOUT_ADDREMINDERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.attachment_list_item, LAYOUT_ATTACHMENTLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.dialog_calendar_confirmation, LAYOUT_DIALOGCALENDARCONFIRMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.dialog_select_email, LAYOUT_DIALOGSELECTEMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.email_providers_showcase_layout, LAYOUT_EMAILPROVIDERSSHOWCASELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.fragment_attachments, LAYOUT_FRAGMENTATTACHMENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.fragment_calendar, LAYOUT_FRAGMENTCALENDAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.fragment_calendar_day_events, LAYOUT_FRAGMENTCALENDARDAYEVENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.fragment_calendar_event_details, LAYOUT_FRAGMENTCALENDAREVENTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.fragment_calendar_pager, LAYOUT_FRAGMENTCALENDARPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.fragment_template, LAYOUT_FRAGMENTTEMPLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.item_calllog_showcase_layout, LAYOUT_ITEMCALLLOGSHOWCASELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.reminder_feature_added_dialog, LAYOUT_REMINDERFEATUREADDEDDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.reminder_fragment, LAYOUT_REMINDERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(info.myapp.allemailaccess.R.layout.template_list_item, LAYOUT_TEMPLATELISTITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get yields 0 for a resource ID that is not in the table. For such an ID,
    // localizedLayoutId is 0 and the method skips straight to returning null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be listed here, so views from other
      // layouts are never required to carry a tag by this method.
      final Object tag = view.getTag();
      // A known layout without a tag is treated as an error rather than as "not found", hence a
      // RuntimeException instead of a null return.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string: "layout/", the layout name and "_0". The same
      // strings are the keys in InnerLayoutIdLookup. Example: layoutId R.layout.fragment_home maps
      // to 18, the view's tag must equal "layout/fragment_home_0", and a FragmentHomeBindingImpl
      // is built on that view. Any other tag, such as one with a different suffix, ends in the
      // IllegalArgumentException of that case.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYEVENTDETAILS: {
          // equals is called on the literal, so a tag of any type is compared without a cast. A
          // non-String tag never matches and falls through to the throw.
          if ("layout/activity_event_details_0".equals(tag)) {
            return new ActivityEventDetailsBindingImpl(bindingComponent, view);
          }
          // The message carries the received tag, so a mismatch between the inflated view and the
          // requested layout shows up in the exception text.
          throw new IllegalArgumentException("The tag for activity_event_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAINEDIT: {
          if ("layout/activity_main_edit_0".equals(tag)) {
            return new ActivityMainEditBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWTEMPLATE: {
          if ("layout/activity_new_template_0".equals(tag)) {
            return new ActivityNewTemplateBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_template is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOVERLAYGUIDE: {
          if ("layout/activity_overlay_guide_0".equals(tag)) {
            return new ActivityOverlayGuideBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_overlay_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERREMINDER: {
          if ("layout/adapter_reminder_0".equals(tag)) {
            return new AdapterReminderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for adapter_reminder is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERSELECTEMAIL: {
          if ("layout/adapter_select_email_0".equals(tag)) {
            return new AdapterSelectEmailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for adapter_select_email is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDREMINDERFRAGMENT: {
          if ("layout/add_reminder_fragment_0".equals(tag)) {
            return new AddReminderFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for add_reminder_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ATTACHMENTLISTITEM: {
          if ("layout/attachment_list_item_0".equals(tag)) {
            return new AttachmentListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for attachment_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCALENDARCONFIRMATION: {
          if ("layout/dialog_calendar_confirmation_0".equals(tag)) {
            return new DialogCalendarConfirmationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_calendar_confirmation is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSELECTEMAIL: {
          if ("layout/dialog_select_email_0".equals(tag)) {
            return new DialogSelectEmailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_select_email is invalid. Received: " + tag);
        }
        case  LAYOUT_EMAILPROVIDERSSHOWCASELAYOUT: {
          if ("layout/email_providers_showcase_layout_0".equals(tag)) {
            return new EmailProvidersShowcaseLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for email_providers_showcase_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTATTACHMENTS: {
          if ("layout/fragment_attachments_0".equals(tag)) {
            return new FragmentAttachmentsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_attachments is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCALENDAR: {
          if ("layout/fragment_calendar_0".equals(tag)) {
            return new FragmentCalendarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_calendar is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCALENDARDAYEVENTS: {
          if ("layout/fragment_calendar_day_events_0".equals(tag)) {
            return new FragmentCalendarDayEventsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_calendar_day_events is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCALENDAREVENTDETAILS: {
          if ("layout/fragment_calendar_event_details_0".equals(tag)) {
            return new FragmentCalendarEventDetailsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_calendar_event_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCALENDARPAGER: {
          if ("layout/fragment_calendar_pager_0".equals(tag)) {
            return new FragmentCalendarPagerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_calendar_pager is invalid. Received: " + tag);
        }
        // Worked case: internal number 18 is reached only through R.layout.fragment_home in the
        // lookup table, and that value can arrive from no other resource ID.
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTEMPLATE: {
          if ("layout/fragment_template_0".equals(tag)) {
            return new FragmentTemplateBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_template is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCALLLOGSHOWCASELAYOUT: {
          if ("layout/item_calllog_showcase_layout_0".equals(tag)) {
            return new ItemCalllogShowcaseLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_calllog_showcase_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_REMINDERFEATUREADDEDDIALOG: {
          if ("layout/reminder_feature_added_dialog_0".equals(tag)) {
            return new ReminderFeatureAddedDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for reminder_feature_added_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_REMINDERFRAGMENT: {
          if ("layout/reminder_fragment_0".equals(tag)) {
            return new ReminderFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for reminder_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_TEMPLATELISTITEM: {
          if ("layout/template_list_item_0".equals(tag)) {
            return new TemplateListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for template_list_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the resource ID is unknown. Every stored internal number from 1 to 23 has
    // a case, and each case either returns a binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Null or empty arrays give null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same resource-to-internal lookup as the single-view overload, and 0 again means the
    // layout is not listed here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. A null tag on a known layout throws, matching the
      // single-view overload.
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here, so this overload returns null for every layout,
    // including the 23 listed in this mapper.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the map is touched. This is the same value returned for tags
    // that are not keys.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/template_list_item_0" gives R.layout.template_list_item.
    // "layout/template_list_item_1" is not a key, so tmpVal is null and 0 is returned. Reading
    // sKeys here is the first use of InnerLayoutIdLookup, which is when the JVM runs its static
    // initializer.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an ID outside 0 to 4, so callers receive null rather than
    // an exception for unknown IDs.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two mappers added. A fresh instance of each is created on every call,
    // and the list is not cached.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // The base adapters mapper is added first and the mapper from the second package after it, and
    // the list keeps that order.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.calldorado.android.DataBinderMapperImpl());
    return result;
  }

  /**
   * The table lives in its own nested class, so it is built when convertBrIdToString first reads
   * it, not when DataBinderMapperImpl is loaded.
   */
  private static class InnerBrLookup {
    /**
     * Indexes 0 to 4 are binding variable IDs and the values are their names. The capacity of 5
     * matches the five entries.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      // ID 0 is paired with "_all", and IDs 1 to 4 follow. convertBrIdToString returns each string
      // exactly as it is stored here.
      sKeys.put(0, "_all");
      sKeys.put(1, "includingz");
      sKeys.put(2, "includus");
      sKeys.put(3, "onClickClass");
      sKeys.put(4, "viewModel");
    }
  }

  /**
   * Reverses the key side of INTERNAL_LAYOUT_ID_LOOKUP, mapping tag strings to R.layout IDs. It is
   * built on its first read by getLayoutId.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The capacity of 23 equals the number of tags put below.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(23);

    static {
      // Every key here must equal the string tested in the matching getDataBinder case. If one
      // drifts, getLayoutId and getDataBinder disagree about which tag belongs to a layout. A
      // duplicate key would silently keep only the last value put.
      sKeys.put("layout/activity_event_details_0", info.myapp.allemailaccess.R.layout.activity_event_details);
      sKeys.put("layout/activity_main_0", info.myapp.allemailaccess.R.layout.activity_main);
      sKeys.put("layout/activity_main_edit_0", info.myapp.allemailaccess.R.layout.activity_main_edit);
      sKeys.put("layout/activity_new_template_0", info.myapp.allemailaccess.R.layout.activity_new_template);
      sKeys.put("layout/activity_overlay_guide_0", info.myapp.allemailaccess.R.layout.activity_overlay_guide);
      sKeys.put("layout/adapter_reminder_0", info.myapp.allemailaccess.R.layout.adapter_reminder);
      sKeys.put("layout/adapter_select_email_0", info.myapp.allemailaccess.R.layout.adapter_select_email);
      sKeys.put("layout/add_reminder_fragment_0", info.myapp.allemailaccess.R.layout.add_reminder_fragment);
      sKeys.put("layout/attachment_list_item_0", info.myapp.allemailaccess.R.layout.attachment_list_item);
      sKeys.put("layout/dialog_calendar_confirmation_0", info.myapp.allemailaccess.R.layout.dialog_calendar_confirmation);
      sKeys.put("layout/dialog_select_email_0", info.myapp.allemailaccess.R.layout.dialog_select_email);
      sKeys.put("layout/email_providers_showcase_layout_0", info.myapp.allemailaccess.R.layout.email_providers_showcase_layout);
      sKeys.put("layout/fragment_attachments_0", info.myapp.allemailaccess.R.layout.fragment_attachments);
      sKeys.put("layout/fragment_calendar_0", info.myapp.allemailaccess.R.layout.fragment_calendar);
      sKeys.put("layout/fragment_calendar_day_events_0", info.myapp.allemailaccess.R.layout.fragment_calendar_day_events);
      sKeys.put("layout/fragment_calendar_event_details_0", info.myapp.allemailaccess.R.layout.fragment_calendar_event_details);
      sKeys.put("layout/fragment_calendar_pager_0", info.myapp.allemailaccess.R.layout.fragment_calendar_pager);
      sKeys.put("layout/fragment_home_0", info.myapp.allemailaccess.R.layout.fragment_home);
      sKeys.put("layout/fragment_template_0", info.myapp.allemailaccess.R.layout.fragment_template);
      sKeys.put("layout/item_calllog_showcase_layout_0", info.myapp.allemailaccess.R.layout.item_calllog_showcase_layout);
      sKeys.put("layout/reminder_feature_added_dialog_0", info.myapp.allemailaccess.R.layout.reminder_feature_added_dialog);
      sKeys.put("layout/reminder_fragment_0", info.myapp.allemailaccess.R.layout.reminder_fragment);
      sKeys.put("layout/template_list_item_0", info.myapp.allemailaccess.R.layout.template_list_item);
    }
  }
}
