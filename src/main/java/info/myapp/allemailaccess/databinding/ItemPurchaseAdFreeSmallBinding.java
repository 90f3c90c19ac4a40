/*
 * The small "remove ads" banner of the home screen (layout item_purchase_ad_free_small).
 */
package info.myapp.allemailaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import info.myapp.allemailaccess.R;

/**
 * Binds a layout without looking up any child by id: the root LinearLayout is the only view it
 * holds, so bind cannot fail on a missing id.
 */
public final class ItemPurchaseAdFreeSmallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemPurchaseAdFreeSmallBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPurchaseAdFreeSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container supplies LayoutParams for the root's layout_ attributes,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPurchaseAdFreeSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches by hand, so the parent still supplies
    // LayoutParams; attachToParent true needs a non-null parent, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.item_purchase_ad_free_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPurchaseAdFreeSmallBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast throws ClassCastException if the given view is not a LinearLayout.
    return new ItemPurchaseAdFreeSmallBinding((LinearLayout) rootView);
  }
}
