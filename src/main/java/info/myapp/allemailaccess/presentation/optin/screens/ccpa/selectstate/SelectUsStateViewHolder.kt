/*
 * Binds one state row: the radio button and the label show whether the row is selected, and a
 * click anywhere on the row reports its state.
 */
package info.myapp.allemailaccess.presentation.optin.screens.ccpa.selectstate

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import info.myapp.allemailaccess.R

class SelectUsStateViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {

    private val optInViewItem = itemView.findViewById<ConstraintLayout>(R.id.optin_up_item)
    private val selectedState = itemView.findViewById<TextView>(R.id.dns_state_name)
    private val selectedIndicator = itemView.findViewById<RadioButton>(R.id.selectedstate)

    fun bind(
        state: UsLegislationState,
        isSelected: Boolean,
        onClick: (UsLegislationState) -> Unit
    ) {
        // The check and the text are set on every bind because recycled holders keep the previous
        // row's values. A selected row shows the name followed by
        // R.string.disclosure_selected_item.
        selectedIndicator.isChecked = isSelected
        selectedState.text = if (isSelected)
            "${state.getName()} ${selectedState.context.getString(R.string.disclosure_selected_item)}"
        else state.getName()

        optInViewItem.setOnClickListener { onClick(state) }
    }
}
