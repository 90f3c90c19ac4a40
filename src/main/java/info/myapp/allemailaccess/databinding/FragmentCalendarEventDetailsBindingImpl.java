/*
 * Binds the views of fragment_calendar_event_details.xml into FragmentCalendarEventDetailsBinding: the root by its tag, the others by their ids.
 */
package info.myapp.allemailaccess.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import info.myapp.allemailaccess.R;

/**
 * Set up once per inflated fragment_calendar_event_details. The constructor casts ten slots into
 * fields, wraps the ad slot, and marks one rebind pending, which executeBindings clears without
 * changing any view.
 */
public class FragmentCalendarEventDetailsBindingImpl extends FragmentCalendarEventDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No data-binding includes, so ad_view is mapped by id like the buttons and text fields.
        sIncludes = null;
        // Slot 0 is the root; each listed view id fills the slot given here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ad_view, 1);
        sViewsWithIds.put(R.id.calendar_btn_cancel, 2);
        sViewsWithIds.put(R.id.calendar_btn_cancel_without_change, 3);
        sViewsWithIds.put(R.id.calendar_btn_save, 4);
        sViewsWithIds.put(R.id.calendar_description_et, 5);
        sViewsWithIds.put(R.id.calendar_event_time_tv, 6);
        sViewsWithIds.put(R.id.date_cl, 7);
        sViewsWithIds.put(R.id.event_date_time_tv, 8);
        sViewsWithIds.put(R.id.event_tile_tv, 9);
        sViewsWithIds.put(R.id.time_picker_cl, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentCalendarEventDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: the root in slot 0 and ten ids in slots 1 to 10, following the table. A
        // missing id leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentCalendarEventDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A present ad view goes through EventDetailsAdSlotBinding.bind, which throws if one of
        // its three inner views is missing. A missing ad view gives null. The remaining slots are
        // cast in table order.
        super(bindingComponent, root, 0
            , bindings[1] != null ? EventDetailsAdSlotBinding.bind((android.view.View) bindings[1]) : null
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.EditText) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.EditText) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            );
        // The root must be a LinearLayout. Its tag is then cleared, and setRootTag stores this
        // binding on it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Lowers mDirtyFlags from its all-ones initial value to 0x1.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Has the base class schedule executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending means any nonzero flag, so this is true from construction until
            // executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Accepts any variableId and keeps nothing.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, matching the 0 local fields passed up.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Reset under the same lock used by invalidateAll and hasPendingBindings.
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
