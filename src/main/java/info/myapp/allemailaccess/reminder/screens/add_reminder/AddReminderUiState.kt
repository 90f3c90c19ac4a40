/*
 * Models the add-reminder screen: the reminder being edited, whether it was opened from a
 * notification, whether it can be saved and the place predictions, plus flags derived from them
 * and one map-camera event.
 */
package info.myapp.allemailaccess.reminder.screens.add_reminder

import com.google.android.gms.maps.model.LatLng
import info.myapp.allemailaccess.reminder.domain.model.EmailReminder

data class AddReminderUiState(
    val reminder: EmailReminder = EmailReminder(),
    val isFromNotification: Boolean = false,
    val canSave: Boolean = false,
    val predictions: List<String>? = null
) {
    val autoSuggestions: List<String>?
        get() = predictions

    /**
     * Id 0 gives false, so delete is offered only for a reminder with a non-zero id.
     */
    val canDelete: Boolean
        get() = reminder.id != 0

    val canOpenEmailUrl: Boolean
        get() = isFromNotification && reminder.emailUrl != null
}

sealed class AddReminderUiEvent {
    /** Moves the map to latLng; moveAndcheck also zooms in, isCheckOnly only marks the place. */
    data class MoveMapCamera(val latLng: LatLng, val moveAndcheck: Boolean, val isCheckOnly: Boolean) : AddReminderUiEvent() {
        val zoom: Boolean
            get() = moveAndcheck
    }
}
