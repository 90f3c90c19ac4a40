/*
 * Shows email reminders in a list. One row layout is inflated per view holder, and every holder
 * gets the same callback. The base list adapter uses DiffCallback to compute updates.
 */
package info.myapp.allemailaccess.reminder.screens.adpater

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.adapter.BaseListAdapter
import info.myapp.allemailaccess.adapter.viewHolder.BaseAdapterViewHolder
import info.myapp.allemailaccess.reminder.domain.model.EmailReminder

class ReminderAdapter(private val listener: IReminderItemCallback) :
    BaseListAdapter<EmailReminder>(DiffCallback) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapterViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_reminder, parent, false)


        return ReminderViewHolder(view, listener)
    }


    interface IReminderItemCallback {
        fun itemSelected(ld: EmailReminder)
        fun itemDeleted(ld: EmailReminder)
    }

    object DiffCallback : DiffUtil.ItemCallback<EmailReminder>() {
        override fun areItemsTheSame(oldItem: EmailReminder, newItem: EmailReminder): Boolean {
            // A row keeps its identity across updates only while its id matches.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: EmailReminder, newItem: EmailReminder): Boolean {
            // Only the title is compared, so a row is redrawn in place when its title changes.
            return oldItem.title == newItem.title
        }
    }
}
