/*
 * Wraps a new SelectUsStateFragment as an opt-in screen. Equality, hash and text form depend only
 * on addToBackStack, so two instances with the same flag are equal even though each holds its own
 * fragment.
 */
package info.myapp.allemailaccess.presentation.optin

import info.myapp.allemailaccess.presentation.optin.screens.ccpa.selectstate.SelectUsStateFragment

class SelectUsStateScreen(
    override val addToBackStack: Boolean,
) : OptInScreen(
        fragment = SelectUsStateFragment(),
        addToBackStack = addToBackStack,
    ) {
    /**
     * Returns this class's own copy of the flag, the same value passed to the base class.
     */
    override fun shouldAddToBackStack(): Boolean {
        return addToBackStack
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectUsStateScreen) return false
        return addToBackStack == other.addToBackStack
    }

    override fun hashCode(): Int {
        return addToBackStack.hashCode()
    }

    override fun toString(): String {
        return "SelectUsStateScreen(addToBackStack=$addToBackStack)"
    }
}
