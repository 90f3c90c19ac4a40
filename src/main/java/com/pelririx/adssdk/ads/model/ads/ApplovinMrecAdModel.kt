/*
 * Pairs a MaxAdView with its MaxAd as a native model keyed by the view's unit id.
 */
package com.pelririx.adssdk.ads.model.ads

import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxAdView

internal data class ApplovinMrecAdModel(
    val adView: MaxAdView,
    val ad: MaxAd,
    override val timeStamp: Long
) : NativeAdModel(adView.adUnitId, timeStamp)
