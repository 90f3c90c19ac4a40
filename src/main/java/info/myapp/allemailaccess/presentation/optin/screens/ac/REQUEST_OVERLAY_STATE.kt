package info.myapp.allemailaccess.presentation.optin.screens.ac

/**
 * A singleton AcPermissionViewState that compares equal only to itself by type, with a fixed hash
 * and its name as text.
 */
object REQUEST_OVERLAY_STATE : AcPermissionViewState() {
    override fun equals(other: Any?): Boolean {
        return (other is REQUEST_OVERLAY_STATE)
    }

    override fun hashCode(): Int {
        return -1710896863
    }

    override fun toString(): String {
        return "REQUEST_OVERLAY_STATE"
    }
}
