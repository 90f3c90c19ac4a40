/*
 * Holds a US state's name and its legislation flag, and picks which disclosure string resource to
 * show for that state.
 */
package info.myapp.allemailaccess.presentation.optin.screens.ccpa.selectstate

import android.content.Context
import info.myapp.allemailaccess.R

data class UsLegislationState(
    private val name: String,
    private val legislationEnabled: Boolean
) {
    fun isLegislationEnabled() = legislationEnabled

    /**
     * Returns the do-not-sell disclosure only when the flag is on and the name exactly matches one
     * of the listed states. For example, Ohio with the flag on and Texas with the flag off both
     * get the empty disclosure string.
     */
    fun getDisclosureText(context: Context): String {
        if (legislationEnabled) {
            val resId = when (name) {
                "Oregon",
                "Minnesota",
                "Connecticut",
                "Montana",
                "New Hampshire",
                "Indiana",
                "Colorado",
                "Rhode Island",
                "Iowa",
                "Utah",
                "Texas",
                "Kentucky",
                "Tennessee",
                "Nebraska",
                "Delaware",
                "Florida",
                "California",
                "New Jersey",
                "Virginia" -> R.string.text_do_not_sell_disclosure_list
                else -> R.string.text_empty_disclosure_list
            }
            return context.getString(resId)
        } else {
            return context.getString(R.string.text_empty_disclosure_list)
        }
    }

    fun getName() = name
}
