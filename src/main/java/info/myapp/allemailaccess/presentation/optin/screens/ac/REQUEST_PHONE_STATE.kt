package info.myapp.allemailaccess.presentation.optin.screens.ac

/**
 * A singleton AcPermissionViewState whose equality depends only on type, paired with a constant
 * hash code and a readable name.
 */
object REQUEST_PHONE_STATE : AcPermissionViewState() {
    override fun equals(other: Any?): Boolean {
        return (other is REQUEST_PHONE_STATE)
    }

    override fun hashCode(): Int {
        return -648428673
    }

    override fun toString(): String {
        return "REQUEST_PHONE_STATE"
    }
}
