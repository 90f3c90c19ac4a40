/*
 * A paid impression, reported through AdManagerCallbacks.onAdRevenuePaid: the network, the format
 * and the unit, with the network's own revenue record.
 */
package com.pelririx.adssdk.ads.model.logs.adshown

import com.applovin.mediation.MaxAd
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.nativead.NativeAd

sealed class AdRevenuePaidLog(val provider: String, val format: String?, val adUnit: String?)

/** AppLovin revenue; data is the paid MaxAd. */
class ApplovinAdLog(ad: MaxAd, network: String, adUnit: String?, adType: String?) :
    AdRevenuePaidLog(network, adType, adUnit) {
    val data: MaxAd = ad
}

/** Google Ad Manager revenue; ad is the native ad that earned it, if it was one. */
class GamAdLog(adUnit: String?, network: String, adType: String?, value: AdValue, val ad: NativeAd? = null) :
    AdRevenuePaidLog(network, adType, adUnit) {
    val adValue: AdValue = value
}

/** AdMob revenue; ad is the native ad that earned it, if it was one. */
class AdMobAdLog(adUnit: String?, network: String, adType: String?, value: AdValue, val ad: NativeAd? = null) :
    AdRevenuePaidLog(network, adType, adUnit) {
    val adValue: AdValue = value
}
