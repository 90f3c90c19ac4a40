/*
 * Holds the views of the attachments screen (layout fragment_attachments): the list and its empty text.
 */
package info.myapp.allemailaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import info.myapp.allemailaccess.R;

/**
 * Keeps the two view references of fragment_attachments. FragmentAttachmentsBindingImpl extends it
 * and passes in the views it found, while the static methods here inflate or bind the layout and
 * return that binding.
 */
public abstract class FragmentAttachmentsBinding extends ViewDataBinding {
  @NonNull
  public final TextView attachmentEmptyTv;

  @NonNull
  public final RecyclerView attachmentsList;

  /**
   * _localFieldCount is how many observed fields the base class tracks, and the subclass passes 0.
   * Both views are set once here and never reassigned.
   */
  protected FragmentAttachmentsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView attachmentEmptyTv,
      RecyclerView attachmentsList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachmentEmptyTv = attachmentEmptyTv;
    this.attachmentsList = attachmentsList;
  }

  @NonNull
  public static FragmentAttachmentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Takes the default component from DataBindingUtil, which may be null, and inflates with no
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAttachmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload, with the default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAttachmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters and, when attachToRoot is true, receives the inflated view.
    // The result is the binding made for the new root.
    return ViewDataBinding.<FragmentAttachmentsBinding>inflateInternal(inflater, R.layout.fragment_attachments, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentAttachmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAttachmentsBinding>inflateInternal(inflater, R.layout.fragment_attachments, null, false, component);
  }

  /**
   * view should be the root of an inflated fragment_attachments layout.
   */
  public static FragmentAttachmentsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAttachmentsBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind works from the layout id and returns the general type, so the cast holds only
    // for a binding of this layout.
    return (FragmentAttachmentsBinding)bind(component, view, R.layout.fragment_attachments);
  }
}
