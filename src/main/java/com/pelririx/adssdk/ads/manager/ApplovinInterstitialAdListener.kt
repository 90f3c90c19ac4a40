/*
 * Keeps the interstitial state in step with the AppLovin interstitial: ready once loaded, and
 * preloaded again after it was hidden or failed to show.
 */
package com.pelririx.adssdk.ads.manager

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.pelririx.adssdk.ads.model.logs.adclicked.AdClickedLog
import com.pelririx.adssdk.ads.model.logs.adfailed.AdFailedLoadLog

/**
 * One listener serves one ad unit, whose id goes into the failure and click logs passed to
 * AvAds.callbacks.
 */
internal class ApplovinInterstitialAdListener(
    private val adUnit: String,
    private val avAds: AvAds
) : MaxAdListener {

    override fun onAdLoaded(ad: MaxAd) {
        printFormattedLog("Applovin", "INTERSTITIAL", "onAdLoaded for ad: ${ad.networkName} -- ${ad.creativeId}")
        avAds.setInterstitialReady(isReady = true, isLoading = false)
    }

    /**
     * A failed load clears ready and loading but starts no new preload here; the failure reaches
     * the callbacks only when they are set.
     */
    override fun onAdLoadFailed(adUnitId: String?, error: MaxError) {
        printFormattedLog("Applovin", "INTERSTITIAL", "onAdLoadFailed: ${error.message}")
        avAds.setInterstitialReady(isReady = false, isLoading = false)
        AvAds.callbacks?.onAdFailedToLoad(AdFailedLoadLog("Applovin", "INTERSTITIAL", adUnit, error.toString()))
    }

    /**
     * Showing changes no state; readiness stays as it is until the ad is hidden or fails to show.
     */
    override fun onAdDisplayed(ad: MaxAd) {
        printFormattedLog("Applovin", "INTERSTITIAL", "onAdDisplayed")
    }

    /**
     * Readiness is cleared before the preload, so nothing reports ready until onAdLoaded fires for
     * the new ad.
     */
    override fun onAdHidden(ad: MaxAd) {
        printFormattedLog("Applovin", "INTERSTITIAL", "onAdHidden")
        avAds.setInterstitialReady(isReady = false, isLoading = false)
        avAds.preloadInterstitialAd()
    }

    /**
     * Handled like a hidden ad: state cleared, the next ad preloaded.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        printFormattedLog("Applovin", "INTERSTITIAL", "onAdDisplayFailed: ${error.message}")
        avAds.setInterstitialReady(isReady = false, isLoading = false)
        avAds.preloadInterstitialAd()
    }

    /**
     * A click is only forwarded and leaves the interstitial state alone.
     */
    override fun onAdClicked(ad: MaxAd) {
        printFormattedLog("Applovin", "INTERSTITIAL", "onAdClicked")
        AvAds.callbacks?.onAdClicked(AdClickedLog.ApplovinInterstitialClicked(adUnit, ad))
    }
}
