/*
 * Ad formats by network, each with a display label. fromDisplayName matches labels exactly and
 * returns Kotlin null on no match; the Null constant is a separate value.
 */
package unnamed

enum class AdFormat(val displayName: String) {
    APPLOVIN_NATIVE("Applovin Native"),
    APPLOVIN_MREC("Applovin Mrec"),
    GAM_NATIVE("Gam Native"),
    GAM_MREC("Gam Mrec"),
    GAM_ADAPTIVE("Gam Adaptive"),
    ADMOB_NATIVE("AdMob Native"),
    ADMOB_ADAPTIVE("AdMob Adaptive"),
    ADMOB_MREC("AdMob Mrec"),
    Null("Null");


    companion object {
        @JvmStatic
        fun fromDisplayName(name: String): AdFormat? {
            return entries.find { it.displayName == name }
        }
    }
}
