/*
 * Holds the views of the day agenda (layout fragment_calendar_day_events).
 */
package info.myapp.allemailaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import info.myapp.allemailaccess.R;

/**
 * Keeps the views of fragment_calendar_day_events. FragmentCalendarDayEventsBindingImpl fills
 * these fields, and the static methods inflate or bind that layout and return it.
 */
public abstract class FragmentCalendarDayEventsBinding extends ViewDataBinding {
  /**
   * The binding of the included ad slot rather than a View. The subclass builds it with
   * CalendarAdSlotBinding.bind and passes null when that view is missing.
   */
  @NonNull
  public final CalendarAdSlotBinding adAdView;

  @NonNull
  public final FloatingActionButton addEventButton;

  @NonNull
  public final RecyclerView calendarDayEventRecycler;

  @NonNull
  public final ImageView calendarDayEventsImgDisplayCalendarGrid;

  @NonNull
  public final TextView calendarDayEventsTvMonth;

  /**
   * Like every field here, final and set only in the constructor.
   */
  @NonNull
  public final ProgressBar dayEventsLoader;

  /**
   * Parameter order matches slots 1 to 6 in the subclass's super call, with the ad slot first.
   * Both must change together.
   */
  protected FragmentCalendarDayEventsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CalendarAdSlotBinding adAdView,
      FloatingActionButton addEventButton,
      RecyclerView calendarDayEventRecycler,
      ImageView calendarDayEventsImgDisplayCalendarGrid,
      TextView calendarDayEventsTvMonth,
      ProgressBar dayEventsLoader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adAdView = adAdView;
    this.addEventButton = addEventButton;
    this.calendarDayEventRecycler = calendarDayEventRecycler;
    this.calendarDayEventsImgDisplayCalendarGrid = calendarDayEventsImgDisplayCalendarGrid;
    this.calendarDayEventsTvMonth = calendarDayEventsTvMonth;
    this.dayEventsLoader = dayEventsLoader;
  }

  @NonNull
  public static FragmentCalendarDayEventsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the default component that DataBindingUtil holds, which may
    // be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentCalendarDayEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and otherwise matches the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCalendarDayEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root shapes the new view's layout parameters, and attachToRoot decides whether the view is
    // also added to it.
    return ViewDataBinding.<FragmentCalendarDayEventsBinding>inflateInternal(inflater, R.layout.fragment_calendar_day_events, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentCalendarDayEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the root comes back unattached.
    return ViewDataBinding.<FragmentCalendarDayEventsBinding>inflateInternal(inflater, R.layout.fragment_calendar_day_events, null, false, component);
  }

  public static FragmentCalendarDayEventsBinding bind(@NonNull View view) {
    // view should be the root of an inflated fragment_calendar_day_events layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCalendarDayEventsBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind is chosen by layout id, so the cast holds only for a binding of this layout.
    return (FragmentCalendarDayEventsBinding)bind(component, view, R.layout.fragment_calendar_day_events);
  }
}
