/*
 * Exposes four views of one layout (two ImageViews, a LinearLayout and a TextView) and the static
 * methods that inflate or bind it. The inflate overloads funnel into
 * ViewDataBinding.inflateInternal and the bind overloads into ViewDataBinding.bind, all with one
 * layout id. The library returns a concrete subclass that sets the final fields once through the
 * protected constructor.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import info.myapp.allemailaccess.R;

public abstract class ItemCalllogShowcaseLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout itemCalllogLayout;

  @NonNull
  public final TextView title1;

  /**
   * Stores the views exactly as given by the subclass; _localFieldCount goes straight to
   * ViewDataBinding.
   */
  protected ItemCalllogShowcaseLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView icon1, ImageView imageView, LinearLayout itemCalllogLayout,
      TextView title1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon1 = icon1;
    this.imageView = imageView;
    this.itemCalllogLayout = itemCalllogLayout;
    this.title1 = title1;
  }

  @NonNull
  public static ItemCalllogShowcaseLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies the default DataBindingComponent and goes on to inflate without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemCalllogShowcaseLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; when attachToRoot is true the inflated layout becomes a child of
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCalllogShowcaseLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemCalllogShowcaseLayoutBinding>inflateInternal(inflater, R.layout.item_calllog_showcase_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemCalllogShowcaseLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false leave attaching the returned root to the caller.
    return ViewDataBinding.<ItemCalllogShowcaseLayoutBinding>inflateInternal(inflater, R.layout.item_calllog_showcase_layout, null, false, component);
  }

  public static ItemCalllogShowcaseLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCalllogShowcaseLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, which is valid only for a view from the same layout id.
    return (ItemCalllogShowcaseLayoutBinding)bind(component, view, R.layout.item_calllog_showcase_layout);
  }
}
