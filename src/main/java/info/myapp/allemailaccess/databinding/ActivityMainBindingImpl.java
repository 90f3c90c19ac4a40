/*
 * Binds the views of activity_main.xml into ActivityMainBinding: the root by its tag, the others by their ids.
 */
package info.myapp.allemailaccess.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import info.myapp.allemailaccess.R;

/**
 * Binding for a layout with no data variables: views are found once in the constructor and a
 * binding pass has nothing to set.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root; each listed view id fills the slot given here.
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must match the bindings[] indices cast in the private constructor; a
        // mismatch yields a ClassCastException or the wrong view.
        sViewsWithIds.put(R.id.action_become_premium, 1);
        sViewsWithIds.put(R.id.calender, 2);
        sViewsWithIds.put(R.id.container_layout, 3);
        sViewsWithIds.put(R.id.custom_toolbar, 4);
        sViewsWithIds.put(R.id.dynamic_premium_menu_item, 5);
        sViewsWithIds.put(R.id.frame_container, 6);
        sViewsWithIds.put(R.id.frame_reminder, 7);
        sViewsWithIds.put(R.id.ll_attachments, 8);
        sViewsWithIds.put(R.id.ll_edit_mode, 9);
        sViewsWithIds.put(R.id.ll_email_templates, 10);
        sViewsWithIds.put(R.id.ll_home, 11);
        sViewsWithIds.put(R.id.ll_licenses, 12);
        sViewsWithIds.put(R.id.ll_privacy, 13);
        sViewsWithIds.put(R.id.ll_privacy_cmp, 14);
        sViewsWithIds.put(R.id.ll_rate_us, 15);
        sViewsWithIds.put(R.id.ll_settings, 16);
        sViewsWithIds.put(R.id.ll_terms, 17);
        sViewsWithIds.put(R.id.lllast, 18);
        sViewsWithIds.put(R.id.main_constraint_view, 19);
    }
    // views
    @NonNull
    private final androidx.drawerlayout.widget.DrawerLayout mboundView0;

    /**
     * mapBindings walks root once and fills 20 slots, the root plus the 19 ids above; a view
     * absent from the layout leaves its slot null.
     */
    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow ActivityMainBinding's field order, not slot order, so the DrawerLayout
        // from slot 0 is passed sixth; the 0 is the number of observable fields watched, and the
        // custom_toolbar view is wrapped with CustomToolbarBinding.bind, staying null if absent.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[3]
            , bindings[4] != null ? CustomToolbarBinding.bind((android.view.View) bindings[4]) : null
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            );
        this.mboundView0 = (androidx.drawerlayout.widget.DrawerLayout) bindings[0];
        // The root's layout tag has served as its lookup key during mapping and is cleared here.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be fetched again from that view later.
        setRootTag(root);
        // Marks the binding dirty and schedules its first, empty binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is read and written only while holding this object's lock.
        synchronized(this) {
                // Bit 0 is the only flag; mDirtyFlags starts as all ones and becomes 1 here, which
                // just means a pass is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id and value without storing anything.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass; there are no expressions to evaluate.
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
