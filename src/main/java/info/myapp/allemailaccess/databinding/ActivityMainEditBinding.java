/*
 * Holds the views of the edit-mode screen (layout activity_main_edit): the provider list and the save button.
 */
package info.myapp.allemailaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import info.myapp.allemailaccess.R;

/**
 * Abstract typed holder for the edit screen. A concrete subclass fills its fields, and the static
 * inflate and bind methods create it through the data binding library for
 * R.layout.activity_main_edit.
 */
public abstract class ActivityMainEditBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView providersList;

  @NonNull
  public final Button saveButton;

  /**
   * Receives views the subclass has already found. _localFieldCount is the number of observable
   * fields the binding tracks and is passed unchanged to ViewDataBinding.
   */
  protected ActivityMainEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView providersList,
      Button saveButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.providersList = providersList;
    this.saveButton = saveButton;
  }

  @NonNull
  public static ActivityMainEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component from DataBindingUtil, which is null unless one has been set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMainEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the caller must add the
    // view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_main_edit through DataBindingUtil and returns the binding
    // generated for that layout.
    return ViewDataBinding.<ActivityMainEditBinding>inflateInternal(inflater, R.layout.activity_main_edit, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityMainEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with no parent and no attach, so the root gets no layout
    // parameters from a parent.
    return ViewDataBinding.<ActivityMainEditBinding>inflateInternal(inflater, R.layout.activity_main_edit, null, false, component);
  }

  public static ActivityMainEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainEditBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from activity_main_edit; the cast holds only for a view of
    // that layout.
    return (ActivityMainEditBinding)bind(component, view, R.layout.activity_main_edit);
  }
}
