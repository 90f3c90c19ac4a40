package info.myapp.allemailaccess.reminder.screens

/** The host of the reminder bottom sheet (MainActivity). */
interface IExpandSheetCallback {
    fun expandBottomSheet()
}
