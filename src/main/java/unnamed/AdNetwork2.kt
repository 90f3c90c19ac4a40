/*
 * Ad sources with display labels, including app-open and interstitial entries; the companion
 * object is empty.
 */
package unnamed

enum class AdNetwork2(val displayName: String) {
    APPLOVIN("Applovin"),
    GAM("Gam"),
    ADMOB("AdMob"),
    APP_OPEN("AppOpen"),
    INTERSTITIAL("Interstitial");


    companion object
}
