/*
 * One row of the template list (layout template_list_item).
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
 * Abstract binding for a template list row with no named views; every entry point ends in a lookup
 * by the template_list_item id that yields the concrete binding.
 */
public abstract class TemplateListItemBinding extends ViewDataBinding {
  protected TemplateListItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static TemplateListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attach, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TemplateListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TemplateListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component may be null; inflateInternal inflates template_list_item and binds it in one
    // step.
    return ViewDataBinding.<TemplateListItemBinding>inflateInternal(inflater, R.layout.template_list_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static TemplateListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root's LayoutParams are not derived from any container.
    return ViewDataBinding.<TemplateListItemBinding>inflateInternal(inflater, R.layout.template_list_item, null, false, component);
  }

  public static TemplateListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TemplateListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a row that is already inflated; the cast assumes the library returns this binding type
    // for template_list_item.
    return (TemplateListItemBinding)bind(component, view, R.layout.template_list_item);
  }
}
