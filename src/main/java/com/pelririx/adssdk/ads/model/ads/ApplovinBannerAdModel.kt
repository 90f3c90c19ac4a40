/*
 * A loaded AppLovin banner view with its MaxAd, keyed by the view's unit id.
 */
package com.pelririx.adssdk.ads.model.ads

import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxAdView

internal data class ApplovinBannerAdModel(
    val adView: MaxAdView,
    val ad: MaxAd?,
    override val timeStamp: Long
) : BannerAdModel(adView.adUnitId, timeStamp)
