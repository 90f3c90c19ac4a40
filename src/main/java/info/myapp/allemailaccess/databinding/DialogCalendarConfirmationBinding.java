/*
 * Holds the views of the calendar confirmation dialog (layout dialog_calendar_confirmation).
 */
package info.myapp.allemailaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import info.myapp.allemailaccess.R;

/**
 * Declares typed access to the title, the message and the two buttons of the calendar confirmation
 * dialog, along with the static entry points that create a binding for it. Every inflate and bind
 * overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with the
 * dialog_calendar_confirmation layout id. The overloads without a component use DataBindingUtil's
 * default one. The constructor sets the view fields once, from a subclass that has already located
 * the views.
 */
public abstract class DialogCalendarConfirmationBinding extends ViewDataBinding {
  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  /**
   * Called by the generated subclass with the views it mapped; _localFieldCount is the number of
   * observable fields that subclass watches.
   */
  protected DialogCalendarConfirmationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dialogMessage,
      TextView dialogTitle,
      Button negativeButton,
      Button positiveButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogMessage = dialogMessage;
    this.dialogTitle = dialogTitle;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

  @NonNull
  public static DialogCalendarConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // Routes through the component overload, so the result has no parent and is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogCalendarConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and leaves the actual inflation to the deprecated overload
    // below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogCalendarConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes root and attachToRoot to inflateInternal unchanged.
    return ViewDataBinding.<DialogCalendarConfirmationBinding>inflateInternal(inflater, R.layout.dialog_calendar_confirmation, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DialogCalendarConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogCalendarConfirmationBinding>inflateInternal(inflater, R.layout.dialog_calendar_confirmation, null, false, component);
  }

  public static DialogCalendarConfirmationBinding bind(@NonNull View view) {
    // Wraps a dialog view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogCalendarConfirmationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from dialog_calendar_confirmation.
    return (DialogCalendarConfirmationBinding)bind(component, view, R.layout.dialog_calendar_confirmation);
  }
}
