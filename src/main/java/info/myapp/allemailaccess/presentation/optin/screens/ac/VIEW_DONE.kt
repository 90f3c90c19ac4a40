package info.myapp.allemailaccess.presentation.optin.screens.ac

/**
 * A singleton AcPermissionViewState equal only to itself, with a constant hash and its name as its
 * string.
 */
object VIEW_DONE : AcPermissionViewState() {
    override fun equals(other: Any?): Boolean {
        return (other is VIEW_DONE)
    }

    override fun hashCode(): Int {
        return -856716629
    }

    override fun toString(): String {
        return "VIEW_DONE"
    }
}
