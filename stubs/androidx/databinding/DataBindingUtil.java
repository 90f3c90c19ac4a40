/*
 * Stand-in for androidx.databinding (databinding-runtime, not served): inflates a layout and hands
 * its views to the binding class that the app's DataBinderMapperImpl names for it.
 */
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DataBindingUtil {
  /** The mappers written in the app and its libraries; loaded by name, as the build generates none. */
  private static final String[] APP_MAPPERS = {"info.myapp.allemailaccess.DataBinderMapperImpl"};
  private static DataBinderMapper sMapper;
  private static DataBindingComponent sDefaultComponent = null;

  /**
   * In the library, the mapper is a generated class that is created when DataBindingUtil loads.
   * This stub builds the merged mapper lazily on first use, by reflection from a fixed list of
   * names, and a class that cannot be created throws IllegalStateException at that point.
   */
  private static synchronized DataBinderMapper getMapper() {
    if (sMapper == null) {
      MergedDataBinderMapper mapper = new MergedDataBinderMapper();
      for (String name : APP_MAPPERS) {
        try {
          mapper.addMapper((DataBinderMapper) Class.forName(name).getDeclaredConstructor()
              .newInstance());
        } catch (ReflectiveOperationException e) {
          throw new IllegalStateException("cannot create " + name, e);
        }
      }
      sMapper = mapper;
    }
    return sMapper;
  }

  @Nullable
  public static DataBindingComponent getDefaultComponent() {
    return sDefaultComponent;
  }

  public static void setDefaultComponent(@Nullable DataBindingComponent bindingComponent) {
    sDefaultComponent = bindingComponent;
  }

  public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater,
      int layoutId, @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
  }

  public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater,
      int layoutId, @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent bindingComponent) {
    boolean useChildren = parent != null && attachToParent;
    int startChildren = useChildren ? parent.getChildCount() : 0;
    View view = inflater.inflate(layoutId, parent, attachToParent);
    if (useChildren) {
      int endChildren = parent.getChildCount();
      int childrenAdded = endChildren - startChildren;
      if (childrenAdded == 1) {
        return bind(bindingComponent, parent.getChildAt(endChildren - 1), layoutId);
      }
      View[] children = new View[childrenAdded];
      for (int i = 0; i < childrenAdded; i++) {
        children[i] = parent.getChildAt(i + startChildren);
      }
      return bind(bindingComponent, children, layoutId);
    }
    return bind(bindingComponent, view, layoutId);
  }

  @Nullable
  public static <T extends ViewDataBinding> T bind(@NonNull View root) {
    return bind(root, sDefaultComponent);
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public static <T extends ViewDataBinding> T bind(@NonNull View root,
      @Nullable DataBindingComponent bindingComponent) {
    T binding = getBinding(root);
    if (binding != null) {
      return binding;
    }
    Object tagObj = root.getTag();
    if (!(tagObj instanceof String)) {
      throw new IllegalArgumentException("View is not a binding layout");
    }
    int layoutId = getMapper().getLayoutId((String) tagObj);
    if (layoutId == 0) {
      throw new IllegalArgumentException("View is not a binding layout. Tag: " + tagObj);
    }
    return (T) getMapper().getDataBinder(bindingComponent, root, layoutId);
  }

  @SuppressWarnings("unchecked")
  static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root,
      int layoutId) {
    return (T) getMapper().getDataBinder(bindingComponent, root, layoutId);
  }

  @SuppressWarnings("unchecked")
  static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View[] roots,
      int layoutId) {
    return (T) getMapper().getDataBinder(bindingComponent, roots, layoutId);
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public static <T extends ViewDataBinding> T getBinding(@NonNull View view) {
    return (T) ViewDataBinding.getBinding(view);
  }

  public static <T extends ViewDataBinding> T setContentView(@NonNull Activity activity,
      int layoutId) {
    return setContentView(activity, layoutId, sDefaultComponent);
  }

  public static <T extends ViewDataBinding> T setContentView(@NonNull Activity activity,
      int layoutId, @Nullable DataBindingComponent bindingComponent) {
    activity.setContentView(layoutId);
    ViewGroup contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
    int childCount = contentView.getChildCount();
    if (childCount == 1) {
      return bind(bindingComponent, contentView.getChildAt(0), layoutId);
    }
    View[] children = new View[childCount];
    for (int i = 0; i < childCount; i++) {
      children[i] = contentView.getChildAt(i);
    }
    return bind(bindingComponent, children, layoutId);
  }
}
