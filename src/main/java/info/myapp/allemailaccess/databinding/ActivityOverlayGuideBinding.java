/*
 * The overlay guide strip (layout activity_overlay_guide).
 */
package info.myapp.allemailaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import info.myapp.allemailaccess.R;

/**
 * Holds no view fields because no view in activity_overlay_guide is exposed by id. It only
 * provides typed inflate and bind methods for the layout.
 */
public abstract class ActivityOverlayGuideBinding extends ViewDataBinding {
  /**
   * Only forwards to ViewDataBinding; _localFieldCount is the number of observable fields the
   * binding tracks.
   */
  protected ActivityOverlayGuideBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityOverlayGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component from DataBindingUtil, which is null unless one has been set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityOverlayGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the view is added to root; a non-null root supplies layout
    // parameters either way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityOverlayGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_overlay_guide and returns its generated binding.
    return ViewDataBinding.<ActivityOverlayGuideBinding>inflateInternal(inflater, R.layout.activity_overlay_guide, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityOverlayGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root gets no parent layout parameters.
    return ViewDataBinding.<ActivityOverlayGuideBinding>inflateInternal(inflater, R.layout.activity_overlay_guide, null, false, component);
  }

  public static ActivityOverlayGuideBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOverlayGuideBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from activity_overlay_guide.
    return (ActivityOverlayGuideBinding)bind(component, view, R.layout.activity_overlay_guide);
  }
}
