/*
 * The "reminders are here" dialog (layout reminder_feature_added_dialog).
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
 * Abstract data-binding type for a layout that exposes no child views; inflate and bind pass the
 * layout id to the library, which picks the concrete binding for it.
 */
public abstract class ReminderFeatureAddedDialogBinding extends ViewDataBinding {
  protected ReminderFeatureAddedDialogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ReminderFeatureAddedDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component held by DataBindingUtil, which may be null if none was set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ReminderFeatureAddedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Both non-deprecated inflate overloads end in inflateInternal with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ReminderFeatureAddedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout with the given parent and attach flag and then binds the
    // result in one step.
    return ViewDataBinding.<ReminderFeatureAddedDialogBinding>inflateInternal(inflater, R.layout.reminder_feature_added_dialog, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ReminderFeatureAddedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ReminderFeatureAddedDialogBinding>inflateInternal(inflater, R.layout.reminder_feature_added_dialog, null, false, component);
  }

  public static ReminderFeatureAddedDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ReminderFeatureAddedDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind builds the binding for this layout id over a view that is already
    // inflated; the result is cast to this type.
    return (ReminderFeatureAddedDialogBinding)bind(component, view, R.layout.reminder_feature_added_dialog);
  }
}
