/*
 * Binds the views of fragment_attachments.xml into FragmentAttachmentsBinding: the root by its tag, the others by their ids.
 */
package info.myapp.allemailaccess.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import info.myapp.allemailaccess.R;

/**
 * Maps the inflated views into the parent class once, in the constructor. The layout declares no
 * variables and no observed fields, so the dirty-flag cycle below only records and clears one
 * pending rebind.
 */
public class FragmentAttachmentsBindingImpl extends FragmentAttachmentsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included data-binding layouts, so mapBindings fills slots only from the root and the
        // id table below.
        sIncludes = null;
        // Slot 0 is the root; each listed view id fills the slot given here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.attachment_empty_tv, 1);
        sViewsWithIds.put(R.id.attachments_list, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentAttachmentsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 3 is the root slot plus two ids, covering slots 0 to 2. A view the layout
        // lacks leaves its slot null, and the casts below pass that null on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentAttachmentsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        // Clears the tag by which the root was found. setRootTag then records this binding on the
        // root, so it can be fetched from the view later.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so mDirtyFlags drops from all ones to 0x1.
        // hasPendingBindings then returns true until executeBindings clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locked on this, as are hasPendingBindings and executeBindings, so flag reads and writes
        // from different threads do not interleave.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Asks the base class to schedule a run of executeBindings.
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
        // Returns true for every variableId and keeps nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never reports a change, matching the 0 local fields passed to the parent constructor.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
