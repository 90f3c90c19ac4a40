/*
 * Connects a layout whose root is a ConstraintLayout to ten typed child views held by
 * FragmentCalendarPagerBinding, and tracks whether a rebind is pending. The public constructor
 * maps the view tree once into an 11-slot array using the static id table. The private constructor
 * then casts each slot to its view type. invalidateAll, hasPendingBindings and executeBindings
 * share mDirtyFlags under this object's lock.
 */
package info.myapp.allemailaccess.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import info.myapp.allemailaccess.R;

public class FragmentCalendarPagerBindingImpl extends FragmentCalendarPagerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so
        // these ids fill slots 1 to 10, and sIncludes stays null because no layout is included.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.calendar_header, 1);
        sViewsWithIds.put(R.id.days_row, 2);
        sViewsWithIds.put(R.id.sunday_tv, 3);
        sViewsWithIds.put(R.id.monday_tv, 4);
        sViewsWithIds.put(R.id.tuesday_tv, 5);
        sViewsWithIds.put(R.id.wednesday_tv, 6);
        sViewsWithIds.put(R.id.thursday_tv, 7);
        sViewsWithIds.put(R.id.friday_tv, 8);
        sViewsWithIds.put(R.id.saturday_tv, 9);
        sViewsWithIds.put(R.id.calendar_grid_view, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentCalendarPagerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the root slot plus the ten table entries, so this count must grow whenever an
        // entry is added.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentCalendarPagerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass parameters, not slot order: the RecyclerView comes
        // from slot 10 and the first LinearLayout from slot 1, so any change to the id table means
        // re-checking each index.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared and this binding is attached with setRootTag before
        // invalidateAll, so the rebind it requests finds a fully built binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view is updated here; clearing the flag under the lock makes hasPendingBindings
            // return false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
        // batch finished
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
