/*
 * Backs the screen for creating or editing a location-based reminder. It holds the reminder being
 * edited in a state flow and sends map-camera commands through a replaying event flow. On creation
 * it either loads a stored reminder or centres the map on the device location. Location picks,
 * place autocomplete and place search fill in the address and coordinates. Saving and deleting
 * pass whatever reminder is in the current state to the use cases on the IO dispatcher.
 */
package info.myapp.allemailaccess.reminder.screens.add_reminder

import androidx.lifecycle.viewModelScope
import com.pelririx.logging.sdk.ALog
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import info.myapp.allemailaccess.reminder.domain.model.AutoComplete
import info.myapp.allemailaccess.reminder.domain.usecases.AddReminderUseCase
import info.myapp.allemailaccess.reminder.domain.usecases.AutoCompleteUseCase
import info.myapp.allemailaccess.reminder.domain.usecases.DeleteReminderUseCase
import info.myapp.allemailaccess.reminder.domain.usecases.GetLocationAddressUseCase
import info.myapp.allemailaccess.reminder.domain.usecases.GetLocationUseCase
import info.myapp.allemailaccess.reminder.domain.usecases.GetReminderUseCase
import info.myapp.allemailaccess.reminder.domain.usecases.SearchPlacesUseCase
import info.myapp.allemailaccess.reminder.screens.base.BaseViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A reminderId of -1 means a new reminder; any other value is loaded in init.
 */
