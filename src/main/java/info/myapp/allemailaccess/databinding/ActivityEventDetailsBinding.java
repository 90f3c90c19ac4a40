/*
 * Abstract data binding for the activity_event_details layout that exposes its back image, toolbar
 * row, frame container, scrim view and root ConstraintLayout as final fields. Every static bind
 * and inflate method passes R.layout.activity_event_details to ViewDataBinding. The overloads
 * without a component use DataBindingUtil.getDefaultComponent(), and
 * ActivityEventDetailsBindingImpl supplies the actual views.
 */
package info.myapp.allemailaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import info.myapp.allemailaccess.R;

public abstract class ActivityEventDetailsBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout eventDetailsFrameContainer;

  @NonNull
  public final ImageView eventDetailsImgBack;

  @NonNull
  public final LinearLayout eventDetailsLinToolbar;

  @NonNull
  public final View eventDetailsNavScrim;

  @NonNull
  public final ConstraintLayout root;

  /**
   * Only stores the views passed in; the subclass finds them in the inflated hierarchy.
   */
  protected ActivityEventDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout eventDetailsFrameContainer, ImageView eventDetailsImgBack,
      LinearLayout eventDetailsLinToolbar, View eventDetailsNavScrim, ConstraintLayout root) {
    super(_bindingComponent, _root, _localFieldCount);
    this.eventDetailsFrameContainer = eventDetailsFrameContainer;
    this.eventDetailsImgBack = eventDetailsImgBack;
    this.eventDetailsLinToolbar = eventDetailsLinToolbar;
    this.eventDetailsNavScrim = eventDetailsNavScrim;
    this.root = root;
  }

  public static ActivityEventDetailsBinding bind(@NonNull View view) {
    // Gets the binding for a view already inflated from activity_event_details, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEventDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the binding found for this view belongs to activity_event_details.
    return (ActivityEventDetailsBinding)bind(component, view, R.layout.activity_event_details);
  }

  @NonNull
  public static ActivityEventDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains to the component overload, which inflates with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityEventDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEventDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityEventDetailsBinding)inflateInternal(inflater, R.layout.activity_event_details, 
                null, false, component);
  }

  @NonNull
  @Deprecated
  public static ActivityEventDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_event_details under root, attaching only when attachToRoot is true, and
    // casts the resulting binding.
    return (ActivityEventDetailsBinding)inflateInternal(inflater, R.layout.activity_event_details, 
                root, attachToRoot, component);
  }
}
