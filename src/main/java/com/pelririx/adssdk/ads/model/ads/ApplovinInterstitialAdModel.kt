/*
 * An AppLovin interstitial keyed by its unit.
 */
package com.pelririx.adssdk.ads.model.ads

import com.applovin.mediation.ads.MaxInterstitialAd

internal data class ApplovinInterstitialAdModel(
    val ad: MaxInterstitialAd,
    val adUnit: String,
    override val timeStamp: Long
) : AdModel()
