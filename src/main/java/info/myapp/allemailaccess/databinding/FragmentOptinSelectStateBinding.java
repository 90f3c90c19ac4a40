/*
 * Binds four required children of a ConstraintLayout root, three TextViews and a RecyclerView,
 * into final fields. bind looks them up in a fixed order by resource id. It stops at the first one
 * absent and reports its name, and otherwise constructs the instance privately. After binding,
 * every field and getRoot refer to views inside that same root.
 */
package info.myapp.allemailaccess.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import info.myapp.allemailaccess.R;
import androidx.viewbinding.ViewBindings;

public final class FragmentOptinSelectStateBinding implements ViewBinding {
  /**
   * The root view bound by this instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Non-null once the instance is built, because bind calls the private constructor only after all
   * four lookups succeed.
   */
  public final TextView headerText;

  public final TextView subtitleText;

  public final TextView emptyText;

  public final RecyclerView stateListView;

  /**
   * Create a new {@link FragmentOptinSelectStateBinding} for {@code rootView}.
   */
  private FragmentOptinSelectStateBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView headerText, @NonNull TextView subtitleText, @NonNull TextView emptyText,
      @NonNull RecyclerView stateListView) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.subtitleText = subtitleText;
    this.emptyText = emptyText;
    this.stateListView = stateListView;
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
   * Bind a new instance of {@link FragmentOptinSelectStateBinding} to {@code rootView}.
   *
   * @param rootView View view.
   */
  @NonNull
  public static FragmentOptinSelectStateBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that the value left after a break identifies the missing view.
    int id;
    missingId: {
      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      // Example: when the header is found but this view is missing, the break leaves id at this
      // value and neither later view is searched.
      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.state_list_view;
      RecyclerView stateListView = ViewBindings.findChildViewById(rootView, id);
      if (stateListView == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout; the children alone passing does
      // not guarantee it.
      return new FragmentOptinSelectStateBinding((ConstraintLayout) rootView, headerText,
          subtitleText, emptyText, stateListView);
    }
    // getResourceName converts the numeric id for the message, and the failure surfaces as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
