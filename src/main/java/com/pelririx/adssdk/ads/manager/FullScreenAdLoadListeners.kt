/*
 * Load callbacks of the Ad Manager interstitial and the AdMob app-open ad.
 */
package com.pelririx.adssdk.ads.manager

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.pelririx.adssdk.ads.model.ads.AdMobAppOpenAdModel
import com.pelririx.adssdk.ads.model.logs.adfailed.AdFailedLoadLog

/** Keeps the loaded interstitial for showInterstitialAd and marks the state ready. */
internal class GamInterstitialLoadListener(
    private val adUnit: String,
    private val avAds: AvAds
) : AdManagerInterstitialAdLoadCallback() {

    /**
     * Each listener is built for one avAds, so the result goes to that instance only, and any
     * earlier gamInterstitialAd is replaced.
     */
    override fun onAdLoaded(ad: AdManagerInterstitialAd) {
        printFormattedLog("GAM", "INTERSTITIAL", "onAdLoaded with adUnit: $adUnit")
        // The ad is stored before setInterstitialReady runs, so it is already in place when the
        // state reports ready.
        avAds.gamInterstitialAd = ad
        avAds.setInterstitialReady(isReady = true, isLoading = false)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        printFormattedLog("GAM", "INTERSTITIAL", "onAdFailedToLoad with adUnit: $adUnit -- $error")
        // Only the loading flag is cleared. Unlike the native listeners, no fail counter is bumped
        // and no backfill provider is asked.
        avAds.setInterstitialLoadingState(false)
        AvAds.callbacks?.onAdFailedToLoad(AdFailedLoadLog("GAM", "INTERSTITIAL", adUnit, error.toString()))
    }
}

/** Caches the loaded app-open ad until getAppOpenAd hands it out. */
internal class AppOpenAdLoadListener(
    private val adUnit: String,
    private val avAds: AvAds
) : AppOpenAd.AppOpenAdLoadCallback() {

    override fun onAdLoaded(ad: AppOpenAd) {
        printFormattedLog("AdMob", "AOA", "onAdLoaded with adUnit: $adUnit")
        // Stamped with avAds.timeStamp, from which secondsSinceAdWasLoaded measures its age.
        avAds.storeAd(AdMobAppOpenAdModel(ad, adUnit, avAds.timeStamp))
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        // A failed app-open load touches no AvAds state at all. It is only logged and reported
        // through callbacks, if any are set.
        printFormattedLog("AdMob", "AOA", "onAdFailedToLoad with adUnit: $adUnit -- $error")
        AvAds.callbacks?.onAdFailedToLoad(AdFailedLoadLog("AdMob", "AOA", adUnit, error.toString()))
    }
}
