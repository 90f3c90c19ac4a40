/*
 * Binds a bottom-sheet layout's views to typed fields, then fills its header text and
 * accept-button label from a shared string-resource instance. The constructor collects the views
 * into a 10-slot array, passes them to the generated base class and schedules a first bind. The
 * text is set later, when executeBindings runs and clears the dirty flag, not in the constructor
 * itself.
 */
package com.calldorado.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calldorado.android.R;

public class CdoSettingsUsaLegislationBottomSheetLayoutBindingImpl extends CdoSettingsUsaLegislationBottomSheetLayoutBinding  {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each id-only view is mapped to its slot in the bindings array, using slots 3 to 9. Slots
        // 0 to 2 are left for the tagged root, header and button, which is why 10 slots are
        // requested below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.k1, 3);
        sViewsWithIds.put(R.id.P2, 4);
        sViewsWithIds.put(R.id.l1, 5);
        sViewsWithIds.put(R.id.J2, 6);
        sViewsWithIds.put(R.id.K2, 7);
        sViewsWithIds.put(R.id.H2, 8);
        sViewsWithIds.put(R.id.M2, 9);
    }

    public CdoSettingsUsaLegislationBottomSheetLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private CdoSettingsUsaLegislationBottomSheetLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed fields, which is why onFieldChange always returns false.
        // Each cast must match the view found at that slot; for example, slot 5 (R.id.l1) must be
        // the RecyclerView.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[2]
            );
        // These views were found through their tags, so the tags are cleared once the views are
        // bound.
        this.cdoSettingsLegislationBottomSheet.setTag(null);
        this.headerTitle.setTag(null);
        this.stateAcceptBtn.setTag(null);
        setRootTag(root);
        // Sets the dirty flag to 1 and requests the first bind.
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
            // No variable is stored, and the call reports success for any id.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and reset under the lock, so an invalidateAll that lands after this
        // point starts a new pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String option1Header = null;
        java.lang.String usaLegislationSheetAcceptButton = null;

        if ((dirtyFlags & 0x1L) != 0) {

                // Both strings are read again from the StringResources instance on every flagged
                // pass, so a rebind shows their current values.
                usaLegislationSheetAcceptButton = unnamed.StringResources.getInstance(getRoot().getContext()).acceptButtonText;
                option1Header = unnamed.StringResources.getInstance(getRoot().getContext()).headerTitleText;
        }
        if ((dirtyFlags & 0x1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headerTitle, option1Header);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.stateAcceptBtn, usaLegislationSheetAcceptButton);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
