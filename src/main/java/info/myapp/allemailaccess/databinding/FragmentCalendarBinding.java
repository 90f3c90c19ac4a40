/*
 * Holds the views of the month calendar (layout fragment_calendar): title, pager, buttons and ad slot.
 */
package info.myapp.allemailaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import info.myapp.allemailaccess.R;

/**
 * Keeps the views of fragment_calendar. FragmentCalendarBindingImpl supplies them, and the static
 * methods inflate or bind that layout and return its binding.
 */
public abstract class FragmentCalendarBinding extends ViewDataBinding {
  @NonNull
  public final View adDivider;

  /**
   * Not a View but the binding of the included ad slot, built in the subclass by
   * CalendarAdSlotBinding.bind. The subclass passes null here when that view is missing.
   */
  @NonNull
  public final CalendarAdSlotBinding adView;

  @NonNull
  public final FloatingActionButton addEventButton;

  @NonNull
  public final ImageView modeButton;

  @NonNull
  public final ViewPager2 monthPager;

  @NonNull
  public final TextView monthTitle;

  /**
   * The subclass passes slots 1 to 6 in exactly this parameter order, so adding, dropping or
   * reordering a view must change its super call too.
   */
  protected FragmentCalendarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View adDivider,
      CalendarAdSlotBinding adView,
      FloatingActionButton addEventButton,
      ImageView modeButton,
      ViewPager2 monthPager,
      TextView monthTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adDivider = adDivider;
    this.adView = adView;
    this.addEventButton = addEventButton;
    this.modeButton = modeButton;
    this.monthPager = monthPager;
    this.monthTitle = monthTitle;
  }

  @NonNull
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, using the default component, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated root is added to root. Either way, root shapes its
    // layout parameters.
    return ViewDataBinding.<FragmentCalendarBinding>inflateInternal(inflater, R.layout.fragment_calendar, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCalendarBinding>inflateInternal(inflater, R.layout.fragment_calendar, null, false, component);
  }

  public static FragmentCalendarBinding bind(@NonNull View view) {
    // view should be the root of an inflated fragment_calendar layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCalendarBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the base bind, chosen by layout id, returns a binding of
    // fragment_calendar.
    return (FragmentCalendarBinding)bind(component, view, R.layout.fragment_calendar);
  }
}
