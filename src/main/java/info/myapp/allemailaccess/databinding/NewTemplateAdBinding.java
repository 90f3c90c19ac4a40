/*
 * The ad slot of the template editor, with its "remove ads" link (layout new_template_ad).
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import info.myapp.allemailaccess.R;

/**
 * Holds the LinearLayout root and three required children found by id; bind checks them one after
 * another and stops at the first one missing.
 */
public final class NewTemplateAdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final TextView placeholderView;

  @NonNull
  public final TextView removeAdsView;

  private NewTemplateAdBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adContainer,
      @NonNull TextView placeholderView,
      @NonNull TextView removeAdsView) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.placeholderView = placeholderView;
    this.removeAdsView = removeAdsView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewTemplateAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewTemplateAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent so the root gets LayoutParams from it, and attaches only when
    // asked.
    View root = inflater.inflate(R.layout.new_template_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewTemplateAdBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that the value left after a break identifies the missing view.
    int id;
    // Each lookup sets id before calling findChildViewById, so after a break id holds the first
    // missing view's id; for example, with ad_container present but placeholder_view absent, id is
    // R.id.placeholder_view, the message names it, and remove_ads_view is never looked up.
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.placeholder_view;
      TextView placeholderView = ViewBindings.findChildViewById(rootView, id);
      if (placeholderView == null) {
        break missingId;
      }

      id = R.id.remove_ads_view;
      TextView removeAdsView = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsView == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null; the root cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new NewTemplateAdBinding((LinearLayout) rootView, adContainer, placeholderView, removeAdsView);
    }
    // Turns the stored id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
