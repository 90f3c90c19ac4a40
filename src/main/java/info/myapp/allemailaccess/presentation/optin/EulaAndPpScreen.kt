/*
 * Wraps a new EulaAndPpFragment as an opt-in screen and forwards the back-stack flag.
 */
package info.myapp.allemailaccess.presentation.optin

import info.myapp.allemailaccess.presentation.optin.screens.EulaAndPpFragment

data class EulaAndPpScreen(
    override val addToBackStack: Boolean,
) : OptInScreen(
    EulaAndPpFragment(),
    addToBackStack
)
