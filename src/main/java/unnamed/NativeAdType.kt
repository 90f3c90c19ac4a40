/*
 * Lists native ad formats with their display labels and maps a label back to its entry.
 */
package unnamed

enum class NativeAdType(val displayedName: String) {
    APPLOVIN_NATIVE("Applovin Native"),
    GAM_NATIVE("Gam Native"),
    GAM_ADAPTIVE("Gam Adaptive"),
    ADMOB_NATIVE("AdMob Native"),
    ADMOB_ADAPTIVE("AdMob Adaptive"),
    Null("Null");

    companion object {
        @JvmStatic
        fun fromDisplayName(name: String): NativeAdType? {
            // Returns null when no label matches exactly.
            return entries.firstOrNull { it.displayedName == name }
        }
    }
}
