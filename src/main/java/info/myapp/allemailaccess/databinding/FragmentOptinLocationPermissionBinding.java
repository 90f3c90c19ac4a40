/*
 * Finds four required children of a ConstraintLayout root (a ScrollView, an ImageView and two
 * TextViews) and keeps them in final fields. bind searches them in a fixed order and stops at the
 * first one it cannot find. It then throws with that view's resource name. Otherwise it builds the
 * instance through the private constructor.
 */
package info.myapp.allemailaccess.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import info.myapp.allemailaccess.R;
import androidx.viewbinding.ViewBindings;

public final class FragmentOptinLocationPermissionBinding implements ViewBinding {
  /**
   * The root view bound by this instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set only through bind, which passes non-null views, so none of these fields is null on a
   * constructed instance.
   */
  public final ScrollView scrollContainer;

  public final ImageView iconImage;

  public final TextView titleText;

  public final TextView descriptionText;

  /**
   * Create a new {@link FragmentOptinLocationPermissionBinding} for {@code rootView}.
   */
  private FragmentOptinLocationPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollView scrollContainer, @NonNull ImageView iconImage,
      @NonNull TextView titleText, @NonNull TextView descriptionText) {
    this.rootView = rootView;
    this.scrollContainer = scrollContainer;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
  }

  /**
   * Get the root view bound by this instance.
   *
   * @return Root view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Bind a new instance of {@link FragmentOptinLocationPermissionBinding} to {@code rootView}.
   *
   * @param rootView View view.
   */
  @NonNull
  public static FragmentOptinLocationPermissionBinding bind(@NonNull View rootView) {
    // Tracks the id under search so the failure message points at the lookup that broke out.
    int id;
    // Each failed lookup breaks out of this block, and a full success returns from inside it, so
    // control never falls through.
    missingId: {
      id = R.id.scroll_container;
      ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      // Example: if the ScrollView is found but this ImageView is missing, id keeps this value and
      // the two TextViews are never looked up.
      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout for this cast to succeed.
      return new FragmentOptinLocationPermissionBinding((ConstraintLayout) rootView,
          scrollContainer, iconImage, titleText, descriptionText);
    }
    // Reached only by a break; the numeric id becomes a resource name, and the lookup is reported
    // as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
