/*
 * Pairs a fragment with whether showing it should push a back-stack entry.
 * OptInActivity.showScreen reads both.
 */
package info.myapp.allemailaccess.presentation.optin

import androidx.fragment.app.Fragment

sealed class OptInScreen(
    val fragment: Fragment,
    open val addToBackStack: Boolean,
) {
    open fun shouldAddToBackStack(): Boolean = addToBackStack
}
