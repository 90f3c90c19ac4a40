/*
 * Holds the views of the template editor (layout activity_new_template): its app bar and ad slot, the title and text fields and the copy and save buttons.
 */
package info.myapp.allemailaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import info.myapp.allemailaccess.R;

/**
 * Abstract holder for the template editor. Each field is assigned once in the constructor, and the
 * static inflate and bind methods build the concrete binding for R.layout.activity_new_template
 * through ViewDataBinding.
 */
public abstract class ActivityNewTemplateBinding extends ViewDataBinding {
  /**
   * Binding of an included layout rather than a plain view, so its own fields reach the views
   * inside the ad slot. The subclass passes null here when the included view is not found.
   */
  @NonNull
  public final NewTemplateAdBinding adView;

  @NonNull
  public final EditText contentEditText;

  @NonNull
  public final Button copyBtn;

  @NonNull
  public final Button saveBtn;

  @NonNull
  public final LinearLayout templateContainer;

  @NonNull
  public final EditText titleEditText;

  /**
   * Also a nested binding for an included layout, created and possibly null in the same way as
   * adView.
   */
  @NonNull
  public final NewTemplateToolbarBinding toolbar;

  /**
   * Takes the views and nested bindings the subclass has already resolved, in the listed order;
   * _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected ActivityNewTemplateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NewTemplateAdBinding adView,
      EditText contentEditText,
      Button copyBtn,
      Button saveBtn,
      LinearLayout templateContainer,
      EditText titleEditText,
      NewTemplateToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adView = adView;
    this.contentEditText = contentEditText;
    this.copyBtn = copyBtn;
    this.saveBtn = saveBtn;
    this.templateContainer = templateContainer;
    this.titleEditText = titleEditText;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityNewTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates using DataBindingUtil's default component, which is null unless one has been set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNewTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The parent supplies layout parameters; the view is added to it only when attachToRoot is
    // true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNewTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_new_template and returns the binding the library generated
    // for it.
    return ViewDataBinding.<ActivityNewTemplateBinding>inflateInternal(inflater, R.layout.activity_new_template, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityNewTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root has no parent layout parameters until it is added
    // somewhere.
    return ViewDataBinding.<ActivityNewTemplateBinding>inflateInternal(inflater, R.layout.activity_new_template, null, false, component);
  }

  public static ActivityNewTemplateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNewTemplateBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from activity_new_template; the cast holds only for a view of
    // that layout.
    return (ActivityNewTemplateBinding)bind(component, view, R.layout.activity_new_template);
  }
}
