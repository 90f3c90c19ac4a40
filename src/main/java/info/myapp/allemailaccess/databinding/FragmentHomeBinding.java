/*
 * Holds typed references to nine views of one layout, one of them a nested
 * ItemPurchaseAdFreeSmallBinding for an included layout, and offers static ways to inflate that
 * layout or bind an existing view. Every inflate overload ends in ViewDataBinding.inflateInternal
 * and both bind overloads end in ViewDataBinding.bind, all with the same layout id. The library
 * then supplies a concrete subclass that fills the final fields once through the protected
 * constructor.
 */
package info.myapp.allemailaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import info.myapp.allemailaccess.R;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final ItemPurchaseAdFreeSmallBinding adFreeSettingsLayout;

  @NonNull
  public final ConstraintLayout addEmailProvidersAdCl;

  @NonNull
  public final ConstraintLayout addEmailProvidersAdContainer;

  @NonNull
  public final FrameLayout addEmailProvidersAdFl;

  @NonNull
  public final TextView addEmailProvidersAdTv;

  @NonNull
  public final ConstraintLayout addEmailProvidersCl;

  @NonNull
  public final TextView addEmailTv;

  @NonNull
  public final ImageView envelope;

  @NonNull
  public final RecyclerView listview;

  /**
   * Called only by a subclass with views it has already located; FragmentHomeBindingImpl passes 0
   * for _localFieldCount because it observes no fields.
   */
  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ItemPurchaseAdFreeSmallBinding adFreeSettingsLayout, ConstraintLayout addEmailProvidersAdCl,
      ConstraintLayout addEmailProvidersAdContainer, FrameLayout addEmailProvidersAdFl,
      TextView addEmailProvidersAdTv, ConstraintLayout addEmailProvidersCl, TextView addEmailTv,
      ImageView envelope, RecyclerView listview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adFreeSettingsLayout = adFreeSettingsLayout;
    this.addEmailProvidersAdCl = addEmailProvidersAdCl;
    this.addEmailProvidersAdContainer = addEmailProvidersAdContainer;
    this.addEmailProvidersAdFl = addEmailProvidersAdFl;
    this.addEmailProvidersAdTv = addEmailProvidersAdTv;
    this.addEmailProvidersCl = addEmailProvidersCl;
    this.addEmailTv = addEmailTv;
    this.envelope = envelope;
    this.listview = listview;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Falls back to the default DataBindingComponent, then through the two-argument overload
    // inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component; with attachToRoot true the
    // inflated layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id and parent pass unchanged to inflateInternal, which inflates the view and
    // returns the binding created for it.
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the caller to attach the returned root itself.
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, null, false, component);
  }

  public static FragmentHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds against the same layout id as inflate; the cast assumes the view was inflated from
    // that layout.
    return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
  }
}
