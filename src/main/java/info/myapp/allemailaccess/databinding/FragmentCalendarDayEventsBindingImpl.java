/*
 * Binds the views of fragment_calendar_day_events.xml into FragmentCalendarDayEventsBinding: the root by its tag, the others by their ids.
 */
package info.myapp.allemailaccess.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import info.myapp.allemailaccess.R;

/**
 * Created once for an inflated fragment_calendar_day_events. The constructor maps six ids to
 * fields and leaves one rebind pending, which executeBindings clears without touching any view.
 */
public class FragmentCalendarDayEventsBindingImpl extends FragmentCalendarDayEventsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No data-binding includes, so the ad slot is found by the id ad_ad_view like any other
        // view.
        sIncludes = null;
        // Slot 0 is the root; each listed view id fills the slot given here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ad_ad_view, 1);
        sViewsWithIds.put(R.id.add_event_button, 2);
        sViewsWithIds.put(R.id.calendar_day_event_recycler, 3);
        sViewsWithIds.put(R.id.calendar_day_events_img_display_calendar_grid, 4);
        sViewsWithIds.put(R.id.calendar_day_events_tv_month, 5);
        sViewsWithIds.put(R.id.day_events_loader, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentCalendarDayEventsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root in slot 0 and the six ids in slots 1 to 6. An absent id leaves its
        // slot null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentCalendarDayEventsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Unlike the plain casts, slot 1 is wrapped, and only a non-null view is passed to
        // CalendarAdSlotBinding.bind. Otherwise adAdView gets null.
        super(bindingComponent, root, 0
            , bindings[1] != null ? CalendarAdSlotBinding.bind((android.view.View) bindings[1]) : null
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ProgressBar) bindings[6]
            );
        // The cast needs a LinearLayout root. After it, the tag the root was found by is cleared,
        // and setRootTag stores this binding on the root.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The initializer has just set mDirtyFlags to all ones, and this lowers it to 0x1.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Uses the same lock as hasPendingBindings and executeBindings, so flag changes from other
        // threads stay ordered.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending, from construction until the next
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // True for any variableId, with nothing kept.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, since 0 was passed for local fields.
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
