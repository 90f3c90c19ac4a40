/*
 * The splash screen: one animated image (layout layout_splash).
 */
package info.myapp.allemailaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import info.myapp.allemailaccess.R;

/**
 * Holds the FrameLayout root and its one required ImageView; bind throws a NullPointerException
 * naming the view when that child is absent.
 */
public final class LayoutSplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView animationView;

  private LayoutSplashBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView animationView) {
    this.rootView = rootView;
    this.animationView = animationView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams unless attachToParent is true, in which case the root
    // is added by hand and the parent must not be null.
    View root = inflater.inflate(R.layout.layout_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSplashBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that the value left after a break identifies the missing view.
    int id;
    // The labeled block is left either by returning the finished binding or by a break, and only a
    // break reaches the exception below.
    missingId: {
      id = R.id.animation_view;
      // Looks the id up under the root; null means the inflated tree has no view with that id.
      ImageView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      return new LayoutSplashBinding((FrameLayout) rootView, animationView);
    }
    // getResourceName gives the full name in package:type/entry form, ending here in
    // id/animation_view, so the message names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
