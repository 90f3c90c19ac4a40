/*
 * Stand-in for androidx.databinding (databinding-runtime, not served): maps a layout id and its
 * inflated view to the binding class written for that layout.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
  public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId);

  public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId);

  public abstract int getLayoutId(String tag);

  public abstract String convertBrIdToString(int id);

  /** Further mappers, for layouts of libraries this mapper does not list. */
  public List<DataBinderMapper> collectDependencies() {
    return Collections.emptyList();
  }
}
