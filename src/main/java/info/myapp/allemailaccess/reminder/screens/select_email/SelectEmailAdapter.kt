/*
 * Shows the email providers as single-choice radio rows and tracks which one is picked. The
 * checked row is held as a single index. Tapping a row moves that index, rebinds the old and new
 * rows so their radio buttons update, and refreshes the exposed selection.
 */
package info.myapp.allemailaccess.reminder.screens.select_email

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.databinding.AdapterSelectEmailBinding
import info.myapp.allemailaccess.utilities.EmailProvider

class SelectEmailAdapter(
    private val emailProviders: List<EmailProvider>
) : RecyclerView.Adapter<SelectEmailAdapter.ViewHolder>() {

    /**
     * Index of the checked row. It starts at 0, so the first provider is preselected; the dialog
     * only builds this adapter from a non-empty list, so index 0 exists.
     */
    private var lastCheckedPosition = 0
    var selectedEmailProvider: EmailProvider = emailProviders.get(lastCheckedPosition)
        private set

    inner class ViewHolder(val binding: AdapterSelectEmailBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val emailProvider = emailProviders.get(position)
        holder.binding.imageIcon.setImageResource(emailProvider.icon)
        holder.binding.textTitle.text = emailProvider.title
        /**
         * Holders are recycled, so the radio state has to be set on every bind rather than kept
         * from the row shown before.
         */
        holder.binding.radioButton.isChecked = position==lastCheckedPosition

        holder.binding.constraintLayout.setOnClickListener {
            // For example, with row 0 checked and a tap on row 2, the old index 0 is saved and the
            // index becomes 2. Both rows are then rebound, so row 0 unchecks, row 2 checks, and
            // the selection becomes provider 2.
            val copyOfLastCheckedPosition = lastCheckedPosition
            lastCheckedPosition = holder.bindingAdapterPosition
            notifyItemChanged(copyOfLastCheckedPosition)
            notifyItemChanged(lastCheckedPosition)
            selectedEmailProvider = emailProviders.get(lastCheckedPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<AdapterSelectEmailBinding>(
            LayoutInflater.from(parent.context),
            R.layout.adapter_select_email, parent, false
        )
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return emailProviders.size
    }
}
