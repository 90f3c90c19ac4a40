/*
 * Holds the views of one provider row of edit mode (layout email_providers_showcase_layout).
 */
package info.myapp.allemailaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import info.myapp.allemailaccess.R;

/**
 * Declares typed access to a provider row's checkbox, icon and title, and the static methods that
 * create a binding for the email_providers_showcase_layout layout. The inflate and bind overloads
 * without a component pass DataBindingUtil's default one to the deprecated overloads. Those hand
 * the layout id to ViewDataBinding.inflateInternal or ViewDataBinding.bind. The constructor fixes
 * the three view fields, using views that a subclass has already mapped.
 */
public abstract class EmailProvidersShowcaseLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox providerCheckbox;

  @NonNull
  public final ImageView providerIcon;

  @NonNull
  public final TextView providerTitle;

  /**
   * _localFieldCount is the number of observable fields the subclass watches, and it is passed
   * straight to ViewDataBinding.
   */
  protected EmailProvidersShowcaseLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox providerCheckbox,
      ImageView providerIcon,
      TextView providerTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.providerCheckbox = providerCheckbox;
    this.providerIcon = providerIcon;
    this.providerTitle = providerTitle;
  }

  @NonNull
  public static EmailProvidersShowcaseLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, going through the component overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static EmailProvidersShowcaseLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component; the deprecated overload below does the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EmailProvidersShowcaseLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes root and attachToRoot to inflateInternal unchanged.
    return ViewDataBinding.<EmailProvidersShowcaseLayoutBinding>inflateInternal(inflater, R.layout.email_providers_showcase_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static EmailProvidersShowcaseLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EmailProvidersShowcaseLayoutBinding>inflateInternal(inflater, R.layout.email_providers_showcase_layout, null, false, component);
  }

  public static EmailProvidersShowcaseLayoutBinding bind(@NonNull View view) {
    // Wraps a row view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EmailProvidersShowcaseLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from email_providers_showcase_layout.
    return (EmailProvidersShowcaseLayoutBinding)bind(component, view, R.layout.email_providers_showcase_layout);
  }
}
