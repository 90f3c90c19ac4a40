/*
 * Shows a list of UsaStates, one radio-button row each, and keeps a single selection. A row click
 * checks its radio and passes the holder's bindingAdapterPosition to selectPosition. That stores
 * the new position, asks the previously selected row to rebind and reports the chosen state
 * through onItemSelected. On rebind, onBindViewHolder checks the selected row and unchecks any
 * other.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calldorado.android.R
import com.calldorado.ui.views.radiobutton.RadioButtonMaterial
import com.calldorado.util.LegislationUtil

internal class StateListAdapter(
    private val states: List<LegislationUtil.UsaStates>,
    private val onItemSelected: (LegislationUtil.UsaStates) -> Unit
) : RecyclerView.Adapter<StateListAdapter.StateViewHolder>() {

    /**
     * NO_POSITION means nothing is selected yet, so the first click has no previous row to
     * refresh.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION

    class StateViewHolder(view: View, onItemClicked: (position: Int) -> Unit) :
        RecyclerView.ViewHolder(view) {
        val label = view.findViewById<TextView>(R.id.t4)
        val checkBox = view.findViewById<RadioButtonMaterial>(R.id.b4)

        companion object {
            private fun handleClick(
                holder: StateViewHolder,
                onClickClosure: (Int) -> Unit,
                v: View
            ) {
                // The clicked radio is checked directly, without waiting for a rebind.
                holder.checkBox.isChecked = true
                onClickClosure.invoke(holder.bindingAdapterPosition)
            }
        }

        init {
            view.setOnClickListener { v -> handleClick(this, onItemClicked, v) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StateViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cdo_state_list_item, parent, false)
        return StateViewHolder(
            view,
            onItemClicked = { position -> selectPosition(this, position) }
        )
    }

    override fun onBindViewHolder(holder: StateViewHolder, position: Int) {
        holder.label.text = states[position].label

        // Views are recycled and may arrive checked or unchecked from another position, so the
        // selected row is checked and any row other than the selected one is cleared here.
        if (holder.checkBox.isChecked != (position == selectedPosition))
            holder.checkBox.isChecked = position == selectedPosition
    }

    override fun getItemCount() = states.size

    companion object {
        private fun selectPosition(adapter: StateListAdapter, position: Int) {
            val prev = adapter.selectedPosition
            adapter.selectedPosition = position
            if (prev != RecyclerView.NO_POSITION) {
                // Rebinding the previous row lets onBindViewHolder uncheck it, because its
                // position now differs from selectedPosition.
                adapter.notifyItemChanged(prev)
            }
            adapter.onItemSelected(adapter.states[position])
        }
    }
}
