/*
 * The app bar of the template editor: back, logo and upgrade (layout new_template_toolbar).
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import info.myapp.allemailaccess.R;

/**
 * Holds the LinearLayout root with two ImageViews and a TextView; bind requires all three and
 * throws a NullPointerException naming the first id it cannot find.
 */
public final class NewTemplateToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView toolbarLogo;

  @NonNull
  public final TextView upgradeButton;

  private NewTemplateToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backButton,
      @NonNull ImageView toolbarLogo,
      @NonNull TextView upgradeButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.toolbarLogo = toolbarLogo;
    this.upgradeButton = upgradeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewTemplateToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewTemplateToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since the root is added with addView on it
    // rather than by the inflater.
    View root = inflater.inflate(R.layout.new_template_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewTemplateToolbarBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that the value left after a break identifies the missing view.
    int id;
    // Lookup order is back_button, toolbar_logo, upgrade_button; if back_button and upgrade_button
    // are both missing, id holds R.id.back_button at the break, so only that one is reported.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.toolbar_logo;
      ImageView toolbarLogo = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLogo == null) {
        break missingId;
      }

      id = R.id.upgrade_button;
      TextView upgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (upgradeButton == null) {
        break missingId;
      }

      // The three views are final fields set once here and the binding keeps no other state, so
      // binding the same root again builds a new object over the same views.
      return new NewTemplateToolbarBinding((LinearLayout) rootView, backButton, toolbarLogo, upgradeButton);
    }
    // Converts the id left by the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
