/*
 * Wraps the ConstraintLayout root of a layout and exposes no child views; getRoot returns the
 * exact instance given to the private constructor.
 */
package info.myapp.allemailaccess.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentOptinAcPermissionsBinding implements ViewBinding {
  /**
   * The root view bound by this instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Create a new {@link FragmentOptinAcPermissionsBinding} for {@code rootView}.
   */
  private FragmentOptinAcPermissionsBinding(@NonNull ConstraintLayout rootView) {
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
