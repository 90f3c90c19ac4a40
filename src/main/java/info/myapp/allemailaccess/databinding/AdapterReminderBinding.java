/*
 * One row of the reminder list (layout adapter_reminder).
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
 * Exposes no child views as fields; callers reach the row through its root. The instance is
 * created with the inflate or bind methods for R.layout.adapter_reminder.
 */
public abstract class AdapterReminderBinding extends ViewDataBinding {
  /**
   * Forwards to ViewDataBinding and passes _localFieldCount through unchanged.
   */
  protected AdapterReminderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static AdapterReminderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the two-argument form, using DataBindingUtil's default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AdapterReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root supplies only layout parameters and the caller adds the
    // view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AdapterReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates adapter_reminder and returns its generated binding.
    return ViewDataBinding.<AdapterReminderBinding>inflateInternal(inflater, R.layout.adapter_reminder, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static AdapterReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the row root has no parent layout parameters.
    return ViewDataBinding.<AdapterReminderBinding>inflateInternal(inflater, R.layout.adapter_reminder, null, false, component);
  }

  public static AdapterReminderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdapterReminderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from adapter_reminder.
    return (AdapterReminderBinding)bind(component, view, R.layout.adapter_reminder);
  }
}
