/*
 * Holds the views of the reminder sheet (layout reminder_fragment); its root is the ConstraintLayout whose maximum height the sheet sets.
 */
package info.myapp.allemailaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import info.myapp.allemailaccess.R;

/**
 * Abstract data-binding type for reminder_fragment whose five views come from fixed slots of the
 * bindings array; the Impl subclass fills them in its constructor.
 */
public abstract class ReminderFragmentBinding extends ViewDataBinding {
  /**
   * Slot 1 of the bindings array, mapped from R.id.header.
   */
  @NonNull
  public final TextView header;

  /**
   * Slot 2, mapped from R.id.image_add_reminder.
   */
  @NonNull
  public final ImageView imageAddReminder;

  /**
   * Slot 3, mapped from R.id.rv_reminder.
   */
  @NonNull
  public final RecyclerView rvReminder;

  /**
   * Slot 4, mapped from R.id.text_empty_msg.
   */
  @NonNull
  public final TextView textEmptyMsg;

  /**
   * Slot 5, mapped from R.id.text_empty_sub_msg.
   */
  @NonNull
  public final TextView textEmptySubMsg;

  protected ReminderFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView header,
      ImageView imageAddReminder,
      RecyclerView rvReminder,
      TextView textEmptyMsg,
      TextView textEmptySubMsg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.header = header;
    this.imageAddReminder = imageAddReminder;
    this.rvReminder = rvReminder;
    this.textEmptyMsg = textEmptyMsg;
    this.textEmptySubMsg = textEmptySubMsg;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    // Narrows the root type; it matches the Impl, which casts slot 0 to ConstraintLayout as well.
    return (ConstraintLayout) super.getRoot();
  }

  @NonNull
  public static ReminderFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ReminderFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ReminderFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ReminderFragmentBinding>inflateInternal(inflater, R.layout.reminder_fragment, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ReminderFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ReminderFragmentBinding>inflateInternal(inflater, R.layout.reminder_fragment, null, false, component);
  }

  public static ReminderFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ReminderFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (ReminderFragmentBinding)bind(component, view, R.layout.reminder_fragment);
  }
}
