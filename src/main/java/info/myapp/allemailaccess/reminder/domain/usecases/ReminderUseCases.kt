/*
 * Use cases between the screens and the reminder repository, the location manager, the Places
 * client and the edit-mode preferences, most of them passing one call through. Adding and deleting
 * keep the database and the geofences in step: the stored row id is the geofence request id, so
 * adding takes the id returned by the insert, and deleting uses the reminder's own id. The
 * selected-provider use case reads the list that edit mode saves.
 */
package info.myapp.allemailaccess.reminder.domain.usecases

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import info.myapp.allemailaccess.reminder.data.local.RemindersRepositoryImpl
import info.myapp.allemailaccess.reminder.data.remote.LocationManagerImpl
import info.myapp.allemailaccess.reminder.data.remote.PlacesClient
import info.myapp.allemailaccess.reminder.domain.model.AutoComplete
import info.myapp.allemailaccess.reminder.domain.model.EmailReminder
import info.myapp.allemailaccess.reminder.domain.model.FindPlaceResponse
import info.myapp.allemailaccess.utilities.EmailProvider
import info.myapp.allemailaccess.utilities.findProviderById
import info.myapp.allemailaccess.utilities.providers
import kotlinx.coroutines.flow.Flow

/** Stores the reminder and watches its place. */
class AddReminderUseCase(
    private val repository: RemindersRepositoryImpl,
    private val locationManager: LocationManagerImpl
) {
    suspend operator fun invoke(reminder: EmailReminder) {
        // For a new reminder with id 0, the insert returns the fresh row id, for example 7, and
        // that id becomes geofence "7".
        val id = repository.addReminder(reminder).toInt()
        // There is no geofence unless both coordinates are set; the result of addGeofence is
        // ignored, so a stored reminder can be left without a geofence.
        reminder.latLng?.let { locationManager.addGeofence(id, it) }
    }
}

class GetReminderUseCase(private val repository: RemindersRepositoryImpl) {
    operator fun invoke(id: Int): EmailReminder = repository.getReminder(id)
}

/** Deletes the reminder and stops watching its place. */
class DeleteReminderUseCase(
    private val repository: RemindersRepositoryImpl,
    private val locationManager: LocationManagerImpl
) {
    suspend operator fun invoke(reminder: EmailReminder) {
        // The row is deleted before the geofence is removed; a failed removal only returns false,
        // which is ignored here.
        repository.deleteReminder(reminder)
        locationManager.removeGeofence(reminder.id)
    }
}

class GetAllRemindersUseCase(private val repository: RemindersRepositoryImpl) {
    operator fun invoke(): Flow<List<EmailReminder>> = repository.getAllReminders()
}

/**
 * The argument order is input, location, key, while SearchPlacesUseCase takes location first.
 */
class AutoCompleteUseCase(private val placesClient: PlacesClient) {
    operator fun invoke(input: String, location: String, key: String): AutoComplete? =
        placesClient.autoComplete(input, location, key)
}

class SearchPlacesUseCase(private val placesClient: PlacesClient) {
    operator fun invoke(location: String, input: String, key: String): FindPlaceResponse? =
        placesClient.findPlace(location, input, key)
}

class GetLocationUseCase(private val locationManager: LocationManagerImpl) {
    suspend operator fun invoke(): LatLng? = locationManager.getLocation()
}

class GetLocationAddressUseCase(private val locationManager: LocationManagerImpl) {
    operator fun invoke(latLng: LatLng): String = locationManager.getAddress(latLng)
}

/**
 * The providers chosen in edit mode ("MyPreferences", "selectedEmails": ids separated by commas),
 * else every provider.
 */
class GetSelectedProvidersUseCase(private val context: Context) {
    operator fun invoke(): List<EmailProvider> {
        // Example: "3, 1,x" gives ids 3 and 1 after trimming; "x" is dropped, as is any id for
        // which findProviderById gives null.
        val selected = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_SELECTED_EMAILS, null)
            ?.split(",")
            ?.mapNotNull { it.trim().toIntOrNull()?.let(::findProviderById) }
        // A missing or empty setting, or one with no valid ids, falls back to every provider.
        return if (selected.isNullOrEmpty()) providers else selected
    }

    companion object {
        const val PREFS_NAME = "MyPreferences"
        const val KEY_SELECTED_EMAILS = "selectedEmails"
    }
}
