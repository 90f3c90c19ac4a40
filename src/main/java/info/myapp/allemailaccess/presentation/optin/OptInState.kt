/*
 * Lists the opt-in steps. The view model emits them and the activity maps each one to a screen.
 * DoNotSell carries the chosen US state, and Completed leaves the flow.
 */
package info.myapp.allemailaccess.presentation.optin

import info.myapp.allemailaccess.presentation.optin.screens.ccpa.selectstate.UsLegislationState

sealed class OptInState {
    object EulaPp : OptInState()
    object AcPermissions : OptInState()
    object Notifications : OptInState()
    object Location : OptInState()
    object CCPA : OptInState()
    data class DoNotSell(val state: UsLegislationState) : OptInState()
    object Completed : OptInState()
}
