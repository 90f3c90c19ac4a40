/*
 * What AvAds reports through AdManagerCallbacks.onAdClicked, one case per provider and format.
 */
package com.pelririx.adssdk.ads.model.logs.adclicked

import com.applovin.mediation.MaxAd

/**
 * Sealed, so a when over it can be exhaustive. Only the AppLovin cases carry the MaxAd, the native
 * cases carry just the unit, and only the banner cases add a format string such as "ADAPTIVE
 * ANCHOR BANNER".
 */
sealed class AdClickedLog {
    data class ApplovinNativeClicked(val adUnit: String, val ad: MaxAd) : AdClickedLog()
    data class ApplovinMrecClicked(val adUnit: String, val ad: MaxAd) : AdClickedLog()
    data class ApplovinInterstitialClicked(val adUnit: String, val ad: MaxAd) : AdClickedLog()
    data class GamNativeClicked(val adUnit: String) : AdClickedLog()
    data class AdMobNativeClicked(val adUnit: String) : AdClickedLog()
    data class GamBannerClicked(val adUnit: String, val format: String) : AdClickedLog()
    data class AdMobBannerClicked(val adUnit: String, val format: String) : AdClickedLog()
}
