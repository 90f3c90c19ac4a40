/*
 * A two-button confirmation dialog of the calendar screens (discard, delete), built with
 * CalendarBuilder; the buttons report to ICalendarDialogActions and close the dialog.
 */
package info.myapp.allemailaccess.calendar.ui

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import androidx.databinding.DataBindingUtil
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.databinding.DialogCalendarConfirmationBinding

/**
 * Receives which button was pressed; the dialog is already dismissed when either method runs.
 */
interface ICalendarDialogActions {
    fun onPositiveActionPressed()
    fun onNegativeActionPressed()
}

/**
 * The constructor is private, so instances come only from CalendarBuilder.build.
 */
class CalendarConfirmationDialog private constructor(context: Context) : Dialog(context) {

    /**
     * Collects texts and a callback; any text not set stays empty, and without a callback both
     * buttons only close the dialog.
     */
    class CalendarBuilder {
        private var titleText = ""
        private var messageText = ""
        private var negativeText = ""
        private var positiveText = ""
        private var actions: ICalendarDialogActions? = null

        fun setTitleText(text: String) = apply { titleText = text }
        fun setMessageText(text: String) = apply { messageText = text }
        fun setNegativeText(text: String) = apply { negativeText = text }
        fun setPositiveText(text: String) = apply { positiveText = text }
        fun setActionCallback(callback: ICalendarDialogActions) = apply { actions = callback }

        /**
         * Returns null when the layout binding cannot be inflated; each call makes a new dialog
         * from the builder's current values, which the caller still has to show.
         */
        fun build(context: Context): CalendarConfirmationDialog? {
            val binding = DataBindingUtil.inflate<DialogCalendarConfirmationBinding>(
                LayoutInflater.from(context), R.layout.dialog_calendar_confirmation, null, false
            ) ?: return null
            val dialog = CalendarConfirmationDialog(context)
            // Must come before setContentView, because window features cannot be requested once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(binding.root)
            binding.dialogTitle.text = titleText
            binding.dialogMessage.text = messageText
            binding.negativeButton.text = negativeText
            binding.positiveButton.text = positiveText
            binding.negativeButton.setOnClickListener {
                // Dismissing first leaves the dialog closed whatever the callback then does, even
                // if it throws.
                dialog.dismiss()
                actions?.onNegativeActionPressed()
            }
            binding.positiveButton.setOnClickListener {
                dialog.dismiss()
                actions?.onPositiveActionPressed()
            }
            return dialog
        }
    }
}
