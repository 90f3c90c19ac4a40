/*
 * Fills FragmentTemplateBinding's six views from a layout whose root is a LinearLayout, and tracks
 * pending rebinds with one flag. The public constructor walks the view tree once into a 7-slot
 * array guided by the static id table. The private constructor reads those slots, and the flag
 * methods synchronize on this object. A rebind only clears the flag.
 */
package info.myapp.allemailaccess.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import info.myapp.allemailaccess.R;

public class FragmentTemplateBindingImpl extends FragmentTemplateBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to a slot; slot 0 is the root, so the six ids take slots 1 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.permission_cl, 1);
        sViewsWithIds.put(R.id.permission_iv, 2);
        sViewsWithIds.put(R.id.permission_text, 3);
        sViewsWithIds.put(R.id.permission_btn, 4);
        sViewsWithIds.put(R.id.add_template_layout, 5);
        sViewsWithIds.put(R.id.template_list_view, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentTemplateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the root slot plus the six table entries, and it must track the table's size.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentTemplateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in the superclass parameter order, not in slot order: slot 5 supplies the
        // first LinearLayout argument and slot 4 the first TextView, so editing the id table means
        // re-checking these indexes.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            );
        // Unlike the other layouts, the root here is cast to LinearLayout, so this cast fails if
        // the layout's root type changes.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 1 marks a rebind as pending; requestRebind then schedules
                // executeBindings, which resets the flag.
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
            // Clears the pending state under the lock; nothing in the views changes because no
            // variables are bound.
            mDirtyFlags = 0;
        }
        // batch finished
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
