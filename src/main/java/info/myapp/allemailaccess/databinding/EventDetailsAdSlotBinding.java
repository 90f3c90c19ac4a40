/*
 * The ad slot of the event editor (layout event_details_ad_slot).
 */
package info.myapp.allemailaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import info.myapp.allemailaccess.R;

/**
 * Holds the LinearLayout root of event_details_ad_slot and three views beneath it. Each view is
 * found once in bind and kept in a final field, so later code reads it here instead of searching
 * again.
 */
public final class EventDetailsAdSlotBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it is given to LinearLayout, so a root of any other
   * type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adFrame;

  @NonNull
  public final LinearLayout adLayout;

  @NonNull
  public final TextView adPlaceholder;

  /**
   * Private, so an instance exists only after bind has found all three views non-null.
   */
  private EventDetailsAdSlotBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adFrame,
      @NonNull LinearLayout adLayout,
      @NonNull TextView adPlaceholder) {
    this.rootView = rootView;
    this.adFrame = adFrame;
    this.adLayout = adLayout;
    this.adPlaceholder = adPlaceholder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventDetailsAdSlotBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout parameters from a container and comes back
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventDetailsAdSlotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false. A given parent still shapes the layout parameters,
    // and the view is added by hand below only when asked.
    View root = inflater.inflate(R.layout.event_details_ad_slot, parent, false);
    // Precondition: when attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventDetailsAdSlotBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that the value left after a break identifies the missing view.
    int id;
    missingId: {
      id = R.id.ad_frame;
      // findChildViewById searches the views beneath rootView by id. The three lookups run in this
      // order, and the first one that returns null skips the rest.
      FrameLayout adFrame = ViewBindings.findChildViewById(rootView, id);
      if (adFrame == null) {
        break missingId;
      }

      id = R.id.ad_layout;
      LinearLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.ad_placeholder;
      TextView adPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adPlaceholder == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded.
      return new EventDetailsAdSlotBinding((LinearLayout) rootView, adFrame, adLayout, adPlaceholder);
    }
    // getResourceName gives the full entry name. For example, if ad_frame was found but ad_layout
    // was not, the name ends in id/ad_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
