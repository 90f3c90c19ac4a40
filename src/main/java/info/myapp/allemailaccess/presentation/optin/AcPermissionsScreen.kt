/*
 * Wraps a new AcPermissionsFragment as an opt-in screen and passes the back-stack flag through to
 * OptInScreen.
 */
package info.myapp.allemailaccess.presentation.optin

import info.myapp.allemailaccess.presentation.optin.screens.ac.AcPermissionsFragment

data class AcPermissionsScreen(
    override val addToBackStack: Boolean,
) : OptInScreen(
    AcPermissionsFragment(),
    addToBackStack
)
