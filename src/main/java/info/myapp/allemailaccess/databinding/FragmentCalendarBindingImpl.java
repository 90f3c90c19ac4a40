/*
 * Binds the views of fragment_calendar.xml into FragmentCalendarBinding: the root by its tag, the others by their ids.
 */
package info.myapp.allemailaccess.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import info.myapp.allemailaccess.R;

/**
 * Built once per inflated fragment_calendar. The constructor casts each slot into the parent
 * fields and marks one rebind pending, and the later cycle has no variables to apply.
 */
public class FragmentCalendarBindingImpl extends FragmentCalendarBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Includes are not tracked as data-binding layouts. The ad slot is still mapped by its id
        // below and wrapped in the constructor.
        sIncludes = null;
        // Slot 0 is the root; each listed view id fills the slot given here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ad_divider, 1);
        sViewsWithIds.put(R.id.ad_view, 2);
        sViewsWithIds.put(R.id.add_event_button, 3);
        sViewsWithIds.put(R.id.mode_button, 4);
        sViewsWithIds.put(R.id.month_pager, 5);
        sViewsWithIds.put(R.id.month_title, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentCalendarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 7 is the root slot plus six ids, covering slots 0 to 6. Any id the layout lacks
        // leaves its slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentCalendarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is wrapped only when present, so a missing ad view gives a null adView instead of
        // a call to bind with null. The other slots are cast in the order of the id table.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , bindings[2] != null ? CalendarAdSlotBinding.bind((android.view.View) bindings[2]) : null
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (androidx.viewpager2.widget.ViewPager2) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // The root must be a LinearLayout for this cast. Its tag is then cleared, and setRootTag
        // stores this binding on it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // mDirtyFlags is all ones from its initializer at this point and becomes 0x1 here.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings through the base class.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction, or from any later invalidateAll, until executeBindings has
            // reset the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Every variableId is accepted and nothing is stored.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, since 0 local fields were passed up.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is all a binding pass does here.
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
