/*
 * Looks up eight required child views of a ConstraintLayout root by resource id and holds them in
 * final fields. bind tries them one by one in a fixed order and leaves a labelled block on the
 * first miss, then reports which id failed. Only when every view is found does bind build the
 * instance through the private constructor. getRoot later hands back that same root.
 */
package info.myapp.allemailaccess.databinding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import info.myapp.allemailaccess.R;
import androidx.viewbinding.ViewBindings;

public final class FragmentOptinDoNotSellBinding implements ViewBinding {
  /**
   * The root view bound by this instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Never null on a built instance, since the constructor is private and bind calls it only after
   * every lookup succeeds; the same holds for the other view fields.
   */
  public final TextView optOutText;

  public final SwitchCompat optOutSwitch;

  public final TextView saleInfoText;

  public final SwitchCompat saleSwitch;

  public final TextView learnMoreText;

  public final TextView headerText;

  public final TextView footerText;

  public final ScrollView scrollContainer;

  /**
   * Create a new {@link FragmentOptinDoNotSellBinding} for {@code rootView}.
   */
  private FragmentOptinDoNotSellBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView optOutText, @NonNull SwitchCompat optOutSwitch,
      @NonNull TextView saleInfoText, @NonNull SwitchCompat saleSwitch,
      @NonNull TextView learnMoreText, @NonNull TextView headerText, @NonNull TextView footerText,
      @NonNull ScrollView scrollContainer) {
    this.rootView = rootView;
    this.optOutText = optOutText;
    this.optOutSwitch = optOutSwitch;
    this.saleInfoText = saleInfoText;
    this.saleSwitch = saleSwitch;
    this.learnMoreText = learnMoreText;
    this.headerText = headerText;
    this.footerText = footerText;
    this.scrollContainer = scrollContainer;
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
   * Bind a new instance of {@link FragmentOptinDoNotSellBinding} to {@code rootView}.
   *
   * @param rootView View view.
   */
  @NonNull
  public static FragmentOptinDoNotSellBinding bind(@NonNull View rootView) {
    // Always holds the id of the current lookup, so that after a break the error can name the view
    // that was missing.
    int id;
    // The block ends in a return, so the code after it runs only when a break leaves the block.
    missingId: {
      id = R.id.opt_out_text;
      TextView optOutText = ViewBindings.findChildViewById(rootView, id);
      if (optOutText == null) {
        break missingId;
      }

      id = R.id.opt_out_switch;
      SwitchCompat optOutSwitch = ViewBindings.findChildViewById(rootView, id);
      // Example: if the first view is found and this one is not, id still holds the second value,
      // the remaining six views are never searched, and the error names this view.
      if (optOutSwitch == null) {
        break missingId;
      }

      id = R.id.sale_info_text;
      TextView saleInfoText = ViewBindings.findChildViewById(rootView, id);
      if (saleInfoText == null) {
        break missingId;
      }

      id = R.id.sale_switch;
      SwitchCompat saleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (saleSwitch == null) {
        break missingId;
      }

      id = R.id.learn_more_text;
      TextView learnMoreText = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreText == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      // The cast expects the root to be a ConstraintLayout; any other view type throws
      // ClassCastException here even when all eight children exist.
      return new FragmentOptinDoNotSellBinding((ConstraintLayout) rootView, optOutText,
          optOutSwitch, saleInfoText, saleSwitch, learnMoreText, headerText, footerText,
          scrollContainer);
    }
    // The label and this local share the name missingId without conflict because Java keeps labels
    // in their own namespace. getResourceName turns the numeric id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
