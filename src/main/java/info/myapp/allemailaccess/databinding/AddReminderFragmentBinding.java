/*
 * Holds the views of the add/edit reminder screen (layout add_reminder_fragment): map, place search, title, text, email provider and the buttons.
 */
package info.myapp.allemailaccess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import info.myapp.allemailaccess.R;
import info.myapp.allemailaccess.reminder.MapViewInScrollView;

/**
 * Abstract holder for the reminder screen. All seventeen fields are final and assigned once in the
 * constructor, and the static inflate and bind methods create the concrete binding for
 * R.layout.add_reminder_fragment.
 */
public abstract class AddReminderFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonCopy;

  @NonNull
  public final Button buttonDelete;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final EditText editContent;

  @NonNull
  public final EditText editSubject;

  /**
   * A FloatingActionButton from the Material Components library, not a framework Button.
   */
  @NonNull
  public final FloatingActionButton fabLocation;

  @NonNull
  public final ImageView imageClose;

  /**
   * Typed as a CheckBox, so it carries a checked state that flips on each click, unlike the
   * ImageView fields.
   */
  @NonNull
  public final CheckBox imageOpenCloseMap;

  @NonNull
  public final ImageView imageRemoveEmail;

  @NonNull
  public final LinearLayout linearAddEmail;

  @NonNull
  public final LinearLayout linearContinue;

  @NonNull
  public final LinearLayout linearEmailProvider;

  /**
   * A ListView, which shows no rows until the screen gives it an adapter.
   */
  @NonNull
  public final ListView listSuggestions;

  /**
   * The app's own map view type from its reminder package, not a library class.
   */
  @NonNull
  public final MapViewInScrollView mapView;

  @NonNull
  public final NestedScrollView scrollContainer;

  /**
   * The appcompat SearchView, not the framework one, so its listener interfaces come from
   * androidx.appcompat.widget.SearchView.
   */
  @NonNull
  public final SearchView searchLocation;

  @NonNull
  public final TextView textSelectedEmail;

  /**
   * Receives the seventeen views in the order the parameters are listed, matching the fields one
   * to one; _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected AddReminderFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonCopy,
      Button buttonDelete,
      Button buttonSave,
      EditText editContent,
      EditText editSubject,
      FloatingActionButton fabLocation,
      ImageView imageClose,
      CheckBox imageOpenCloseMap,
      ImageView imageRemoveEmail,
      LinearLayout linearAddEmail,
      LinearLayout linearContinue,
      LinearLayout linearEmailProvider,
      ListView listSuggestions,
      MapViewInScrollView mapView,
      NestedScrollView scrollContainer,
      SearchView searchLocation,
      TextView textSelectedEmail) {
    // The parent constructor runs first, and the assignments below then set every field exactly
    // once.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCopy = buttonCopy;
    this.buttonDelete = buttonDelete;
    this.buttonSave = buttonSave;
    this.editContent = editContent;
    this.editSubject = editSubject;
    this.fabLocation = fabLocation;
    this.imageClose = imageClose;
    this.imageOpenCloseMap = imageOpenCloseMap;
    this.imageRemoveEmail = imageRemoveEmail;
    this.linearAddEmail = linearAddEmail;
    this.linearContinue = linearContinue;
    this.linearEmailProvider = linearEmailProvider;
    this.listSuggestions = listSuggestions;
    this.mapView = mapView;
    this.scrollContainer = scrollContainer;
    this.searchLocation = searchLocation;
    this.textSelectedEmail = textSelectedEmail;
  }

  @NonNull
  public static AddReminderFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with DataBindingUtil's default component, which is null unless one has been set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AddReminderFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root supplies layout parameters; the view is attached to it only when
    // attachToRoot is true, otherwise the caller adds it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AddReminderFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates add_reminder_fragment and returns the binding the library generated
    // for that layout.
    return ViewDataBinding.<AddReminderFragmentBinding>inflateInternal(inflater, R.layout.add_reminder_fragment, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static AddReminderFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the root gets no parent layout parameters until it
    // is placed somewhere.
    return ViewDataBinding.<AddReminderFragmentBinding>inflateInternal(inflater, R.layout.add_reminder_fragment, null, false, component);
  }

  public static AddReminderFragmentBinding bind(@NonNull View view) {
    // Binds a view that was already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddReminderFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from add_reminder_fragment, so a view from another
    // layout cannot be bound as this type.
    return (AddReminderFragmentBinding)bind(component, view, R.layout.add_reminder_fragment);
  }
}
