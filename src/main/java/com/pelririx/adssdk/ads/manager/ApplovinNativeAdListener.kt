/*
 * Receives the shared AppLovin native loader's results: a loaded ad is cached, a failure counts
 * against the fail threshold and hands over to the backfill provider.
 */
package com.pelririx.adssdk.ads.manager

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.pelririx.adssdk.ads.model.ads.APPLOVIN_NATIVE
import com.pelririx.adssdk.ads.model.ads.ApplovinNativeAdModel
import com.pelririx.adssdk.ads.model.logs.adclicked.AdClickedLog
import com.pelririx.adssdk.ads.model.logs.adfailed.AdFailedLoadLog

@Suppress("DEPRECATION")
internal class ApplovinNativeAdListener(
    private val adUnit: String,
    private val avAds: AvAds
) : MaxNativeAdListener() {

    override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
        printFormattedLog("Applovin", "NATIVE", "onNativeAdLoaded for ad: ${ad.networkName} -- ${ad.creativeId}")
        // Stored while firstApplovinLoad still holds, so a first AppLovin backfill ad waits the
        // initial delay; the refill after clearing the flag may request the next one.
        avAds.storeAd(ApplovinNativeAdModel(nativeAdView, ad, adUnit, avAds.timeStamp))
        avAds._adLoadingState = avAds._adLoadingState.copy(applovinNativeLoading = false)
        avAds.firstApplovinLoad = false
        avAds.fillUpAdList()
    }

    override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError) {
        printFormattedLog("Applovin", "NATIVE", "onNativeAdLoadFailed: ${error.message}")
        avAds.adLoadFailCounter.applovinNativeFailedLoadCounter++
        if (avAds.adLoadFailCounter.applovinNativeFailedLoadCounter >= avAds.config.failThreshold) {
            avAds.setApplovinPreloading(false)
        }
        avAds._adLoadingState = avAds._adLoadingState.copy(applovinNativeLoading = false)
        AvAds.callbacks?.onAdFailedToLoad(AdFailedLoadLog("Applovin", "NATIVE", adUnit, error.toString()))
        avAds.handleNativeLoadFailed(APPLOVIN_NATIVE)
    }

    override fun onNativeAdClicked(ad: MaxAd) {
        printFormattedLog("Applovin", "NATIVE", "onNativeAdClicked")
        AvAds.callbacks?.onAdClicked(AdClickedLog.ApplovinNativeClicked(adUnit, ad))
    }
}
