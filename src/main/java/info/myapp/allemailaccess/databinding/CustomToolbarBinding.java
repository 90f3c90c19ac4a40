/*
 * The app bar of the main screen: logo and the premium button (layout custom_toolbar).
 */
package info.myapp.allemailaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import info.myapp.allemailaccess.R;

/**
 * View binding for the main screen's toolbar layout, whose root is itself the Toolbar. inflate
 * builds the layout and calls bind. bind finds the logo and the premium button by id and wraps
 * them together with the root. If either child is missing, bind ends with a NullPointerException
 * that names its resource.
 */
public final class CustomToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView premiumButton;

  @NonNull
  public final Toolbar toolbar;

  private CustomToolbarBinding(@NonNull Toolbar rootView,
      @NonNull ImageView logo,
      @NonNull TextView premiumButton,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.logo = logo;
    this.premiumButton = premiumButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below rather than by the inflater. If attachToParent is true
    // and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.custom_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomToolbarBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that the value left after a break identifies the missing view.
    int id;
    // Looks up logo first and then premium_button; the first one missing breaks out before any
    // later lookup.
    missingId: {
      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.premium_button;
      TextView premiumButton = ViewBindings.findChildViewById(rootView, id);
      if (premiumButton == null) {
        break missingId;
      }

      // No lookup is needed: this field is the root view itself, so rootView and toolbar refer to
      // the same object. The cast fails if the root is not a Toolbar.
      Toolbar toolbar = (Toolbar) rootView;

      return new CustomToolbarBinding((Toolbar) rootView, logo, premiumButton, toolbar);
    }
    // Only a failed lookup reaches this point, so id is either logo or premium_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
