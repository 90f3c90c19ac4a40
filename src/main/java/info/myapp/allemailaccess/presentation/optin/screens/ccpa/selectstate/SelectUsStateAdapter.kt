/*
 * Shows the states as single-choice rows and remembers the selected position, so only that row is
 * bound as checked.
 */
package info.myapp.allemailaccess.presentation.optin.screens.ccpa.selectstate

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import info.myapp.allemailaccess.R

class SelectUsStateAdapter(
    private val items: List<UsLegislationState>,
    private val onItemClick: (UsLegislationState) -> Unit
) : RecyclerView.Adapter<SelectUsStateViewHolder>() {

    /**
     * Stays NO_POSITION until the first click, so no row starts out selected.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectUsStateViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_optin_us_state, parent, false)
        return SelectUsStateViewHolder(view)
    }

    override fun onBindViewHolder(holder: SelectUsStateViewHolder, position: Int) {
        val item = items[position]
        val isSelected = selectedPosition == position

        holder.bind(item, isSelected) { clicked ->
            val prev = selectedPosition
            selectedPosition = holder.bindingAdapterPosition
            onItemClick(items[position])
            // Both the old and the new row are rebound so their radio button and label update;
            // moving from row 2 to row 5 refreshes only rows 2 and 5.
            notifyItemChanged(prev, null)
            notifyItemChanged(selectedPosition)
        }
    }

    override fun getItemCount(): Int = items.size
}
