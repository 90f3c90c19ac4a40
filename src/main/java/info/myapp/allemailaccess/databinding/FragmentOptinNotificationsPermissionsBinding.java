/*
 * Wraps the ConstraintLayout root of a layout that exposes no child views; the root given to the
 * private constructor is what getRoot returns.
 */
package info.myapp.allemailaccess.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentOptinNotificationsPermissionsBinding implements ViewBinding {
  /**
   * The root view bound by this instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Create a new {@link FragmentOptinNotificationsPermissionsBinding} for {@code rootView}.
   */
  private FragmentOptinNotificationsPermissionsBinding(@NonNull ConstraintLayout rootView) {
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
