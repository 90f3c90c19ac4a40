/*
 * Binds an email reminder to a row: it shows the title, asks for confirmation before a delete, and
 * sends row taps and confirmed deletions to the adapter's shared callback.
 */
package info.myapp.allemailaccess.reminder.screens.adpater

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.adapter.viewHolder.BaseAdapterViewHolder
import info.myapp.allemailaccess.reminder.domain.model.EmailReminder

class ReminderViewHolder(view: View,
                         val listener: ReminderAdapter.IReminderItemCallback,

) : BaseAdapterViewHolder(view) {
    var titleTextView: TextView? = null
    var deleteIcon: ImageView? = null
    var reminderView: ConstraintLayout? = null

    /**
     * The views are looked up once for each holder and reused on every bind. The safe calls below
     * allow any of them to be missing from the inflated layout.
     */
    init {
        titleTextView = view.findViewById(R.id.title)
        deleteIcon = view.findViewById(R.id.deleteIcon)
        reminderView = view.findViewById(R.id.itemMain)
    }

    override fun onBindView(position: Int, itemData: Any?) {
        // Data that is not an EmailReminder leaves the row as it was.
        if (itemData is EmailReminder) {
            titleTextView?.text = itemData.title
            // The listeners are set again on every bind, so they capture the reminder shown now.
            // itemDeleted fires only from the positive button. The negative button closes the
            // dialog and does nothing else.
            deleteIcon?.setOnClickListener {
                val context = it.context
                // Ask for confirmation before deleting the reminder
                AlertDialog.Builder(context, R.style.CalldoradoAlertDialogStyle)
                    .setTitle(context.getString(R.string.delete))
                    .setMessage(context.getString(R.string.do_you_want_to_delete))
                    .setNegativeButton(context.getString(R.string.cancel), null)
                    .setPositiveButton(context.getString(R.string.yes)) { _, _ ->
                        listener.itemDeleted(itemData)

                    }.show()
            }
            // A tap anywhere on the row's main container selects the reminder.
            reminderView?.setOnClickListener {
                listener.itemSelected(itemData)
            }
        }
    }
}
