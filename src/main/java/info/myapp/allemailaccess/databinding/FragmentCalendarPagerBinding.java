/*
 * Holds the views of one month page (layout fragment_calendar_pager): the weekday headers and the day grid.
 */
package info.myapp.allemailaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import info.myapp.allemailaccess.R;

/**
 * Keeps ten views of fragment_calendar_pager, each in a final field set once by the constructor.
 * The static methods inflate or bind that layout and return its binding.
 */
public abstract class FragmentCalendarPagerBinding extends ViewDataBinding {
  /**
   * The two LinearLayouts and the seven weekday TextViews follow this field in alphabetical order,
   * and the constructor parameters use the same order.
   */
  @NonNull
  public final RecyclerView calendarGridView;

  @NonNull
  public final LinearLayout calendarHeader;

  @NonNull
  public final LinearLayout daysRow;

  @NonNull
  public final TextView fridayTv;

  @NonNull
  public final TextView mondayTv;

  @NonNull
  public final TextView saturdayTv;

  @NonNull
  public final TextView sundayTv;

  @NonNull
  public final TextView thursdayTv;

  @NonNull
  public final TextView tuesdayTv;

  @NonNull
  public final TextView wednesdayTv;

  /**
   * Each argument goes to the field of the same name, so a subclass must pass the views in this
   * parameter order.
   */
  protected FragmentCalendarPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView calendarGridView,
      LinearLayout calendarHeader,
      LinearLayout daysRow,
      TextView fridayTv,
      TextView mondayTv,
      TextView saturdayTv,
      TextView sundayTv,
      TextView thursdayTv,
      TextView tuesdayTv,
      TextView wednesdayTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.calendarGridView = calendarGridView;
    this.calendarHeader = calendarHeader;
    this.daysRow = daysRow;
    this.fridayTv = fridayTv;
    this.mondayTv = mondayTv;
    this.saturdayTv = saturdayTv;
    this.sundayTv = sundayTv;
    this.thursdayTv = thursdayTv;
    this.tuesdayTv = tuesdayTv;
    this.wednesdayTv = wednesdayTv;
  }

  @NonNull
  public static FragmentCalendarPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. The component is DataBindingUtil's default, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentCalendarPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and uses the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCalendarPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root gives the new view its layout parameters and, when attachToRoot is true, also becomes
    // its parent.
    return ViewDataBinding.<FragmentCalendarPagerBinding>inflateInternal(inflater, R.layout.fragment_calendar_pager, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentCalendarPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root is returned unattached.
    return ViewDataBinding.<FragmentCalendarPagerBinding>inflateInternal(inflater, R.layout.fragment_calendar_pager, null, false, component);
  }

  public static FragmentCalendarPagerBinding bind(@NonNull View view) {
    // view should be the root of an inflated fragment_calendar_pager layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCalendarPagerBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind works from the layout id, so the cast holds only for a binding of this layout.
    return (FragmentCalendarPagerBinding)bind(component, view, R.layout.fragment_calendar_pager);
  }
}
