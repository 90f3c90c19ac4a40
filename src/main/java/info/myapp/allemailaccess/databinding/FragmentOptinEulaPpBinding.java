/*
 * Holds just the ConstraintLayout root of a layout with no child views bound; getRoot returns it
 * unchanged.
 */
package info.myapp.allemailaccess.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentOptinEulaPpBinding implements ViewBinding {
  /**
   * The root view bound by this instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Create a new {@link FragmentOptinEulaPpBinding} for {@code rootView}.
   */
  private FragmentOptinEulaPpBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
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
}
