/*
 * Wraps a new NotificationsFragment as an opt-in screen and forwards the back-stack flag
 * unchanged.
 */
package info.myapp.allemailaccess.presentation.optin

import info.myapp.allemailaccess.presentation.optin.screens.ac.NotificationsFragment

data class NotificationsScreen(
    override val addToBackStack: Boolean,
) : OptInScreen(
    NotificationsFragment(),
    addToBackStack
)
