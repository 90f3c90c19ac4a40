/*
 * Holds the views of the email picker dialog (layout dialog_select_email) and its view model.
 */
package info.myapp.allemailaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import info.myapp.allemailaccess.R;
import info.myapp.allemailaccess.reminder.screens.select_email.SelectEmailViewModel;

/**
 * Declares typed access to the email picker dialog's list, OK and Cancel views, plus a bindable
 * slot for its SelectEmailViewModel. Instances come from the static inflate and bind methods. All
 * of them end in ViewDataBinding.inflateInternal or ViewDataBinding.bind with the
 * dialog_select_email layout id, and they use DataBindingUtil's default component when none is
 * given. The subclass implements setViewModel, which stores the model and schedules a rebind;
 * getViewModel only reads what was stored.
 */
public abstract class DialogSelectEmailBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textCancel;

  @NonNull
  public final TextView textOk;

  @Bindable
  protected SelectEmailViewModel mViewModel;

  /**
   * Receives the views mapped by the subclass; _localFieldCount tells ViewDataBinding how many
   * observable fields to track.
   */
  protected DialogSelectEmailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView,
      TextView textCancel,
      TextView textOk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.textCancel = textCancel;
    this.textOk = textOk;
  }

  /**
   * Implemented by the generated subclass, which also requests a rebind.
   */
  public abstract void setViewModel(@Nullable SelectEmailViewModel viewModel);

  @Nullable
  public SelectEmailViewModel getViewModel() {
    // Returns the last model set, or null if none has been set.
    return mViewModel;
  }

  @NonNull
  public static DialogSelectEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogSelectEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component to the deprecated overload, which does the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogSelectEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogSelectEmailBinding>inflateInternal(inflater, R.layout.dialog_select_email, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DialogSelectEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach.
    return ViewDataBinding.<DialogSelectEmailBinding>inflateInternal(inflater, R.layout.dialog_select_email, null, false, component);
  }

  public static DialogSelectEmailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogSelectEmailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from dialog_select_email.
    return (DialogSelectEmailBinding)bind(component, view, R.layout.dialog_select_email);
  }
}
