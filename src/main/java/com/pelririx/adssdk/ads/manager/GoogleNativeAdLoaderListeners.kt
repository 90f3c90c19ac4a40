/*
 * Ad listeners of the AdMob and Ad Manager native loaders: the loaded ad itself arrives through the
 * loader's forNativeAd callback; a failure counts against the fail threshold and hands over to the
 * backfill provider; clicks are reported.
 */
package com.pelririx.adssdk.ads.manager

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.pelririx.adssdk.ads.model.ads.ADMOB_NATIVE
import com.pelririx.adssdk.ads.model.ads.GAM_NATIVE
import com.pelririx.adssdk.ads.model.logs.adclicked.AdClickedLog
import com.pelririx.adssdk.ads.model.logs.adfailed.AdFailedLoadLog

/**
 * Since onAdLoaded is not overridden, this listener changes AvAds state only on failure, and
 * clicks go straight to the callbacks.
 */
internal class AdMobNativeAdLoaderListener(
    private val adUnit: String,
    private val avAds: AvAds
) : AdListener() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        printFormattedLog("AdMob", "NATIVE", "onAdFailedToLoad with adUnit: $adUnit -- $error")
        // The flag is cleared and the counter bumped before the handover, so
        // handleNativeLoadFailed sees this load as finished and counted.
        avAds.setAdMobLoadingState(false, "NATIVE")
        avAds.setIncrementAdMobFailCounter("NATIVE")
        AvAds.callbacks?.onAdFailedToLoad(AdFailedLoadLog("AdMob", "NATIVE", adUnit, error.toString()))
        // Always hands over ADMOB_NATIVE, because this loader serves only the native format.
        avAds.handleNativeLoadFailed(ADMOB_NATIVE)
    }

    override fun onAdClicked() {
        printFormattedLog("AdMob", "NATIVE", "Ad Clicked for adUnit: $adUnit")
        // The click log carries only the unit; unlike the AppLovin native case, no ad object is
        // passed.
        AvAds.callbacks?.onAdClicked(AdClickedLog.AdMobNativeClicked(adUnit))
    }
}

/**
 * Same flow as AdMobNativeAdLoaderListener, using the GAM setters and the GAM fail counter.
 */
internal class GamNativeAdLoaderListener(
    private val adUnit: String,
    private val avAds: AvAds
) : AdListener() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        printFormattedLog("GAM", "NATIVE", "onAdFailedToLoad with adUnit: $adUnit -- $error")
        avAds.setGamLoadingState(false, "NATIVE")
        avAds.setIncrementGamFailCounter("NATIVE")
        AvAds.callbacks?.onAdFailedToLoad(AdFailedLoadLog("GAM", "NATIVE", adUnit, error.toString()))
        // Passes GAM_NATIVE, while the GAM banner listener passes GAM_MREC or GAM_ADAPTIVE
        // instead.
        avAds.handleNativeLoadFailed(GAM_NATIVE)
    }

    override fun onAdClicked() {
        printFormattedLog("GAM", "NATIVE", "Ad Clicked for adUnit: $adUnit")
        // As with AdMob, the click report carries the unit but not the NativeAd itself.
        AvAds.callbacks?.onAdClicked(AdClickedLog.GamNativeClicked(adUnit))
    }
}
