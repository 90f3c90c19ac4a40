/*
 * Keeps typed references to six views of one layout: a LinearLayout, a ConstraintLayout with an
 * ImageView and two TextViews, and a RecyclerView. It also offers static inflate and bind entry
 * points for that layout. All inflate overloads meet in ViewDataBinding.inflateInternal and both
 * bind overloads in ViewDataBinding.bind, using the same layout id. Through those calls the
 * library produces a subclass that sets the final fields once via the protected constructor.
 */
package info.myapp.allemailaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import info.myapp.allemailaccess.R;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentTemplateBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout addTemplateLayout;

  @NonNull
  public final TextView permissionBtn;

  @NonNull
  public final ConstraintLayout permissionCl;

  @NonNull
  public final ImageView permissionIv;

  @NonNull
  public final TextView permissionText;

  @NonNull
  public final RecyclerView templateListView;

  /**
   * Only a subclass calls this, handing in views it has already found; FragmentTemplateBindingImpl
   * supplies 0 for _localFieldCount.
   */
  protected FragmentTemplateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout addTemplateLayout, TextView permissionBtn, ConstraintLayout permissionCl,
      ImageView permissionIv, TextView permissionText, RecyclerView templateListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addTemplateLayout = addTemplateLayout;
    this.permissionBtn = permissionBtn;
    this.permissionCl = permissionCl;
    this.permissionIv = permissionIv;
    this.permissionText = permissionText;
    this.templateListView = templateListView;
  }

  @NonNull
  public static FragmentTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Adds the default DataBindingComponent and continues through the overload that inflates
    // without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; attachToRoot decides whether the new layout is added
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTemplateBinding>inflateInternal(inflater, R.layout.fragment_template, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the caller receives an unattached root and adds it
    // itself.
    return ViewDataBinding.<FragmentTemplateBinding>inflateInternal(inflater, R.layout.fragment_template, null, false, component);
  }

  public static FragmentTemplateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTemplateBinding bind(@NonNull View view, @Nullable Object component) {
    // Uses the same layout id as the inflate methods; the cast holds only for a view inflated from
    // that layout.
    return (FragmentTemplateBinding)bind(component, view, R.layout.fragment_template);
  }
}
