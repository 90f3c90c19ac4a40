/*
 * Two loading modes with display labels. fromDisplayName returns the entry with an exactly
 * matching label, or null.
 */
package unnamed

enum class LoadingMode(val displayName: String) {
    SEQUENTIAL("Sequential"),
    PARALLEL("Parallel");

    companion object {
        @JvmStatic
        fun fromDisplayName(name: String): LoadingMode? =
            entries.find { it.displayName == name }
    }
}
