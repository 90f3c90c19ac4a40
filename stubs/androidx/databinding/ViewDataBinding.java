/*
 * Stand-in for androidx.databinding (databinding-runtime, not served): the base of the hand-written
 * binding classes. It finds the views of a layout (mapBindings), remembers which binding belongs to
 * a root view, and runs pending bindings at once when a rebind is requested.
 */
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import java.util.WeakHashMap;

public abstract class ViewDataBinding implements ViewBinding {
  private static final String BINDING_TAG_PREFIX = "binding_";
  private static final String LAYOUT_TAG_PREFIX = "layout";
  /**
   * The library keeps a root's binding in the view's own tag under its dataBinding id. This stub
   * instead maps root views to bindings in a static weak map, so it leaves the view's tags
   * untouched.
   */
  private static final WeakHashMap<View, ViewDataBinding> BINDINGS = new WeakHashMap<>();

  protected final DataBindingComponent mBindingComponent;
  private final View mRoot;
  private boolean mIsExecutingPendingBindings;

  /**
   * localFieldCount is ignored here. The library uses it to size its array of observers for
   * observable fields, and this stub registers no such observers.
   */
  protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    mBindingComponent = (DataBindingComponent) bindingComponent;
    mRoot = root;
  }

  @NonNull
  @Override
  public View getRoot() {
    return mRoot;
  }

  public abstract void invalidateAll();

  public abstract boolean hasPendingBindings();

  public abstract boolean setVariable(int variableId, @Nullable Object value);

  protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

  protected abstract void executeBindings();

  public void executePendingBindings() {
    // Unlike the library, a call made while executeBindings is running is dropped rather than
    // scheduled again, and executeBindings runs even when hasPendingBindings is false.
    if (mIsExecutingPendingBindings) {
      return;
    }
    mIsExecutingPendingBindings = true;
    try {
      executeBindings();
    } finally {
      mIsExecutingPendingBindings = false;
    }
  }

  /** Binds at once; the bound values are all plain fields read on the calling thread. */
  protected void requestRebind() {
    executePendingBindings();
  }

  public void unbind() {
    BINDINGS.values().remove(this);
  }

  protected void setRootTag(View view) {
    BINDINGS.put(view, this);
  }

  protected void setRootTag(View[] views) {
    for (View view : views) {
      BINDINGS.put(view, this);
    }
  }

  @Nullable
  static ViewDataBinding getBinding(@Nullable View view) {
    return view == null ? null : BINDINGS.get(view);
  }

  protected static <T extends ViewDataBinding> T inflateInternal(@NonNull LayoutInflater inflater,
      int layoutId, @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object bindingComponent) {
    return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
        (DataBindingComponent) bindingComponent);
  }

  protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
    return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
  }

  /**
   * Collects the views of a layout into numOfBindings slots: the root by its tag
   * "layout/name_K" (slot K), a view tagged "binding_N" into slot N, a view whose id is in
   * viewsWithIds into the slot given there, and a listed included layout into its slot, bound.
   */
  protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
      int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
    Object[] bindings = new Object[numBindings];
    mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
    return bindings;
  }

  protected static Object[] mapBindings(DataBindingComponent bindingComponent, View[] roots,
      int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
    Object[] bindings = new Object[numBindings];
    for (View root : roots) {
      mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
    }
    return bindings;
  }

  private static void mapBindings(DataBindingComponent bindingComponent, View view,
      Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
    if (getBinding(view) != null && !isRoot) {
      return;
    }
    Object objTag = view.getTag();
    String tag = objTag instanceof String ? (String) objTag : null;
    int indexInIncludes = -1;
    boolean isBound = false;
    if (isRoot && tag != null && tag.startsWith(LAYOUT_TAG_PREFIX)) {
      int underscore = tag.lastIndexOf('_');
      int index = parseIndex(tag, underscore + 1);
      if (index >= 0 && index < bindings.length) {
        if (bindings[index] == null) {
          bindings[index] = view;
        }
        indexInIncludes = index;
        isBound = true;
      }
    } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
      int index = parseIndex(tag, BINDING_TAG_PREFIX.length());
      if (index >= 0 && index < bindings.length) {
        if (bindings[index] == null) {
          bindings[index] = view;
        }
        indexInIncludes = index;
        isBound = true;
      }
    }
    if (!isBound) {
      int id = view.getId();
      if (id > 0 && viewsWithIds != null) {
        int index = viewsWithIds.get(id, -1);
        if (index >= 0 && bindings[index] == null) {
          bindings[index] = view;
        }
      }
    }
    if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) view;
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        View child = viewGroup.getChildAt(i);
        if (indexInIncludes >= 0 && includes != null
            && bindIncluded(bindingComponent, child, bindings, includes, indexInIncludes)) {
          continue;
        }
        mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
      }
    }
  }

  private static boolean bindIncluded(DataBindingComponent bindingComponent, View child,
      Object[] bindings, IncludedLayouts includes, int parentIndex) {
    String[] layouts = includes.layouts[parentIndex];
    Object childTag = child.getTag();
    if (layouts == null || !(childTag instanceof String)) {
      return false;
    }
    String tag = (String) childTag;
    if (!tag.endsWith("_0") || !tag.startsWith(LAYOUT_TAG_PREFIX)) {
      return false;
    }
    String name = tag.substring(LAYOUT_TAG_PREFIX.length() + 1, tag.length() - 2);
    for (int j = 0; j < layouts.length; j++) {
      if (layouts[j].equals(name)) {
        int index = includes.indexes[parentIndex][j];
        if (bindings[index] == null) {
          bindings[index] = DataBindingUtil.bind(bindingComponent, child,
              includes.layoutIds[parentIndex][j]);
        }
        return true;
      }
    }
    return false;
  }

  private static int parseIndex(String tag, int start) {
    try {
      return Integer.parseInt(tag.substring(start));
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  /** Included layouts per slot: their layout names, the slots they fill and their layout ids. */
  protected static class IncludedLayouts {
    public final String[][] layouts;
    public final int[][] indexes;
    public final int[][] layoutIds;

    public IncludedLayouts(int bindingCount) {
      layouts = new String[bindingCount][];
      indexes = new int[bindingCount][];
      layoutIds = new int[bindingCount][];
    }

    public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
      this.layouts[index] = layouts;
      this.indexes[index] = indexes;
      this.layoutIds[index] = layoutIds;
    }
  }
}
