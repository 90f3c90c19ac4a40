/*
 * Decides which opt-in step comes next from flags and permission checks on the app's manager
 * object, and publishes that step as LiveData. updateState tries the steps in a fixed order: EULA,
 * permissions, notifications, then location, falling back to Completed. Screens call the mark and
 * set methods to write flags, then call one of updateState's aliases to move on. CCPA and
 * DoNotSell are never chosen by updateState; only showCcpa and showDoNotSell enter them.
 */
package info.myapp.allemailaccess.presentation.optin

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.calldorado.Calldorado
import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.FirebaseEventBroadcastReceiver
import info.myapp.allemailaccess.helper.ThirdParties
import info.myapp.allemailaccess.presentation.optin.screens.ccpa.selectstate.UsLegislationState
import info.myapp.allemailaccess.utilities.initThirdPartyTracking
import kotlinx.coroutines.launch

class OptInViewModel(
    application: Application,
) : AndroidViewModel(application) {
    /**
     * The manager is looked up once, at construction. If it is null then, it stays null for the
     * life of this view model.
     */
    private val avManager = AllEmailAccessApplication.getInstance()
        ?.avManager
    private val stateLiveData = MutableLiveData<OptInState>()
    val state: LiveData<OptInState> get() = stateLiveData

    /**
     * This flag lives only in memory and is set when updateState picks Location. It limits the
     * first branch of needsLocationConsent to once per view model instance.
     */
    private var locationPromptShown = false
    private var coarseLocationOnly = false

    private fun needsEulaPp(): Boolean =
        avManager?.hasEulaAndPpAccepted() == false

    /**
     * && binds tighter than ||. The result is true when the user has neither consent shown nor
     * overlay permission, or when location is unchecked, phone-state permission is missing and
     * isRationaleNeeded is false. Example: consent shown, no overlay, location checked gives false
     * || false = false.
     */
    private fun needsAcPermissions(): Boolean =
        avManager?.isConsentShown != true && avManager?.canDrawOverlays() != true ||
                avManager?.isLocationChecked != true && avManager?.hasPhoneStatePermission() != true && !isRationaleNeeded()

    /**
     * This is true only on API 33 and above, and never once never-ask-notification is set. Each
     * negated group expands by De Morgan: the first means not asked, no overlay and phone-state
     * granted; the second means permission missing, not checked, no overlay and phone-state
     * granted. With no manager the result is false.
     */
    private fun needsNotifications(): Boolean =
        avManager?.let {
            (!(it.isNotificationAsked() || it.canDrawOverlays() || !it.hasPhoneStatePermission())
                    ||
                    !(it.hasNotificationPermission() ||
                            it.isNotificationChecked ||
                            it.canDrawOverlays() ||
                            !it.hasPhoneStatePermission())) &&
                    !it.isNeverAskNotification() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        } ?: false

    // Location is asked either once on first pass, or after the other permission screens were handled
    private fun needsLocationConsent(): Boolean =
        avManager?.let { manager ->
            val alreadyChecked = manager.hasLocationPermission()
            // Both branches require that there is no location permission and that
            // never-ask-location is unset. The second branch ignores locationPromptShown, so it
            // can pick Location again until the overlay-checked flag is set.
            val neverAskLocation = manager.isNeverAskLocation()
            // markEulaDone sets this flag, and that opens the first branch.
            val notificationAsked = manager.isNotificationAsked()
            (!alreadyChecked && !locationPromptShown && !neverAskLocation && notificationAsked) ||
                    (
                            (manager.isConsentShown || manager.canDrawOverlays()) &&
                                    (manager.isLocationChecked || manager.hasPhoneStatePermission()) &&
                                    !manager.isOverlayChecked && !alreadyChecked && !neverAskLocation
                            )
        } ?: false

    fun updateState() {
        // The first check that passes wins. Picking Location also sets locationPromptShown before
        // the value is stored. Setting value directly requires the main thread.
        stateLiveData.value = when {
            needsEulaPp() -> OptInState.EulaPp
            needsAcPermissions() -> OptInState.AcPermissions
            needsNotifications() -> OptInState.Notifications
            needsLocationConsent() -> {
                locationPromptShown = true
                OptInState.Location
            }
            else -> OptInState.Completed
        }
    }

    /**
     * These two states bypass updateState, and the next updateState call overwrites them.
     */
    fun showCcpa() {
        stateLiveData.value = OptInState.CCPA
    }

    fun showDoNotSell(state: UsLegislationState) {
        stateLiveData.value = OptInState.DoNotSell(state)
    }

    private fun setCalldoradoConditions(
        eula: Boolean,
        privacyPolicy: Boolean,
    ) {
        Calldorado.a(
            getApplication(),
            mapOf(
                Calldorado.Condition.EULA to eula,
                Calldorado.Condition.PRIVACY_POLICY to privacyPolicy,
            ),
        )
    }

    /**
     * Sets the overlay-checked flag, which closes the second branch of needsLocationConsent.
     */
    fun enableConsentFlag() {
        avManager?.isOverlayChecked = true
    }

    /**
     * Sets the notification-asked flag that the first branch of needsLocationConsent requires.
     */
    fun markEulaDone() {
        avManager?.setNotificationAsked()
    }

    /**
     * Sets never-ask-location, which makes both branches of needsLocationConsent false.
     */
    fun markAcPermissionsDone() {
        avManager?.setNeverAskLocation()
    }

    /**
     * Sets never-ask-phone-state, which makes isRationaleNeeded true and so turns off the second
     * clause of needsAcPermissions.
     */
    fun markNotificationsDone() {
        avManager?.setNeverAskPhoneState()
    }

    /**
     * Sets never-ask-notification, which makes needsNotifications false from then on.
     */
    fun markLocationDone() {
        avManager?.setNeverAskNotification()
    }

    fun setLocationFlag() {
        // A consent-shown flag of true makes the first clause of needsAcPermissions false.
        avManager?.isConsentShown = true
    }

    /**
     * The location-checked flag makes isOptInCompleted true and turns off the second clause of
     * needsAcPermissions.
     */
    fun setNotificationsFlag() {
        avManager?.isLocationChecked = true
    }

    fun setCcpaFlag() {
        avManager?.isNotificationChecked = true
    }

    fun isRationaleRequired(): Boolean = avManager?.isNeverAskPhoneState() == true

    /**
     * needsAcPermissions calls this.
     */
    fun isRationaleNeeded(): Boolean = avManager?.isNeverAskPhoneState() == true

    /**
     * Each getter here returns the one manager flag in its body, or false when there is no
     * manager.
     */
    fun isPermissionsMissing(): Boolean = avManager?.isConsentShown ?: false

    fun isConsentRequired(): Boolean = avManager?.isOverlayChecked ?: false

    fun isNotificationsEnabled(): Boolean = avManager?.isNotificationChecked ?: false

    fun isLocationAccepted(): Boolean = avManager?.hasPhoneStatePermission() ?: false

    fun isEulaAccepted(): Boolean = avManager?.canDrawOverlays() ?: false

    fun setDoNotSellPreference(doNotSell: Boolean) {
        // The steps run in order on viewModelScope, which is cancelled when the view model is
        // cleared. updateState comes last, so it replaces the DoNotSell state.
        viewModelScope.launch {
            ThirdParties.setDataSellDisabled(doNotSell, context = getApplication())
            getApplication<Application>().initThirdPartyTracking(
                doNotSell
            )
            updateState()
        }
    }

    fun isDataSellEnabled() = avManager?.isUsRegion(getApplication()) ?: false

    fun isOptInCompleted(): Boolean = avManager?.isLocationChecked ?: false

    fun onEulaAccepted() {
        ThirdParties.setEulaAndPPAccepted(getApplication())
        setCalldoradoConditions(eula = true, privacyPolicy = true)
        // This runs after acceptance is recorded, so the next step is computed from the new flags.
        updateState()
    }

    fun setCoarseLocationOnly(value: Boolean) {
        coarseLocationOnly = value
    }

    /**
     * Returns coarse location alone when coarseLocationOnly is set. Otherwise it returns the
     * manager's list, or an empty array when there is no manager.
     */
    fun getRequiredPermissions(): Array<String> {
        val coarse = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)
        if (coarseLocationOnly) return coarse

        return avManager?.getLocationPermissions() ?: arrayOf()
    }

    /**
     * Check if any location permission should show rationale
     */
    fun shouldShowPermissionRationale(activity: Activity): Boolean {
        // Stops at the first permission that needs a rationale. An empty list gives false.
        for (permission in getRequiredPermissions()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true
            }
        }
        return false
    }

    fun onLocationAccepted() {
        ThirdParties.setLocationConsentGiven(true, getApplication())
        FirebaseEventBroadcastReceiver.logFirebaseEvent(
            getApplication(),
            "cdo_location_accepted"
        )
        updateState()
    }

    /**
     * These three names all just run updateState.
     */
    fun onStepCompleted() = updateState()

    fun refresh() = updateState()

    fun reevaluateState() = updateState()
}
