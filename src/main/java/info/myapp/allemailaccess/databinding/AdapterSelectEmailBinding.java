/*
 * Holds the views of one row of the email picker (layout adapter_select_email).
 */
package info.myapp.allemailaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import info.myapp.allemailaccess.R;

/**
 * Abstract holder for one row of the picker. The subclass resolves the four views once, so per-row
 * code reads these fields instead of searching the tree again.
 */
public abstract class AdapterSelectEmailBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout inside the row, distinct from the row's root view.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * The row's ImageView.
   */
  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final RadioButton radioButton;

  /**
   * The row's TextView.
   */
  @NonNull
  public final TextView textTitle;

  /**
   * Receives the views already resolved, in the listed order; _localFieldCount is handed to
   * ViewDataBinding unchanged.
   */
  protected AdapterSelectEmailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintLayout,
      ImageView imageIcon,
      RadioButton radioButton,
      TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayout = constraintLayout;
    this.imageIcon = imageIcon;
    this.radioButton = radioButton;
    this.textTitle = textTitle;
  }

  @NonNull
  public static AdapterSelectEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with DataBindingUtil's default component, which is null unless one has been set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AdapterSelectEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root supplies layout parameters; the view is added to it only when attachToRoot
    // is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AdapterSelectEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates adapter_select_email and returns the binding generated for it.
    return ViewDataBinding.<AdapterSelectEmailBinding>inflateInternal(inflater, R.layout.adapter_select_email, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static AdapterSelectEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the row has no parent layout parameters until it is added.
    return ViewDataBinding.<AdapterSelectEmailBinding>inflateInternal(inflater, R.layout.adapter_select_email, null, false, component);
  }

  public static AdapterSelectEmailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdapterSelectEmailBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from adapter_select_email; the cast holds only for a view of
    // that layout.
    return (AdapterSelectEmailBinding)bind(component, view, R.layout.adapter_select_email);
  }
}
