/*
 * Enum of the three ad providers: APPLOVIN, GAM and ADMOB.
 */
package info.myapp.allemailaccess.ads.entities

enum class AdProviders {
    APPLOVIN, GAM, ADMOB
}
