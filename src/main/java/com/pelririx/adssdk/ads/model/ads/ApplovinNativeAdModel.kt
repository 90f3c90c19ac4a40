/*
 * An AppLovin native ad with the view the loader rendered it into, if any.
 */
package com.pelririx.adssdk.ads.model.ads

import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdView

internal data class ApplovinNativeAdModel(
    val view: MaxNativeAdView?,
    val ad: MaxAd?,
    override val adUnit: String?,
    override val timeStamp: Long
) : NativeAdModel(adUnit, timeStamp)
