/*
 * Wraps a new LocationPermissionFragment as an opt-in screen and forwards the back-stack flag
 * unchanged.
 */
package info.myapp.allemailaccess.presentation.optin

import info.myapp.allemailaccess.presentation.optin.screens.LocationPermissionFragment

data class LocationPermissionScreen(
    override val addToBackStack: Boolean,
) : OptInScreen(
    LocationPermissionFragment(),
    addToBackStack
)
