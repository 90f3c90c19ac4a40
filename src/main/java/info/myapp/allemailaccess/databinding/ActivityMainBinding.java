/*
 * Abstract data binding for the activity_main layout. It exposes the drawer, coordinator and
 * constraint containers, two frame containers, a text menu item, a set of LinearLayout entries and
 * the nested CustomToolbarBinding as final fields. The constructor only stores what the concrete
 * binding finds. Every static bind or inflate overload ends in ViewDataBinding's bind or
 * inflateInternal with R.layout.activity_main, and overloads without a component fill it with
 * DataBindingUtil.getDefaultComponent().
 */
package info.myapp.allemailaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import info.myapp.allemailaccess.R;

public abstract class ActivityMainBinding extends ViewDataBinding {
  /**
   * Each field is typed to match its view in the layout, since the concrete binding casts what it
   * finds.
   */
  @NonNull
  public final LinearLayout actionBecomePremium;

  @NonNull
  public final LinearLayout calender;

  @NonNull
  public final CoordinatorLayout containerLayout;

  /**
   * This is a binding object rather than a view, so the toolbar's own views are reached through
   * its fields.
   */
  @NonNull
  public final CustomToolbarBinding customToolbar;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TextView dynamicPremiumMenuItem;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final FrameLayout frameReminder;

  @NonNull
  public final LinearLayout llAttachments;

  @NonNull
  public final LinearLayout llEditMode;

  @NonNull
  public final LinearLayout llEmailTemplates;

  @NonNull
  public final LinearLayout llHome;

  @NonNull
  public final LinearLayout llLicenses;

  @NonNull
  public final LinearLayout llPrivacy;

  @NonNull
  public final LinearLayout llPrivacyCmp;

  @NonNull
  public final LinearLayout llRateUs;

  @NonNull
  public final LinearLayout llSettings;

  @NonNull
  public final LinearLayout llTerms;

  @NonNull
  public final LinearLayout lllast;

  @NonNull
  public final ConstraintLayout mainConstraintView;

  /**
   * Arguments follow the field order, and _localFieldCount is passed straight to ViewDataBinding.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout actionBecomePremium, LinearLayout calender, CoordinatorLayout containerLayout,
      CustomToolbarBinding customToolbar, DrawerLayout drawerLayout,
      TextView dynamicPremiumMenuItem, FrameLayout frameContainer, FrameLayout frameReminder,
      LinearLayout llAttachments, LinearLayout llEditMode, LinearLayout llEmailTemplates,
      LinearLayout llHome, LinearLayout llLicenses, LinearLayout llPrivacy,
      LinearLayout llPrivacyCmp, LinearLayout llRateUs, LinearLayout llSettings,
      LinearLayout llTerms, LinearLayout lllast, ConstraintLayout mainConstraintView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBecomePremium = actionBecomePremium;
    this.calender = calender;
    this.containerLayout = containerLayout;
    this.customToolbar = customToolbar;
    this.drawerLayout = drawerLayout;
    this.dynamicPremiumMenuItem = dynamicPremiumMenuItem;
    this.frameContainer = frameContainer;
    this.frameReminder = frameReminder;
    this.llAttachments = llAttachments;
    this.llEditMode = llEditMode;
    this.llEmailTemplates = llEmailTemplates;
    this.llHome = llHome;
    this.llLicenses = llLicenses;
    this.llPrivacy = llPrivacy;
    this.llPrivacyCmp = llPrivacyCmp;
    this.llRateUs = llRateUs;
    this.llSettings = llSettings;
    this.llTerms = llTerms;
    this.lllast = lllast;
    this.mainConstraintView = mainConstraintView;
  }

  public static ActivityMainBinding bind(@NonNull View view) {
    // Gets the binding of a view already inflated from activity_main, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding registered for this view's layout is an ActivityMainBinding.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains to the component overload, which inflates with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Chains to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates under root and attaches only when attachToRoot is true; root may be null when
    // attachToRoot is false.
    return (ActivityMainBinding)inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses the same layout with a null root and attachToRoot false, leaving the caller to add the
    // view.
    return (ActivityMainBinding)inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }
}