class AddReminderViewModel(
    reminderId: Int,
    isFromNotification: Boolean,
    private val addReminderUseCase: AddReminderUseCase,
    private val getReminderUseCase: GetReminderUseCase,
    private val deleteReminderUseCase: DeleteReminderUseCase,
    private val autoCompleteUseCase: AutoCompleteUseCase,
    private val searchPlacesUseCase: SearchPlacesUseCase,
    private val getLocationUseCase: GetLocationUseCase,
    private val getLocationAddressUseCase: GetLocationAddressUseCase
) : BaseViewModel() {

    /**
     * Every update replaces the whole value with copies of both the state and its nested reminder,
     * so collectors always receive a new instance.
     */
    private val mUiState = MutableStateFlow(AddReminderUiState())

    /**
     * Keeps the pending autocomplete request so that the next call can cancel it.
     */
    private var autoCompleteJob: Job? = null

    val uiState: Flow<AddReminderUiState>
        get() = mUiState.map { it.copy(canSave = isSavable(it)) }

    /**
     * With replay = 1, a camera event emitted before the screen starts collecting, such as the one
     * from init, still reaches the first collector; the newest event is also replayed to any later
     * collector.
     */
    private val mUiEvent = MutableSharedFlow<AddReminderUiEvent>(replay = 1)

    val uiEvent: Flow<AddReminderUiEvent>
        get() = mUiEvent


    /**
     * Logs the failure and then rethrows it instead of swallowing it.
     */
    override val coroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
        ALog.dBuilder(
            TAG,
            " Coroutines Exception: $exception"
        ).log()
        throw exception
    }

    /**
     * Deletes the reminder held in state. Runs outside viewModelScope: the screen closes at once,
     * and the delete and its geofence removal must still finish.
     */
    fun deleteReminder() = mUiState.value.reminder.let { reminder ->
        CoroutineScope(Dispatchers.IO).launch { deleteReminderUseCase.invoke(reminder) }
    }

    /**
     * Does not check canSave; it writes the current reminder as it is. Like deleteReminder, it
     * outlives the screen, which closes at once.
     */
    fun saveReminder() = mUiState.value.reminder.let { reminder ->
        CoroutineScope(Dispatchers.IO).launch { addReminderUseCase.invoke(reminder) }
    }

    /**
     * True once the reminder has a title and a place.
     */
    fun canSave() = isSavable(mUiState.value)

    private fun isSavable(state: AddReminderUiState) =
        state.reminder.title.isNotBlank() && state.reminder.latLng != null

    fun onSubjectChanged(subject: String) {
        mUiState.value = mUiState.value.copy(
            reminder = mUiState.value.reminder.copy(
                title = subject
            )
        )

    }

    fun onContentChanged(content: String) {
        mUiState.value = mUiState.value.copy(
            reminder = mUiState.value.reminder.copy(
                content = content
            )
        )
    }

    /**
     * Both values may be null, which clears the chosen provider.
     */
    fun onEmailProviderSelected(emailName: String?, emailUrl: String?) {
        mUiState.value =
            mUiState.value.copy(
                reminder = mUiState.value.reminder.copy(
                    emailTitle = emailName,
                    emailUrl = emailUrl
                )
            )
    }

    init {
        // Loads the stored reminder and replaces the state with it, marking it savable. The camera
        // only moves if the reminder has coordinates.
        if (reminderId != -1) viewModelScope.launch(Dispatchers.IO) {
            val reminder =
                getReminderUseCase.invoke(reminderId)
            // The state update and emission run on Main after the load on IO.
            withContext(Dispatchers.Main) {
                mUiState.value = mUiState.value.copy(
                    isFromNotification = isFromNotification,
                    reminder = reminder,
                    canSave = true
                )
                reminder.latLng?.let { latLng ->
                    mUiEvent.emit(
                        AddReminderUiEvent.MoveMapCamera(
                            latLng, true, false
                        )
                    )
                }
            }
        } else viewModelScope.launch(Dispatchers.IO) {
            // When no device location is available, no camera event is sent and the map keeps its
            // default position.
            getLocationUseCase.invoke()?.let { latLng ->
                withContext(Dispatchers.Main) {
                    mUiEvent.emit(
                        AddReminderUiEvent.MoveMapCamera(
                            latLng, true, false
                        )
                    )
                }
            }
        }
    }

    /**
     * Reverse-geocodes the tapped point, then stores the address together with the exact
     * coordinates.
     */
    fun onLocationSelected(latLng: LatLng) = viewModelScope.launch(Dispatchers.IO) {
        val address =
            getLocationAddressUseCase.invoke(latLng)
        withContext(Dispatchers.Main) {
            mUiState.value = mUiState.value.copy(
                reminder = mUiState.value.reminder.copy(
                    locationTitle = address,
                    latitude = latLng.latitude,
                    longitude = latLng.longitude
                )
            )
            // This is the only path that emits with isCheckOnly set and moveAndcheck cleared.
            mUiEvent.emit(AddReminderUiEvent.MoveMapCamera(latLng, false, true))
        }
    }

    /**
     * Does nothing if the device location is unavailable; otherwise it fills in the address the
     * same way as a map tap, but moves the camera.
     */
    fun onMyLocationClicked() = viewModelScope.launch(Dispatchers.IO) {
        getLocationUseCase.invoke()?.let { latLng ->
            val address =
                getLocationAddressUseCase.invoke(latLng)
            withContext(Dispatchers.Main) {
                mUiState.value = mUiState.value.copy(
                    reminder = mUiState.value.reminder.copy(
                        locationTitle = address,
                        latitude = latLng.latitude,
                        longitude = latLng.longitude
                    )
                )
                mUiEvent.emit(AddReminderUiEvent.MoveMapCamera(latLng, true, false))
            }
        }
    }

    fun autoComplete(searchKey: String, latitude: String, longitude: String) {
        // Cancelling the previous job debounces input. For example, typing "ab" and then "abc" 300
        // ms later cancels the first job during its delay, so only "abc" is queried.
        autoCompleteJob?.cancel()
        autoCompleteJob = viewModelScope.launch(Dispatchers.IO) {
            // Debounce typing before querying predictions
            delay(1000)
            try {
                // The API key is read from Remote Config on every request rather than cached.
                val key =
                    FirebaseRemoteConfig.getInstance().getString(MAPS_KEY)
                val autoComplete: AutoComplete? =
                    autoCompleteUseCase.invoke(searchKey, "$latitude,$longitude", key)
                withContext(Dispatchers.Main) {
                    // The typed text becomes the address, and predictions without a description
                    // are dropped. A null response sets predictions to null.
                    mUiState.value = mUiState.value.copy(
                        reminder = mUiState.value.reminder.copy(
                            locationTitle = searchKey
                        ),
                        predictions = autoComplete?.predictions?.mapNotNull { it.description }
                    )
                }
            } catch (e: Exception) {
                // On failure the state is left unchanged.
                e.printStackTrace()
            }
        }
    }

    /**
     * Resolves the typed text to the first matching place and moves the camera there.
     */
    fun searchPlace(searchKey: String, latLng: LatLng) = viewModelScope.launch(Dispatchers.IO) {
        try {
            val fromlocation = "${latLng.latitude},${latLng.longitude}"
            val key = FirebaseRemoteConfig.getInstance().getString(MAPS_KEY)
            val findPlaceResponse =
                searchPlacesUseCase.invoke(fromlocation, searchKey, key)
            // If there is no candidate or it has no location, nothing changes and any current
            // predictions stay visible.
            val location = findPlaceResponse?.candidates?.firstOrNull()?.geometry?.location
            if (location != null) {
                withContext(Dispatchers.Main) {
                    // Clearing predictions hides the suggestion list once a place is chosen.
                    mUiState.value = mUiState.value.copy(
                        reminder = mUiState.value.reminder.copy(
                            locationTitle = searchKey,
                            latitude = location.lat,
                            longitude = location.lng
                        ),
                        predictions = null
                    )
                    mUiEvent.emit(
                        AddReminderUiEvent.MoveMapCamera(
                            LatLng(
                                location.lat, location.lng
                            ), moveAndcheck = true, isCheckOnly = false
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {


        /**
         * The tag is nullable because simpleName can return null.
         */
        private val TAG: String? = AddReminderViewModel::class.simpleName
        /**
         * This is the Remote Config parameter name under which the Maps key is looked up.
         */
        private const val MAPS_KEY = "maps_api_key_aea"
    }

}
