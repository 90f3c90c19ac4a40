/*
 * Load listeners of the AdMob and Ad Manager banner views AvAds creates: a loaded view is cached by
 * its format tag; a failed one is destroyed, counted against the fail threshold and handed over to
 * the backfill provider. After a load AvAds replaces them with click and paid-event listeners.
 */
package com.pelririx.adssdk.ads.manager

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.pelririx.adssdk.ads.model.ads.ADMOB_ADAPTIVE
import com.pelririx.adssdk.ads.model.ads.ADMOB_MREC
import com.pelririx.adssdk.ads.model.ads.GAM_ADAPTIVE
import com.pelririx.adssdk.ads.model.ads.GAM_MREC
import com.pelririx.adssdk.ads.model.logs.adclicked.AdClickedLog
import com.pelririx.adssdk.ads.model.logs.adfailed.AdFailedLoadLog

/**
 * adFormatTag decides both where AvAds files the loaded view and which backfill provider a failed
 * load maps to.
 */
internal class AdMobBannerAdListener(
    private val adFormatTag: String,
    private val adUnit: String,
    private val avAds: AvAds,
    private val adView: AdView
) : AdListener() {

    override fun onAdLoaded() {
        // Everything on success is left to setAdMobBannerViewLoaded, which receives this view,
        // unit and tag.
        avAds.setAdMobBannerViewLoaded(adView, adUnit, adFormatTag)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        printFormattedLog("AdMob", adFormatTag, "onAdFailedToLoad with adUnit: $adUnit -- $error")
        avAds.setAdMobLoadingState(false, adFormatTag)
        // The counter is bumped before handleNativeLoadFailed runs, so the handover already sees
        // this failure in the counts.
        avAds.setIncrementAdMobFailCounter(adFormatTag)
        // A failed view is never cached, so it is destroyed here, and nothing may use it after
        // this line.
        adView.destroy()
        AvAds.callbacks?.onAdFailedToLoad(AdFailedLoadLog("AdMob", adFormatTag, adUnit, error.toString()))
        // Tags map to providers: "MREC" gives ADMOB_MREC and "ADAPTIVE INLINE BANNER" gives
        // ADMOB_ADAPTIVE, while any other tag passes null.
        avAds.handleNativeLoadFailed(
            when (adFormatTag) {
                "MREC" -> ADMOB_MREC
                "ADAPTIVE INLINE BANNER" -> ADMOB_ADAPTIVE
                else -> null
            }
        )
    }
}

/**
 * Mirrors AdMobBannerAdListener for Ad Manager views, using the GAM loading, counter and loaded
 * setters.
 */
internal class GamBannerAdListener(
    private val adFormatTag: String,
    private val adUnit: String,
    private val avAds: AvAds,
    private val adView: AdManagerAdView
) : AdListener() {

    override fun onAdLoaded() {
        avAds.setGamBannerViewLoaded(adView, adUnit, adFormatTag)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        printFormattedLog("GAM", adFormatTag, "onAdFailedToLoad with adUnit: $adUnit -- $error")
        avAds.setGamLoadingState(false, adFormatTag)
        avAds.setIncrementGamFailCounter(adFormatTag)
        // Destroyed for the same reason as the AdMob view: a failed view is never cached.
        adView.destroy()
        AvAds.callbacks?.onAdFailedToLoad(AdFailedLoadLog("GAM", adFormatTag, adUnit, error.toString()))
        // Same tag mapping as the AdMob listener, to GAM_MREC or GAM_ADAPTIVE, or null for any
        // other tag.
        avAds.handleNativeLoadFailed(
            when (adFormatTag) {
                "MREC" -> GAM_MREC
                "ADAPTIVE INLINE BANNER" -> GAM_ADAPTIVE
                else -> null
            }
        )
    }
}

/** The anchored banner is not cached: its listener only logs and reports clicks. */
internal class AdMobAdaptiveAnchorAdListener(private val adUnit: String) : AdListener() {

    override fun onAdLoaded() {
        printFormattedLog("AdMob", "ADAPTIVE ANCHOR BANNER", "onAdLoaded with adUnit: $adUnit")
    }

    /**
     * The anchored banner has no loading flag, fail counter or backfill, so a failure is only
     * logged and reported.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        printFormattedLog("AdMob", "ADAPTIVE ANCHOR BANNER", "onAdFailedToLoad with adUnit: $adUnit -- $error")
        AvAds.callbacks?.onAdFailedToLoad(AdFailedLoadLog("AdMob", "ADAPTIVE ANCHOR BANNER", adUnit, error.toString()))
    }

    override fun onAdClicked() {
        printFormattedLog("AdMob", "ADAPTIVE ANCHOR BANNER", "Ad Clicked for adUnit: $adUnit")
        // The format string is fixed because this listener only serves the anchored banner.
        AvAds.callbacks?.onAdClicked(AdClickedLog.AdMobBannerClicked(adUnit, "ADAPTIVE ANCHOR BANNER"))
    }
}
