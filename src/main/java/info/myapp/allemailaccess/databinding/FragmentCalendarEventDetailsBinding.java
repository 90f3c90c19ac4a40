/*
 * Holds the views of the event editor (layout fragment_calendar_event_details).
 */
package info.myapp.allemailaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import info.myapp.allemailaccess.R;

/**
 * Keeps the ten views of fragment_calendar_event_details, with the ad slot held as its own
 * binding. FragmentCalendarEventDetailsBindingImpl fills them, and the static methods inflate or
 * bind the layout.
 */
public abstract class FragmentCalendarEventDetailsBinding extends ViewDataBinding {
  /**
   * Built by EventDetailsAdSlotBinding.bind, which needs ad_frame, ad_layout and ad_placeholder
   * beneath the slot view and throws a NullPointerException naming the first one missing. Null
   * only when the slot view itself is absent.
   */
  @NonNull
  public final EventDetailsAdSlotBinding adView;

  @NonNull
  public final Button calendarBtnCancel;

  @NonNull
  public final Button calendarBtnCancelWithoutChange;

  @NonNull
  public final Button calendarBtnSave;

  @NonNull
  public final EditText calendarDescriptionEt;

  @NonNull
  public final TextView calendarEventTimeTv;

  @NonNull
  public final ConstraintLayout dateCl;

  @NonNull
  public final TextView eventDateTimeTv;

  @NonNull
  public final EditText eventTileTv;

  @NonNull
  public final ConstraintLayout timePickerCl;

  /**
   * The subclass passes slots 1 to 10 in this exact order, so a view added to or dropped from the
   * layout must change both lists.
   */
  protected FragmentCalendarEventDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EventDetailsAdSlotBinding adView,
      Button calendarBtnCancel,
      Button calendarBtnCancelWithoutChange,
      Button calendarBtnSave,
      EditText calendarDescriptionEt,
      TextView calendarEventTimeTv,
      ConstraintLayout dateCl,
      TextView eventDateTimeTv,
      EditText eventTileTv,
      ConstraintLayout timePickerCl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.calendarBtnCancel = calendarBtnCancel;
    this.calendarBtnCancelWithoutChange = calendarBtnCancelWithoutChange;
    this.calendarBtnSave = calendarBtnSave;
    this.calendarDescriptionEt = calendarDescriptionEt;
    this.calendarEventTimeTv = calendarEventTimeTv;
    this.dateCl = dateCl;
    this.eventDateTimeTv = eventDateTimeTv;
    this.eventTileTv = eventTileTv;
    this.timePickerCl = timePickerCl;
  }

  @NonNull
  public static FragmentCalendarEventDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. The component is DataBindingUtil's default, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentCalendarEventDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and defers to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCalendarEventDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root provides layout parameters and, if attachToRoot is true, also receives the inflated
    // view.
    return ViewDataBinding.<FragmentCalendarEventDetailsBinding>inflateInternal(inflater, R.layout.fragment_calendar_event_details, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentCalendarEventDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns an unattached root, since the parent is null and attachToRoot is false.
    return ViewDataBinding.<FragmentCalendarEventDetailsBinding>inflateInternal(inflater, R.layout.fragment_calendar_event_details, null, false, component);
  }

  public static FragmentCalendarEventDetailsBinding bind(@NonNull View view) {
    // view should be the root of an inflated fragment_calendar_event_details layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCalendarEventDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // Works from the layout id and then casts, so the result must be a binding of this layout.
    return (FragmentCalendarEventDetailsBinding)bind(component, view, R.layout.fragment_calendar_event_details);
  }
}
