/*
 * Two-state toggle whose labels map back to constants by exact, case-sensitive match, giving null
 * otherwise.
 */
package unnamed

enum class ToggleState(val displayName: String) {
    ENABLED("Enabled"),
    DISABLED("Disabled");

    companion object {
        @JvmStatic
        fun fromDisplayName(name: String): ToggleState? {
            return entries.find { it.displayName == name }
        }
    }
}
