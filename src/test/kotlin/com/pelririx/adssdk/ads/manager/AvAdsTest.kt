/*
 * Exercises AvAds, which loads native, banner, interstitial and app-open ads from the configured
 * providers and reports each load start, failure, click and paid event to an AdManagerCallbacks.
 * Each test builds an AvAds from config() and then steps the Robolectric main looper, so that
 * delayed loads, retries and publication run. The Recorder keeps every callback in arrival order,
 * so the tests can assert exact sequences of provider and format names.
 */
package com.pelririx.adssdk.ads.manager

import android.content.Context
import android.os.Looper
import android.preference.PreferenceManager
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.sdk.AppLovinPrivacySettings
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.pelririx.adssdk.ads.model.AdManagerCallbacks
import com.pelririx.adssdk.ads.model.ads.ADMOB_NATIVE
import com.pelririx.adssdk.ads.model.ads.APPLOVIN_NATIVE
import com.pelririx.adssdk.ads.model.ads.AdLoadingMode
import com.pelririx.adssdk.ads.model.ads.AdMobAdaptiveAdModel
import com.pelririx.adssdk.ads.model.ads.AdProvider
import com.pelririx.adssdk.ads.model.ads.ApplovinNativeAdModel
import com.pelririx.adssdk.ads.model.ads.GAM_NATIVE
import com.pelririx.adssdk.ads.model.ads.NoAdAvailable
import com.pelririx.adssdk.ads.model.ads.Parallel
import com.pelririx.adssdk.ads.model.ads.Sequential
import com.pelririx.adssdk.ads.model.config.AdManagerConfig
import com.pelririx.adssdk.ads.model.config.BackFillDelayConfig
import com.pelririx.adssdk.ads.model.config.providers.AdMobConfig
import com.pelririx.adssdk.ads.model.config.providers.ApplovinConfig
import com.pelririx.adssdk.ads.model.config.providers.GamConfig
import com.pelririx.adssdk.ads.model.config.providers.interconfigs.InterConfig
import com.pelririx.adssdk.ads.model.logs.adclicked.AdClickedLog
import com.pelririx.adssdk.ads.model.logs.adfailed.AdFailedLoadLog
import com.pelririx.adssdk.ads.model.logs.adshown.AdMobAdLog
import com.pelririx.adssdk.ads.model.logs.adshown.AdRevenuePaidLog
import info.myapp.allemailaccess.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AppTestRunner::class)
class AvAdsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val events = Recorder()

    /**
     * Stores each callback as a list entry. onAdLoadStarted joins the provider and format with a
     * space, which gives entries such as "GAM NATIVE".
     */
    private class Recorder : AdManagerCallbacks {
        val started = mutableListOf<String>()
        val failed = mutableListOf<AdFailedLoadLog>()
        val clicked = mutableListOf<AdClickedLog?>()
        val paid = mutableListOf<AdRevenuePaidLog?>()
        override fun onAdLoadStarted(adProvider: String, adFormat: String) { started += "$adProvider $adFormat" }
        override fun onAdClicked(data: AdClickedLog?) { clicked += data }
        override fun onAdFailedToLoad(data: AdFailedLoadLog) { failed += data }
        override fun onAdRevenuePaid(data: AdRevenuePaidLog?) { paid += data }
    }

    /**
     * Positional arguments in AdManagerConfig's order. Only mode, primary, backfill and inter vary
     * between tests. The unit ids here are the ones the listeners and the MaxAd below report, so
     * their events refer to configured units.
     */
    private fun config(mode: AdLoadingMode, primary: AdProvider?, backfill: AdProvider?, inter: InterConfig? = null) =
        AdManagerConfig(
            2, 2, BackFillDelayConfig(),
            ApplovinConfig("sdk-key", "applovin-native", null),
            GamConfig("gam-native", null, null),
            AdMobConfig("admob-native", null, "admob-adaptive", null),
            "app-open", inter, true, false, true, primary, backfill, mode, null, "test"
        )

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Advances the main looper's clock by the given time and runs the tasks that fall due, which
     * lets the backfill delay be stepped through one millisecond at a time.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * A minimal MaxAd whose unit id is the AppLovin native unit set in config().
     */
    private val maxAd = object : MaxAd {
        override fun getAdUnitId() = "applovin-native"
        override fun getNetworkName() = "AppLovin"
        override fun getCreativeId() = "creative"
        override fun getRevenue() = 0.001
        override fun getRevenuePrecision() = "exact"
        override fun getFormat(): MaxAdFormat = MaxAdFormat.NATIVE
    }

    @Test
    fun preloadsPrimaryAndBackfillInParallelAndPublishesBackfillAfterInitialDelay() {
        // Parallel mode starts both loads inside the constructor, before any looper step, with the
        // primary first and the backfill second.
        val avAds = AvAds(context, config(Parallel, GAM_NATIVE, APPLOVIN_NATIVE), events)
        assertEquals(listOf("GAM NATIVE", "Applovin NATIVE"), events.started)

        val published = avAds.getAdList()
        ApplovinNativeAdListener("applovin-native", avAds).onNativeAdLoaded(null, maxAd)
        // The backfill ad is held back by the delay from the default BackFillDelayConfig: nothing
        // is published after 2,999 ms, and the ad appears at 3,000 ms.
        idleFor(2_999)
        assertTrue(published.value.isNullOrEmpty())
        idleFor(1)
        assertTrue(published.value!!.single() is ApplovinNativeAdModel)
        assertTrue(avAds.getNativeAd() is ApplovinNativeAdModel)
    }

    @Test
    fun sequentialModeFallsBackAndStopsPreloadingAtFailThreshold() {
        val avAds = AvAds(context, config(Sequential, GAM_NATIVE, ADMOB_NATIVE), events)
        // In sequential mode each failed load starts the other provider, so a single idle runs the
        // whole chain of failures.
        idle()
        // Two failures of each provider: the threshold turns both off.
        assertEquals(listOf("GAM", "AdMob", "GAM", "AdMob"), events.failed.map { it.provider })
        val preloading = avAds.preloadingAdsState.value!!
        assertFalse(preloading.isGamNativePreloading || preloading.isAdMobNativePreloading)

        assertTrue(avAds.getNativeAd() is NoAdAvailable)
        assertTrue(avAds.getNextBannerAd() is NoAdAvailable)
        assertTrue(avAds.getSplashBanner() is NoAdAvailable)
        // A further idle must add no failures: with preloading off, the NoAdAvailable misses above
        // start no new loads.
        idle()
        assertEquals(4, events.failed.size)
        // Only the GAM loads report a start through onAdLoadStarted in this chain.
        assertEquals(listOf("GAM NATIVE", "GAM NATIVE"), events.started)
    }

    @Test
    fun interstitialAppOpenAndConsent() {
        // Both native providers are null, so only the interstitial and app-open paths load. The
        // interstitial is already marked as loading right after construction.
        val avAds = AvAds(context, config(Parallel, null, null, InterConfig("inter", null, true)), events)
        assertTrue(avAds._interstitialState.isLoading)
        avAds.loadAppOpenAd()
        // Idling lets both loads fail. That clears the ready and loading flags, while the
        // initialisation and preloading flags stay set.
        idle()
        val state = avAds.interstitialAdState.value!!
        assertTrue(state.isApplovinInitialized && state.preloadingEnabled)
        assertFalse(state.isReady || state.isLoading)
        assertEquals(listOf("INTERSTITIAL", "AOA"), events.failed.map { it.format })
        assertTrue(avAds.getAppOpenAd() is NoAdAvailable)

        // Consent is saved in the prefConsent file under prefConsentValue. Reading it with a
        // default of true makes the assertion fail if nothing was written.
        avAds.setUserConsented(false)
        assertFalse(context.getSharedPreferences("prefConsent", Context.MODE_PRIVATE).getBoolean("prefConsentValue", true))
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Turning do-not-sell on writes gad_rdp = 1 to the default preferences and sets the
        // AppLovin privacy flag. Turning it off removes the key instead of writing 0.
        AvAds.setDoNotSellMyData(true, context)
        assertEquals(1, prefs.getInt("gad_rdp", 0))
        assertTrue(AppLovinPrivacySettings.isDoNotSellSet(context))
        AvAds.setDoNotSellMyData(false, context)
        assertFalse(prefs.contains("gad_rdp"))
    }

    @Test
    fun bannerEventsReachCallbacks() {
        val avAds = AvAds(context, config(Parallel, null, null), events)
        val adView = AdView(context).apply { adUnitId = "admob-adaptive" }
        // Calling onAdLoaded directly acts as a successful banner load. The listener queues the
        // AdView it was given as an AdMobAdaptiveAdModel.
        AdMobBannerAdListener("ADAPTIVE INLINE BANNER", "admob-adaptive", avAds, adView).onAdLoaded()
        val banner = avAds.getNextBannerAd() as AdMobAdaptiveAdModel
        assertSame(adView, banner.adView)

        // The listener attached click and paid listeners to the AdView, so firing them directly
        // must reach the callbacks tagged with the format string given to the listener.
        adView.adListener.onAdClicked()
        adView.onPaidEventListener.onPaidEvent(AdValue(3, "USD", 1_500))
        assertEquals(listOf(AdClickedLog.AdMobBannerClicked("admob-adaptive", "ADAPTIVE INLINE BANNER")), events.clicked)
        val paid = events.paid.single() as AdMobAdLog
        assertEquals("ADAPTIVE INLINE BANNER" to 1_500L, paid.format to paid.adValue.valueMicros)
        assertNull(paid.ad)
    }
}
