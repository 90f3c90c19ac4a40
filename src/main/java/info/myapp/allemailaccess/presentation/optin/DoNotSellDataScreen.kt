/*
 * Opt-in screen that builds a DoNotSellDataFragment for the given UsLegislationState. Because
 * state is a constructor property of this data class, it also takes part in equality.
 */
package info.myapp.allemailaccess.presentation.optin

import info.myapp.allemailaccess.presentation.optin.screens.ccpa.dns.DoNotSellDataFragment
import info.myapp.allemailaccess.presentation.optin.screens.ccpa.selectstate.UsLegislationState

data class DoNotSellDataScreen(
    override val addToBackStack: Boolean,
    private val state: UsLegislationState,
) : OptInScreen(
    DoNotSellDataFragment(state),
    addToBackStack
)
