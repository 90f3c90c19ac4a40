/*
 * Connects a layout with a ConstraintLayout root to the nine views held by FragmentHomeBinding,
 * one of which is wrapped in its own ItemPurchaseAdFreeSmallBinding. The public constructor maps
 * the tree once into a 10-slot array from the static id table, and the private constructor casts
 * or wraps each slot. A single dirty flag, guarded by this object's lock, records whether a rebind
 * is pending. A rebind only clears that flag.
 */
package info.myapp.allemailaccess.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import info.myapp.allemailaccess.R;

public class FragmentHomeBindingImpl extends FragmentHomeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The keys are view ids and the values are slots; slot 0 is the root, so these fill slots
        // 1 to 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ad_free_settings_layout, 1);
        sViewsWithIds.put(R.id.add_email_providers_ad_container, 2);
        sViewsWithIds.put(R.id.add_email_providers_ad_cl, 3);
        sViewsWithIds.put(R.id.add_email_providers_ad_fl, 4);
        sViewsWithIds.put(R.id.add_email_providers_ad_tv, 5);
        sViewsWithIds.put(R.id.add_email_providers_cl, 6);
        sViewsWithIds.put(R.id.envelope, 7);
        sViewsWithIds.put(R.id.add_email_tv, 8);
        sViewsWithIds.put(R.id.listview, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the root slot plus nine table entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 holds the root of an included layout, so it is wrapped by
        // ItemPurchaseAdFreeSmallBinding.bind rather than cast, and null is passed when that slot
        // is empty. The other slots are read out of order to match the superclass parameters; for
        // example, slot 3 comes before slot 2.
        super(bindingComponent, root, 0
            , bindings[1] != null ? ItemPurchaseAdFreeSmallBinding.bind((android.view.View) bindings[1]) : null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // setTag(null) clears the root's own tag before setRootTag attaches this binding to it;
        // invalidateAll runs last so that a rebind is requested only on a complete object.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means a rebind is pending, and 1 is the only bit used, since
                // no variable or field is tracked separately.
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
        // Reports success for any id without storing anything; the class holds no variables.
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
            mDirtyFlags = 0;
        }
        // batch finished
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
