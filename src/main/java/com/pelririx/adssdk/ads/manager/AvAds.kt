/*
 * Coordinates loading, caching and hand-out of ads from AppLovin MAX, Google AdMob and Google Ad
 * Manager, for native, MREC, adaptive banner, app-open and interstitial formats. Construction
 * starts the SDKs, and their ready and load callbacks call fillUpAdList. fillUpAdList decides,
 * from the loading mode, the preload quota, the per-format in-flight flags and the failure
 * counters, whether to request more ads from the primary or the backfill provider. Every loaded ad
 * goes through storeAd into the shared adList and is published through LiveData, either at once or
 * after a backfill delay. Public getters remove an ad from adList and usually trigger a refill.
 * All state lives in underscore-prefixed properties whose setters post to LiveData, so they must
 * be replaced with copies rather than changed in place.
 */
package com.pelririx.adssdk.ads.manager

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.preference.PreferenceManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.pelririx.adssdk.ads.model.AdManagerCallbacks
import com.pelririx.adssdk.ads.model.PreloadingState
import com.pelririx.adssdk.ads.model.ads.ADMOB_ADAPTIVE
import com.pelririx.adssdk.ads.model.ads.ADMOB_MREC
import com.pelririx.adssdk.ads.model.ads.ADMOB_NATIVE
import com.pelririx.adssdk.ads.model.ads.APPLOVIN_MREC
import com.pelririx.adssdk.ads.model.ads.APPLOVIN_NATIVE
import com.pelririx.adssdk.ads.model.ads.AdInterstitialState
import com.pelririx.adssdk.ads.model.ads.AdLoadFailCounter
import com.pelririx.adssdk.ads.model.ads.AdLoadingState
import com.pelririx.adssdk.ads.model.ads.AdMobAdaptiveAdModel
import com.pelririx.adssdk.ads.model.ads.AdMobAppOpenAdModel
import com.pelririx.adssdk.ads.model.ads.AdMobMrecAdModel
import com.pelririx.adssdk.ads.model.ads.AdMobNativeAdModel
import com.pelririx.adssdk.ads.model.ads.AdModel
import com.pelririx.adssdk.ads.model.ads.secondsSinceAdWasLoaded
import com.pelririx.adssdk.ads.model.ads.AdProvider
import com.pelririx.adssdk.ads.model.ads.AppOpenAdModel
import com.pelririx.adssdk.ads.model.ads.ApplovinBannerAdModel
import com.pelririx.adssdk.ads.model.ads.ApplovinInterstitialAdModel
import com.pelririx.adssdk.ads.model.ads.ApplovinMrecAdModel
import com.pelririx.adssdk.ads.model.ads.ApplovinNativeAdModel
import com.pelririx.adssdk.ads.model.ads.GAM_ADAPTIVE
import com.pelririx.adssdk.ads.model.ads.GAM_MREC
import com.pelririx.adssdk.ads.model.ads.GAM_NATIVE
import com.pelririx.adssdk.ads.model.ads.GamAdaptiveAdModel
import com.pelririx.adssdk.ads.model.ads.GamMrecAdModel
import com.pelririx.adssdk.ads.model.ads.GamNativeAdModel
import com.pelririx.adssdk.ads.model.ads.NativeAdModel
import com.pelririx.adssdk.ads.model.ads.NoAdAvailable
import com.pelririx.adssdk.ads.model.ads.Parallel
import com.pelririx.adssdk.ads.model.ads.RenderAdSize
import com.pelririx.adssdk.ads.model.ads.Sequential
import com.pelririx.adssdk.ads.model.config.AdManagerConfig
import com.pelririx.adssdk.ads.model.logs.adclicked.AdClickedLog
import com.pelririx.adssdk.ads.model.logs.adshown.AdMobAdLog
import com.pelririx.adssdk.ads.model.logs.adshown.ApplovinAdLog
import com.pelririx.adssdk.ads.model.logs.adshown.GamAdLog
import com.pelririx.adssdk.ads.rendering.renderNativeAd
import com.pelririx.logging.sdk.AdbLoggingController
import com.facebook.ads.AdSettings
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

/**
 * One instance owns all cached ads, and its constructor starts SDK initialisation at once, so
 * config must be complete before construction. The callbacks passed in are also copied into the
 * companion's static field, so the most recently constructed instance decides where every listener
 * that reads callbacks reports.
 */
class AvAds(
    internal val context: Context,
    val config: AdManagerConfig,
    private val adManagerCallbacks: AdManagerCallbacks
) {

    /**
     * Caps the per-format preload quota at 3: a configured 5 gives 3 and a configured 2 stays 2.
     * With 0 or a negative value, shouldPreloadedNativeAds is always false, so only the has-no-ads
     * check in fillUpPrimaryNativeAd can start primary loads.
     */
    private val preloadAmount = if (config.preloadAmount < 3) config.preloadAmount else 3

    /**
     * The single reusable MAX interstitial. It is created only when the interstitial ad unit is
     * non-blank, and every use goes through a null-safe call, so with no unit configured, loading
     * and showing an AppLovin interstitial do nothing.
     */
    private var applovinInterstitialAd: MaxInterstitialAd? = null
    /**
     * Never assigned in this class. showInterstitialAd falls back to it whenever it is non-null
     * and the AppLovin interstitial is not ready.
     */
    internal var gamInterstitialAd: AdManagerInterstitialAd? = null
    @Suppress("DEPRECATION")
    internal var nativeAdLoader: MaxNativeAdLoader? = null
    /**
     * Preloading starts enabled only when the interstitial config exists and asks for it. Because
     * the setter posts every assignment, fields must be changed by assigning a copy; changing the
     * object in place would reach no observer.
     */
    internal var _interstitialState = AdInterstitialState(preloadingEnabled = config.interConfig?.preloading ?: false)
        set(value) {
            field = value
            // postValue lets SDK callbacks on any thread update state. When several assignments
            // happen before the main thread runs, observers receive only the latest one.
            interstitialAdState.postValue(value)
        }
    /**
     * Seeded with the initial state, so an observer gets a value as soon as it subscribes.
     */
    val interstitialAdState = MutableLiveData(_interstitialState)
    /**
     * The single cache of loaded but not yet handed-out ads of every format and provider. storeAd
     * appends and the getters find by type and remove, so insertion order decides which ad of a
     * type is handed out first.
     */
    internal val adList = mutableListOf<AdModel>()
    /**
     * Picks initialBackFillDelay instead of backFillDelay in delayedUpdateAdList. This class only
     * reads it.
     */
    internal var firstApplovinLoad = true
    /**
     * Failure counts per provider and format. When a count reaches config.failThreshold, that
     * format's preloading is switched off. Counts are never lowered on success; they go back to 0
     * only when preloading for the format is enabled again.
     */
    internal var adLoadFailCounter = AdLoadFailCounter()
    /**
     * The LiveData handed out by getAdList. Every post passes the same mutable adList instance, so
     * observers hold a live reference whose contents can change before the next post arrives.
     */
    private val adModelList by lazy { MutableLiveData<List<AdModel>>() }
    /**
     * In-flight flags, one per provider and format. Each loader checks its flag and sets it before
     * requesting, so a second request for the same format is refused until the flag is cleared.
     */
    internal var _adLoadingState = AdLoadingState()
        set(value) {
            field = value
            isAdManagerLoading.postValue(value)
        }
    /**
     * Observers receive every copy assigned to _adLoadingState, including short-lived states that
     * the next assignment replaces before delivery.
     */
    val isAdManagerLoading = MutableLiveData(_adLoadingState)
    /**
     * Whether each format may be refilled automatically, as checked by canLoadAd. It starts all
     * true, but the init block replaces it at once with config.preloadingEnabled. AppLovin native
     * and AppLovin MREC share the single isApplovinPreloading flag.
     */
    private var _preloadingAdState = PreloadingState(
        isApplovinPreloading = true,
        isAdMobNativePreloading = true,
        isAdMobAdaptivePreloading = true,
        isAdMobMrecPreloading = true,
        isGamAdaptivePreloading = true,
        isGamMrecPreloading = true,
        isGamNativePreloading = true
    )
        set(value) {
            field = value
            preloadingAdsState.postValue(value)
        }

    val preloadingAdsState = MutableLiveData(_preloadingAdState)

    companion object {
        // Static so that listener objects built from an instance can report revenue, clicks and
        // load starts. Each new AvAds overwrites it, and it is null until the first instance is
        // constructed.
        var callbacks: AdManagerCallbacks? = null


        // Applies a do-not-sell choice in three places at once: the AppLovin privacy setting, a
        // flag in the default shared preferences, and the Audience Network AdSettings
        // data-processing options. Being static, it can be called before any AvAds exists.
        @JvmStatic
        fun setDoNotSellMyData(doNotSell: Boolean, context: Context) {
            AppLovinPrivacySettings.setDoNotSell(doNotSell, context)
            when (doNotSell) {
                true -> {
                    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

                    val editor = sharedPreferences.edit()

                    // Turning the choice on writes the key with value 1. Turning it off removes
                    // the key rather than writing 0, so an unset key and a false choice look the
                    // same.
                    editor.putInt("gad_rdp", 1)
                    editor.apply()
                }
                false -> {
                    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
                    val editor = sharedPreferences.edit()
                    editor.remove("gad_rdp")
                    editor.apply()
                }
            }
            // The true branch passes the option string with two integer arguments. The false
            // branch passes an empty option array.
            if (doNotSell) {
                AdSettings.setDataProcessingOptions(arrayOf("LDU"), 0, 0)
            } else {
                AdSettings.setDataProcessingOptions(arrayOf())
            }
        }
    }

    /**
     * Kotlin runs property initialisers in declaration order before this block, so the LiveData
     * fields already exist when the setters called below post to them.
     */
    init {
        AdbLoggingController.setConsumerType(AdbLoggingController.ConsumerType.LIBRARY)
        printFormattedLog("Init", "Default", "AVAds Initialization started")
        // Published before any SDK setup, because listeners created during setup report through
        // the companion field.
        callbacks = adManagerCallbacks
        // When preloading is enabled, this already calls fillUpAdList before any SDK or loader is
        // set up. Providers whose loader does not yet exist simply skip, and the later AppLovin
        // native setup and the Google init callback each call fillUpAdList again.
        setNativeAdPreloading(config.preloadingEnabled)
        setupApplovin(context, config)
        initInterstitials()
        initGoogleAds()
        logConsent(context)
        logConfig(config)
        // Mirrors the library's logging switch onto the AppLovin SDK. Comparing with true also
        // treats a null switch as off.
        AppLovinSdk.getInstance(context).settings.isVerboseLogging = AdbLoggingController.isLoggingEnabled() == true
    }

    /**
     * Dispatches one load for a provider. Each target checks its own ad unit and in-flight flag,
     * so repeated calls do not start duplicate requests. Preloading flags are not checked here;
     * canLoadAd does that. A null provider does nothing, and the adaptive formats take
     * config.adaptiveMaxHeight as their height.
     */
    private fun loadNativeAd(provider: AdProvider?) {
        when (provider) {
            APPLOVIN_NATIVE -> loadApplovinNativeTemplateAd()
            APPLOVIN_MREC -> loadApplovinMrecAd()
            GAM_NATIVE -> loadGamNativeAd()
            GAM_MREC -> loadGamMrecBannerAd()
            GAM_ADAPTIVE -> singleLoadGamAdaptiveInlineBannerAd(config.adaptiveMaxHeight)
            ADMOB_NATIVE -> loadAdMobNative()
            ADMOB_ADAPTIVE -> singleLoadAdMobAdaptiveInlineBannerAd(config.adaptiveMaxHeight)
            ADMOB_MREC -> singleLoadAdMobMrecBannerAd()
            null -> {}
        }
    }

    /**
     * The public trigger always asks the primary provider, ignoring both the preloading flags and
     * the preload quota. It then also asks the backfill provider when
     * shouldLoadAutomaticBackFillAd allows it, which is checked after the primary request was
     * issued.
     */
    fun loadNativeAd() {
        loadNativeAd(primaryNativeAdProvider)
        if (shouldLoadAutomaticBackFillAd()) {
            loadNativeAd(backFillNativeAdProvider)
        }
    }

    /**
     * Helper method to determine if the given provider is available to load ads
     *
     * @return if ads from the provider can be loaded
     */
    private fun canLoadAd(provider: AdProvider?): Boolean {
        // Gates automatic refills. It is true only when the format is idle and its preloading flag
        // is on. A null provider can never load, and a failure that disables AppLovin preloading
        // blocks both AppLovin formats.
        return when (provider) {
            APPLOVIN_NATIVE -> !_adLoadingState.applovinNativeLoading && _preloadingAdState.isApplovinPreloading
            APPLOVIN_MREC -> !_adLoadingState.applovinMrecLoading && _preloadingAdState.isApplovinPreloading
            GAM_NATIVE -> !_adLoadingState.gamNativeLoading && _preloadingAdState.isGamNativePreloading
            GAM_MREC -> !_adLoadingState.gamMrecLoading && _preloadingAdState.isGamMrecPreloading
            ADMOB_NATIVE -> !_adLoadingState.admobNativeLoading && _preloadingAdState.isAdMobNativePreloading
            ADMOB_ADAPTIVE -> !_adLoadingState.admobAdaptiveLoading && _preloadingAdState.isAdMobAdaptivePreloading
            ADMOB_MREC -> !_adLoadingState.admobMrecLoading && _preloadingAdState.isAdMobMrecPreloading
            GAM_ADAPTIVE -> !_adLoadingState.gamAdaptiveLoading && _preloadingAdState.isGamAdaptivePreloading
            null -> false
        }
    }

    /**
     * Builds the interstitial once, wires its load listener and a revenue listener, marks the
     * state, then preloads. A null or blank unit leaves applovinInterstitialAd null and only logs.
     */
    private fun createApplovinInterAdLoader(adUnit: String?) {
        if (!adUnit.isNullOrBlank()) {
            applovinInterstitialAd = MaxInterstitialAd(adUnit, context).apply {
                setListener(ApplovinInterstitialAdListener(adUnit, this@AvAds))
            }
            // Revenue goes to the static callbacks together with the unit captured here, so the
            // log carries the configured unit string.
            applovinInterstitialAd?.setRevenueListener { ad ->
                printFormattedLog(
                    "Applovin",
                    "INTERSTITIAL",
                    "Impression - onRevenue paid for creativeId: ${ad.creativeId} -- network: ${ad.networkName}"
                )
                callbacks?.onAdRevenuePaid(
                    ApplovinAdLog(
                        ad = ad,
                        network = "Applovin",
                        adUnit = adUnit,
                        adType = "INTERSTITIAL"
                    )
                )
            }
            // Current state with its first flag set, all other values kept
            _interstitialState = AdInterstitialState(
                true,
                _interstitialState.component2(),
                _interstitialState.preloadingEnabled,
                _interstitialState.isReady,
                _interstitialState.isLoading
            )
            // Runs after the listeners are attached, so the first load's outcome reaches
            // ApplovinInterstitialAdListener. It loads only when interstitial preloading is on.
            preloadInterstitialAd()
        } else {
            printFormattedLog("Applovin", "INTERSTITIAL", "Not loading. Ad-unit is null or blank")
        }
    }

    /**
     * Creates a fresh MAX MREC view for every load request. On success the view itself becomes the
     * cached ad, so each ApplovinMrecAdModel owns its own view, and destroyAd destroys that view.
     * This method does not attach the view to any parent.
     */
    @Suppress("DEPRECATION")
    private fun createApplovinMrecAdView(adUnit: String): MaxAdView {
        val adView = MaxAdView(adUnit, MaxAdFormat.MREC, context)

        adView.setListener(object : MaxAdViewAdListener {
            override fun onAdCollapsed(ad: MaxAd) {
                printFormattedLog("Applovin", "MREC", "onAdCollapsed")
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                printFormattedLog("Applovin", "MREC", "onAdDisplayFailed")
            }

            override fun onAdDisplayed(ad: MaxAd) {
                printFormattedLog(
                    "Applovin",
                    "MREC",
                    "onAdDisplayed for ad ${ad.networkName} -- ${ad.creativeId}"
                )
            }

            override fun onAdExpanded(ad: MaxAd) {
                printFormattedLog("Applovin", "MREC", "onAdExpanded")
            }

            override fun onAdHidden(ad: MaxAd) {
                printFormattedLog("Applovin", "MREC", "onAdHidden")
            }

            // Failure path: count one failure, and once the count reaches failThreshold switch
            // AppLovin preloading off. That also stops automatic AppLovin native refills, since
            // both formats share the flag. Then clear the in-flight flag and let
            // handleNativeLoadFailed try the backfill. With failThreshold 3, the third failure
            // disables preloading.
            override fun onAdLoadFailed(ad: String?, error: MaxError) {
                printFormattedLog("Applovin", "MREC", "onAdLoadFailed")
                adLoadFailCounter.applovinMrecFailedLoadCounter++

                if (adLoadFailCounter.applovinMrecFailedLoadCounter
                    >= config.failThreshold
                ) {
                    setApplovinPreloading(false)
                }
                // Cleared before the backfill attempt. Every AppLovin MREC load checks this flag,
                // so leaving it set would refuse all later MREC loads.
                _adLoadingState = _adLoadingState.copy(applovinMrecLoading = false)
                handleNativeLoadFailed(APPLOVIN_MREC)
            }

            // Stores the view with its load time, clears the in-flight flag, then refills. storeAd
            // already calls fillUpAdList, but at that point the MREC flag is still set. This
            // second call, made after clearing, is what lets another MREC be requested up to the
            // preload quota.
            override fun onAdLoaded(ad: MaxAd) {
                printFormattedLog(
                    "Applovin",
                    "MREC",
                    "onAdLoaded for ad: ${ad.networkName} -- ${ad.creativeId}"
                )
                storeAd(ApplovinMrecAdModel(adView, ad, timeStamp = timeStamp))
                _adLoadingState = _adLoadingState.copy(applovinMrecLoading = false)
                fillUpAdList()
            }

            override fun onAdClicked(ad: MaxAd) {
                printFormattedLog("Applovin", "MREC", "onAdClicked")
                callbacks?.onAdClicked(AdClickedLog.ApplovinMrecClicked(adUnit, ad))
            }

        })

        // Each MREC view reports its own revenue through the static callbacks, tagged with the
        // unit it was created for.
        adView.setRevenueListener { ad ->
            callbacks?.onAdRevenuePaid(
                ApplovinAdLog(
                    ad = ad,
                    network = "Applovin",
                    adUnit = adUnit,
                    adType = "MREC"
                )
            )

            printFormattedLog(
                "Applovin",
                "MREC",
                "ad revenue paid for ${ad.creativeId} " +
                        "- provider: ${ad.networkName} - revenue: ${ad.revenue} - revenue precision: ${ad.revenuePrecision}"
            )
        }

        // Calculate the width and height of ad in density-independent pixels
        val widthDp = 300
        val heightDp = 250
        // Calculate the width and height of ad in pixels based on the device's screen density
        val widthPx = AppLovinSdkUtils.dpToPx(adView.context, widthDp)
        val heightPx = AppLovinSdkUtils.dpToPx(adView.context, heightDp)

        // Set the ad view's width and height to the calculated values
        val params = FrameLayout.LayoutParams(widthPx, heightPx)
        // Fixed centred FrameLayout params: the view is 300x250 dp whatever its container, so on a
        // screen of density 3.0 it becomes 900x750 px.
        params.gravity = Gravity.CENTER
        adView.layoutParams = params
        return adView
    }

    /**
     * Publishes adList after a delay instead of at once. storeAd uses it in Parallel mode for
     * native and MREC ads that are not of the primary provider's format. The ad is already in
     * adList during the delay, so getters can hand it out before observers are notified.
     */
    private fun delayedUpdateAdList() {
        printFormattedLog(
            "Backfill",
            "Ads",
            "Started ${config.backFillDelay.backFillDelay}  -- " +
                    "First Applovin load $firstApplovinLoad"
        )
        // The no-argument Handler binds to the calling thread's Looper and throws when that thread
        // has none, so this must run on a Looper thread such as the main thread.
        val handler = Handler()
        handler.postDelayed(
            {
                printFormattedLog(
                    "Backfill",
                    "Ads",
                    "Done ${config.backFillDelay.backFillDelay}  -- First Applovin load $firstApplovinLoad"
                )
                updateAdList()
            }, if (firstApplovinLoad) {
                config.backFillDelay.initialBackFillDelay
            } else {
                config.backFillDelay.backFillDelay
            }
        )
    }

    /**
     * Destroys an ad that the getter found too old, removes it from the cache, republishes the
     * list, and refills so a fresh ad can take its place. It is called from inside getNextGamAd
     * and getNextGamMrecAd, so one lookup can trigger a load.
     */
    private fun destroyExpiredGamAd(data: NativeAdModel, format: String) {
        printFormattedLog(
            "Ads",
            "GAM",
            "$format Ad was expired destroying adUnit: ${data.adUnit}" +
                    "- Seconds since load: ${data.secondsSinceAdWasLoaded()}\""
        )
        destroyAd(data)
        adList.remove(data)
        updateAdList()
        fillUpAdList()
    }

    /**
     * The central refill decision. It runs after SDK init, after each stored ad, on preload
     * toggles and on every getNativeAd. Parallel mode tops up the primary and tries the backfill.
     * Sequential mode asks only the primary until hasPrimaryAdProviderFailedLoad turns true, then
     * only the backfill. With failThreshold 3 and two primary failures, Sequential mode still asks
     * the primary.
     */
    internal fun fillUpAdList() {
        when (config.adLoadingMode) {
            Parallel -> {
                fillUpPrimaryNativeAd()
                fillUpBackFillNativeAd()
            }
            Sequential -> {
                if (hasPrimaryAdProviderFailedLoad()) {
                    fillUpBackFillNativeAd()
                } else {
                    fillUpPrimaryNativeAd()
                }
            }
        }
    }

    /**
     * Loads a backfill ad only when the whole cache is empty, counting every format including
     * app-open ads, and the backfill provider holds none. Any stored ad makes adList non-empty, so
     * the backfill never preloads more than one. canLoadAd adds the in-flight and preloading
     * checks.
     */
    private fun fillUpBackFillNativeAd() {
        if (hasNoLoadedNativeAdsFromProvider(backFillNativeAdProvider) && adList.size == 0) {
            if (canLoadAd(backFillNativeAdProvider)) {
                loadNativeAd(backFillNativeAdProvider)
            }
        }
    }

    /**
     * Loads from the primary provider while it holds fewer than preloadAmount ads of its format.
     * Only stored ads count, and canLoadAd allows one request per format at a time, so the quota
     * fills by chaining: each stored ad calls fillUpAdList again. With preloadAmount 3 and two
     * cached GAM natives, one more is requested.
     */
    private fun fillUpPrimaryNativeAd() {
        if (shouldPreloadedNativeAds(primaryNativeAdProvider) || hasNoLoadedNativeAdsFromProvider(primaryNativeAdProvider)) {
            if (canLoadAd(primaryNativeAdProvider)) {
                loadNativeAd(primaryNativeAdProvider)
            }
        }
    }

    /**
     * Both provider roles are read from config on every access and are never cached in this class.
     */
    private val backFillNativeAdProvider: AdProvider?
        get() = config.secondaryAdProvider

    private val primaryNativeAdProvider: AdProvider?
        get() = config.primaryAdProvider

    /**
     * Wall-clock milliseconds at the moment of each read. Ad models store it as their load time,
     * and NoAdAvailable results store it as their creation time.
     */
    internal val timeStamp: Long
        get() = System.currentTimeMillis()

    /**
     * Each of these lookups returns the oldest cached ad of one model type without removing it.
     * Removing it is left to the public getter that hands it out.
     */
    private fun getNextAdMobAdaptiveAd(): AdModel? {
        return adList.find { it is AdMobAdaptiveAdModel }
    }

    private fun getNextAdMobBannerAd(): AdModel? {
        return adList.find { it is AdMobAdaptiveAdModel }
    }

    private fun getNextAdMobMrecAd(): AdModel? {
        return adList.find { it is AdMobMrecAdModel }
    }

    private fun getNextAdMobNativeAd(): AdModel? {
        return adList.find { it is AdMobNativeAdModel }
    }

    private fun getNextAppOpenAd(): AdModel? {
        return adList.find { it is AppOpenAdModel }
    }

    private fun getNextApplovinBannerAd(): AdModel? {
        return adList.find { it is ApplovinBannerAdModel }
    }

    private fun getNextApplovinInterstitialAd(): AdModel? {
        return adList.find { it is ApplovinInterstitialAdModel }
    }

    private fun getNextApplovinMrecAd(): AdModel? {
        return adList.find { it is ApplovinMrecAdModel }
    }

    private fun getNextApplovinNativeAd(): AdModel? {
        return adList.find { it is ApplovinNativeAdModel }
    }

    /**
     * Returns the oldest cached GAM native ad. If that ad was loaded 3300 or more seconds ago, it
     * is destroyed and the lookup recurses. Each step removes one ad, so the recursion ends at a
     * younger ad or at null. For example, with ads aged 4000 s and 100 s, the first is destroyed
     * and the second is returned.
     */
    private fun getNextGamAd(): AdModel? {
        val nextAd = adList.firstOrNull { it is GamNativeAdModel } as GamNativeAdModel? ?: return null
        if (nextAd.secondsSinceAdWasLoaded() >= 3300L) {
            destroyExpiredGamAd(nextAd, "NATIVE")
            return getNextGamAd()
        }
        return nextAd
    }

    private fun getNextGamAdaptiveAd(): AdModel? {
        return adList.find { it is GamAdaptiveAdModel }
    }

    private fun getNextGamBannerAd(): AdModel? {
        return adList.find { it is GamAdaptiveAdModel }
    }

    /**
     * Same age rule for GAM MREC views. An expired view is destroyed, which also starts a refill,
     * before the next one is checked.
     */
    private fun getNextGamMrecAd(): AdModel? {
        val nextAd = adList.firstOrNull { it is GamMrecAdModel }  as GamMrecAdModel? ?: return null
        if (nextAd.secondsSinceAdWasLoaded() >= 3300L) {
            destroyExpiredGamAd(nextAd, "MREC")
            return getNextGamMrecAd()
        }
        return nextAd
    }

    /**
     * Maps a provider to its lookup. Only GAM native and GAM MREC apply the age check; ads of
     * every other format are returned however old they are.
     */
    private fun getNextNativeAd(provider: AdProvider?): AdModel? {
        return when (provider) {
            APPLOVIN_NATIVE -> getNextApplovinNativeAd()
            APPLOVIN_MREC -> getNextApplovinMrecAd()
            GAM_NATIVE -> getNextGamAd()
            GAM_MREC -> getNextGamMrecAd()
            ADMOB_NATIVE -> getNextAdMobNativeAd()
            ADMOB_ADAPTIVE -> getNextAdMobAdaptiveAd()
            ADMOB_MREC -> getNextAdMobMrecAd()
            GAM_ADAPTIVE -> getNextGamAdaptiveAd()
            null -> null
        }
    }

    /**
     * Called after a load failure to try the other provider. A failure of the backfill provider
     * itself does nothing here. Parallel mode defers to fillUpBackFillNativeAd, which needs an
     * empty cache. Sequential mode loads the backfill directly, bypassing canLoadAd's preloading
     * check, unless the backfill has failed past its threshold or already has an ad cached.
     */
    internal fun handleNativeLoadFailed(failedAd: AdProvider?) {
        if (failedAd != null) {
            if (failedAd == primaryNativeAdProvider) {
                when (config.adLoadingMode) {
                    Parallel -> {
                        fillUpBackFillNativeAd()
                    }
                    Sequential -> {
                        if (!hasSecondaryAdProviderFailedLoad()) {
                            if (hasNoLoadedNativeAdsFromProvider(backFillNativeAdProvider)) {
                                loadNativeAd(backFillNativeAdProvider)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True when adList holds no model of the provider's type. A null provider returns false, so
     * the fill-up and fallback code never act on an unconfigured provider.
     */
    private fun hasNoLoadedNativeAdsFromProvider(provider: AdProvider?): Boolean {
        return when (provider) {
            APPLOVIN_NATIVE -> {
                !adList.any { it is ApplovinNativeAdModel }
            }

            APPLOVIN_MREC -> {
                !adList.any { it is ApplovinMrecAdModel }
            }

            GAM_NATIVE -> {
                !adList.any { it is GamNativeAdModel }
            }

            GAM_MREC -> {
                !adList.any { it is GamMrecAdModel }
            }

            ADMOB_NATIVE -> {
                !adList.any { it is AdMobNativeAdModel }
            }

            ADMOB_ADAPTIVE -> {
                !adList.any { it is AdMobAdaptiveAdModel }
            }

            ADMOB_MREC -> {
                !adList.any { it is AdMobMrecAdModel }
            }

            GAM_ADAPTIVE -> {
                !adList.any { it is GamAdaptiveAdModel }
            }
            null -> {
                false
            }
        }
    }

    /**
     * Compares the primary's failure count with failThreshold using >=, so with threshold 3 the
     * third failure moves Sequential mode to the backfill. A null primary counts as failed, so
     * Sequential mode goes straight to the backfill.
     */
    private fun hasPrimaryAdProviderFailedLoad(): Boolean {
        return when (primaryNativeAdProvider) {
            APPLOVIN_NATIVE -> {
                adLoadFailCounter.applovinNativeFailedLoadCounter >= config.failThreshold
            }
            APPLOVIN_MREC -> {
                adLoadFailCounter.applovinMrecFailedLoadCounter >= config.failThreshold
            }
            GAM_NATIVE -> {
                adLoadFailCounter.gamNativeFailedLoadCounter >= config.failThreshold
            }
            GAM_MREC -> {
                adLoadFailCounter.gamMrecFailedLoadCounter >= config.failThreshold
            }
            ADMOB_NATIVE -> {
                adLoadFailCounter.adMobNativeFailedLoadCounter >= config.failThreshold
            }
            ADMOB_ADAPTIVE -> {
                adLoadFailCounter.adMobAdaptiveFailedLoadCounter >= config.failThreshold
            }
            ADMOB_MREC -> {
                adLoadFailCounter.adMobMrecFailedLoadCounter >= config.failThreshold
            }
            GAM_ADAPTIVE -> {
                adLoadFailCounter.gamAdaptiveFailedLoadCounter >= config.failThreshold
            }
            null -> true
        }
    }

    /**
     * The backfill counts as failed only at one failure past the threshold: with threshold 3, the
     * fourth failure. A null backfill counts as failed, which
     * stops the Sequential fallback in handleNativeLoadFailed.
     */
    private fun hasSecondaryAdProviderFailedLoad(): Boolean {
        return when (backFillNativeAdProvider) {
            APPLOVIN_NATIVE -> {
                adLoadFailCounter.applovinNativeFailedLoadCounter > config.failThreshold
            }
            APPLOVIN_MREC -> {
                adLoadFailCounter.applovinMrecFailedLoadCounter > config.failThreshold
            }
            GAM_NATIVE -> {
                adLoadFailCounter.gamNativeFailedLoadCounter > config.failThreshold
            }
            GAM_MREC -> {
                adLoadFailCounter.gamMrecFailedLoadCounter > config.failThreshold
            }
            ADMOB_NATIVE -> {
                adLoadFailCounter.adMobNativeFailedLoadCounter > config.failThreshold
            }
            ADMOB_ADAPTIVE -> {
                adLoadFailCounter.adMobAdaptiveFailedLoadCounter > config.failThreshold
            }
            ADMOB_MREC -> {
                adLoadFailCounter.adMobMrecFailedLoadCounter > config.failThreshold
            }
            GAM_ADAPTIVE -> {
                adLoadFailCounter.gamAdaptiveFailedLoadCounter > config.failThreshold
            }
            null -> true
        }
    }

    /**
     * Creates the shared native loader and attaches the load listener, which receives this
     * instance. It also attaches a revenue listener reporting through the static callbacks. It
     * ends with fillUpAdList, because the first automatic AppLovin native load can only start once
     * the loader exists.
     */
    @Suppress("DEPRECATION")
    private fun initApplovinNative() {
        val adUnit = config.applovinConfig?.nativeAdUnit
        if (!adUnit.isNullOrBlank()) {
            nativeAdLoader = MaxNativeAdLoader(adUnit, context)
            nativeAdLoader?.setNativeAdListener(ApplovinNativeAdListener(adUnit, this))
            // Passes the disable_auto_retries extra as the string "true"; further attempts come
            // from fillUpAdList and the failure counter in this class.
            nativeAdLoader?.setExtraParameter("disable_auto_retries", "true")
            nativeAdLoader?.setRevenueListener { ad ->
                printFormattedLog(
                    "Applovin",
                    "NATIVE",
                    "impression logged adUnit: $adUnit" +
                            " - revenue ${ad.revenue} " +
                            "-- precision ${ad.revenuePrecision}"
                )
                callbacks?.onAdRevenuePaid(
                    ApplovinAdLog(
                        ad = ad,
                        network = "Applovin",
                        adUnit = adUnit,
                        adType = "NATIVE"
                    )
                )
            }
            fillUpAdList()
        } else {
            printFormattedLog("Applovin", "NATIVE", "not initializing adUnit invalid: $adUnit")
        }
    }

    /**
     * Skips Google SDK init entirely when neither AdMob nor GAM is configured. The completion
     * callback applies the start-muted setting and calls fillUpAdList, so Google-backed formats
     * get their first automatic load once the SDK reports ready.
     */
    private fun initGoogleAds() {
        if (config.adMobConfig == null && config.gamConfig == null) {
            return
        }
        MobileAds.initialize(context) {
            printFormattedLog("Init", "GAM", "Init done")
            MobileAds.setAppMuted(config.startMuted)
            fillUpAdList()
        }
    }

    private fun initInterstitials() {
        createApplovinInterAdLoader(config.interConfig?.applovinAdUnit)
    }

    /**
     * True only when the interstitial exists and reports a loaded ad; a null interstitial counts
     * as not ready.
     */
    private fun isApplovinInterstitialAdAvailable(): Boolean {
        return applovinInterstitialAd?.isReady == true
    }

    /**
     * Shared loader for AdMob view formats. It reads the in-flight flag for the format tag, where
     * an unknown tag counts as idle, sets that flag, builds the view through createAdMobAdView and
     * attaches AdMobBannerAdListener. The tag strings must match those in setAdMobLoadingState and
     * setIncrementAdMobFailCounter exactly, since all three switch on them.
     */
    @Suppress("SameParameterValue")
    private fun loadAdMobBanner(adUnit: String?, adFormatTag: String, maxHeight: Int? = null) {
        if (!adUnit.isNullOrBlank()) {
            var isLoading = false

            when (adFormatTag) {
                "NATIVE" -> {
                    isLoading = _adLoadingState.admobNativeLoading
                }

                "ADAPTIVE INLINE BANNER" -> {
                    isLoading = _adLoadingState.admobAdaptiveLoading
                }

                "MREC" -> {
                    isLoading = _adLoadingState.admobMrecLoading
                }
            }

            if (isLoading) {
                printFormattedLog(
                    "AdMob",
                    adFormatTag,
                    "already loading, not starting loading"
                )
            } else {
                printFormattedLog("AdMob", adFormatTag, "Starting to load ad")
                // The flag is set before the view is built, so a second call made while this
                // request is pending is refused by the check above.
                setAdMobLoadingState(true, adFormatTag)
                val adView = createAdMobAdView(
                    adFormatTag, adUnit, maxHeight, context
                ) ?: return
                adView.adListener = AdMobBannerAdListener(adFormatTag, adUnit, this, adView)
            }
        } else {
            printFormattedLog(
                "AdMob",
                adFormatTag,
                "Ad not loading. Ad unit is blank or null: $adUnit"
            )
        }
    }

    /**
     * Returns early while a native request is in flight. Each delivered ad gets a paid-event
     * listener that reports revenue with the ad and its unit, and is then stored with its load
     * time. admobNativeLoading is set before the request and cleared in the success lambda.
     */
    private fun loadAdMobNative() {
        val adUnit = config.adMobConfig?.nativeAdUnit

        if (!adUnit.isNullOrBlank()) {
            if (_adLoadingState.admobNativeLoading) {
                return
            }
            _adLoadingState = _adLoadingState.copy(admobNativeLoading = true)
            // Uses default NativeAdOptions, so unlike the GAM native path, config.startMuted is
            // not passed as video options here.
            val adLoader = AdLoader.Builder(context, adUnit)
                .forNativeAd {ad: NativeAd ->
                    ad.setOnPaidEventListener { value ->
                        printFormattedLog(
                            "AdMob",
                            "NATIVE",
                            "Impression logged for adUnit: $adUnit " +
                                    "revenue: ${value.valueMicros} -- " +
                                    "currency ${value.currencyCode} -- precision ${value.precisionType}"
                        )
                        callbacks?.onAdRevenuePaid(
                            AdMobAdLog(
                                adUnit = adUnit,
                                network = "AdMob",
                                adType = "NATIVE",
                                value = value,
                                ad = ad
                            )
                        )
                    }
                    _adLoadingState = _adLoadingState.copy(admobNativeLoading = false)
                    storeAd(
                        AdMobNativeAdModel(
                            ad = ad,
                            adUnit = adUnit,
                            timeStamp = timeStamp
                        )
                    )
                }
                .withAdListener(AdMobNativeAdLoaderListener(adUnit, this))
                .withNativeAdOptions(NativeAdOptions.Builder().build())
                .build()

            adLoader.loadAd(AdRequest.Builder().build())

        } else {
            printFormattedLog(
                "AdMob",
                "NATIVE",
                "Loading no started. Adunit null or blank: $adUnit"
            )
        }
    }

    /**
     * A null unit only logs. Otherwise each call builds a new view through
     * createApplovinMrecAdView and starts its load, and that view's listener handles success and
     * failure.
     */
    private fun loadApplovinMrecAd() {
        when (val adUnit = config.applovinConfig?.mrecAdUnit) {
            null -> printFormattedLog("Applovin", "MREC", "adunit is null, not starting loading")
            else -> {
                if (_adLoadingState.applovinMrecLoading) {
                    printFormattedLog("Applovin", "MREC", "already loading, not starting loading")
                } else {
                    printFormattedLog("Applovin", "MREC", "Starting to load ad")
                    _adLoadingState = _adLoadingState.copy(applovinMrecLoading = true)

                    createApplovinMrecAdView(adUnit).loadAd()
                }

            }
        }
    }

    /**
     * The local copy lets the smart-cast null check and the loadAd call use the same object.
     * Nothing happens when no loader was created or a native load is in flight, and the in-flight
     * flag is not cleared in this method.
     */
    private fun loadApplovinNativeTemplateAd() {
        val nativeAdLoader: MaxNativeAdLoader? = nativeAdLoader
        if (!_adLoadingState.applovinNativeLoading && nativeAdLoader != null) {
            printFormattedLog("Applovin", "NATIVE", "Loading started")
            _adLoadingState = _adLoadingState.copy(applovinNativeLoading = true)
            nativeAdLoader.loadAd()
            callbacks?.onAdLoadStarted("Applovin", "NATIVE")
        }
    }

    /**
     * GAM counterpart of loadAdMobBanner: a tag-driven in-flight check, where unknown tags map to
     * idle through else, then the flag is set before createGamAdView and GamBannerAdListener is
     * attached to the new view.
     */
    @Suppress("SameParameterValue")
    private fun loadGamBanner(adUnit: String?, adFormatTag: String, maxHeight: Int? = null) {
        if (!adUnit.isNullOrBlank()) {
            val isLoading = when (adFormatTag) {
                "NATIVE" -> {
                    _adLoadingState.gamNativeLoading
                }
                "ADAPTIVE INLINE BANNER" -> {
                    _adLoadingState.gamAdaptiveLoading
                }
                "MREC" -> {
                    _adLoadingState.gamMrecLoading
                }
                else -> false
            }

            if (isLoading) {
                printFormattedLog(
                    "GAM",
                    "ADAPTIVE INLINE BANNER",
                    "already loading, not starting loading"
                )
            } else {
                printFormattedLog("GAM", adFormatTag, "Starting to load ad")
                setGamLoadingState(true, adFormatTag)
                val adView = createGamAdView(adFormatTag, adUnit, maxHeight, context) ?: return
                adView.adListener = GamBannerAdListener(adFormatTag, adUnit, this, adView)
            }
        } else {
            printFormattedLog(
                "GAM",
                adFormatTag,
                "Ad not loading. Ad unit is blank or null: $adUnit"
            )
        }
    }

    /**
     * Loads only when a GAM interstitial unit is configured; a null unit does nothing, not even a
     * log. The AdMob adapter extras are attached to the request. The loading flag is set before
     * load, and it is the same isLoading flag that loadApplovinInterstitialAd checks, so an
     * AppLovin interstitial load is skipped while a GAM one is pending.
     */
    internal fun loadGamInterstitialAd(context: Context) {
        config.interConfig?.gamAdUnit?.let { adUnit ->
            val adRequestBuilder = AdManagerAdRequest.Builder()
            adRequestBuilder.addNetworkExtrasBundle(
                AdMobAdapter::class.java,
                bundleOf("rdp" to 0, "us_privacy" to "1YNN")
            )

            setInterstitialLoadingState(true)
            AdManagerInterstitialAd.load(context, adUnit, adRequestBuilder.build(), GamInterstitialLoadListener(adUnit, this))
        }
    }

    private fun loadGamMrecBannerAd() {
        loadGamBanner(config.gamConfig?.mRECAdUnit, "MREC")
    }

    /** Loads a GAM native ad */
    private fun loadGamNativeAd() {
        val adUnit = config.gamConfig?.nativeAdUnit
        if (!adUnit.isNullOrBlank()) {
            printFormattedLog(
                "GAM",
                "NATIVE",
                "loading started. Already loading: $_adLoadingState"
            )
            // Only gamNativeLoading decides here; the log above prints the whole loading state.
            // VideoOptions carry config.startMuted to video creatives, and onAdLoadStarted fires
            // only when a request was actually issued.
            if (!_adLoadingState.gamNativeLoading) {
                _adLoadingState = _adLoadingState.copy(gamNativeLoading = true)
                val videoOptions = VideoOptions.Builder()
                    .setStartMuted(config.startMuted)
                    .build()
                val adOptions = NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build()
                val adLoader = AdLoader.Builder(context, adUnit)
                    .forNativeAd { ad: NativeAd ->
                    ad.setOnPaidEventListener { value ->
                        printFormattedLog(
                            "GAM",
                            "NATIVE",
                            "Impression logged for adUnit: $adUnit " +
                                    "revenue: ${value.valueMicros} -- currency ${value.currencyCode}" +
                                    " -- precision ${value.precisionType}"
                        )
                        callbacks?.onAdRevenuePaid(
                            GamAdLog(
                                adUnit = adUnit,
                                network = "GAM",
                                adType = "NATIVE",
                                value = value,
                                ad = ad
                            )
                        )
                    }
                    _adLoadingState = _adLoadingState.copy(gamNativeLoading = false)
                    // The stored time is where getNextGamAd measures age from when it decides to
                    // destroy an ad.
                    storeAd(
                        GamNativeAdModel(
                            ad = ad,
                            adUnit = adUnit,
                            timeStamp = timeStamp
                        )
                    )
                }
                    .withAdListener(GamNativeAdLoaderListener(adUnit, this))
                    .withNativeAdOptions(adOptions)
                    .build()

                adLoader.loadAd(AdRequest.Builder().build())
                callbacks?.onAdLoadStarted("GAM", "NATIVE")
            }
        } else {
            printFormattedLog(
                "GAM",
                "NATIVE",
                "Not loading. Adunit null or blank: $adUnit"
            )
        }
    }

    /**
     * Loads only while interstitial preloading is on. loadApplovinInterstitialAd itself then skips
     * if a load is already flagged.
     */
    internal fun preloadInterstitialAd() {
        if (_interstitialState.preloadingEnabled) {
            loadApplovinInterstitialAd()
        }
    }

    /**
     * Success path for AdMob view formats. The in-flight flag is cleared first, so the closing
     * fillUpAdList may request another ad. The loading listener is then replaced by a post-load
     * one, a paid-event listener is added, and the view is cached by tag. A NATIVE or unknown tag
     * stores nothing but still refills.
     */
    internal fun setAdMobBannerViewLoaded(adView: AdView, adUnit: String, adFormatTag: String) {
        setAdMobLoadingState(false, adFormatTag)
        printFormattedLog(
            "AdMob",
            adFormatTag,
            "onAdLoaded with adUnit: $adUnit"
        )
        adView.adListener = getAdLoadedAdListener(adUnit, "AdMob", adFormatTag)
        adView.onPaidEventListener = getOnPaidEventListener(adUnit, "AdMob", adFormatTag)

        when (adFormatTag) {
            "ADAPTIVE INLINE BANNER" -> {
                storeAd(
                    AdMobAdaptiveAdModel(
                        format = adFormatTag,
                        adView = adView,
                        timeStamp = timeStamp
                    )
                )
            }
            "MREC" -> {
                storeAd(
                    AdMobMrecAdModel(
                        format = adFormatTag,
                        adView = adView,
                        timeStamp = timeStamp
                    )
                )
            }
        }
        fillUpAdList()
    }

    /**
     * Maps a format tag to its AdMob in-flight flag, and an unknown tag changes nothing. Each
     * branch assigns a copy, so the setter posts the change.
     */
    internal fun setAdMobLoadingState(isLoading: Boolean, adFormatTag: String) {
        when (adFormatTag) {
            "NATIVE" ->
                _adLoadingState =
                    _adLoadingState.copy(
                        admobNativeLoading = isLoading
                    )
            "ADAPTIVE INLINE BANNER" ->
                _adLoadingState =
                    _adLoadingState.copy(
                        admobAdaptiveLoading = isLoading
                    )
            "MREC" ->
                _adLoadingState =
                    _adLoadingState.copy(
                        admobMrecLoading = isLoading
                    )
        }
    }

    /**
     * GAM counterpart of setAdMobBannerViewLoaded, in the same order: clear the flag, replace the
     * listeners, store by tag, refill. GAM models keep only the view and the load time.
     */
    internal fun setGamBannerViewLoaded(adView: AdManagerAdView, adUnit: String, adFormatTag: String) {
        setGamLoadingState(false, adFormatTag)
        printFormattedLog(
            "GAM",
            adFormatTag,
            "onAdLoaded with adUnit: $adUnit"
        )
        adView.adListener = getAdLoadedAdListener(adUnit, "GAM", adFormatTag)
        adView.onPaidEventListener = getOnPaidEventListener(adUnit, "GAM", adFormatTag)

        when (adFormatTag) {
            "ADAPTIVE INLINE BANNER" -> {
                storeAd(
                    GamAdaptiveAdModel(
                        adManagerAdView = adView,
                        timeStamp = timeStamp
                    )
                )
            }
            "MREC" -> {
                storeAd(
                    GamMrecAdModel(
                        adManagerAdView = adView,
                        timeStamp = timeStamp
                    )
                )
            }
        }

        fillUpAdList()
    }

    internal fun setGamLoadingState(isLoading: Boolean, adFormatTag: String) {
        when (adFormatTag) {
            "NATIVE" ->
                _adLoadingState =
                    _adLoadingState.copy(
                        gamNativeLoading = isLoading
                    )
            "ADAPTIVE INLINE BANNER" ->
                _adLoadingState =
                    _adLoadingState.copy(
                        gamAdaptiveLoading = isLoading
                    )
            "MREC" ->
                _adLoadingState =
                    _adLoadingState.copy(
                        gamMrecLoading = isLoading
                    )
        }
    }

    /**
     * Counts one failure for the tagged AdMob format. Once the count reaches failThreshold, that
     * format's preloading is switched off; with threshold 3 the third failure does it. Passing
     * false never refills, and the count keeps rising on later failures until preloading is
     * enabled again, which resets it.
     */
    internal fun setIncrementAdMobFailCounter(formatTag: String) {
        when (formatTag) {
            "NATIVE" -> {
                adLoadFailCounter.adMobNativeFailedLoadCounter++

                if (adLoadFailCounter.adMobNativeFailedLoadCounter
                    >= config.failThreshold
                ) {
                    setAdMobNativePreloading(false)
                }
            }
            "ADAPTIVE INLINE BANNER" -> {
                adLoadFailCounter.adMobAdaptiveFailedLoadCounter++

                if (adLoadFailCounter.adMobAdaptiveFailedLoadCounter
                    >= config.failThreshold
                ) {
                    setAdMobAdaptivePreloading(false)
                }
            }
            "MREC" ->{
                adLoadFailCounter.adMobMrecFailedLoadCounter++

                if (adLoadFailCounter.adMobMrecFailedLoadCounter
                    >= config.failThreshold
                ) {
                    setAdMobMrecPreloading(false)
                }
            }
        }
    }

    /**
     * Same rule for GAM formats. Disabling preloading only stops refills that go through
     * canLoadAd; the public loadNativeAd and the Sequential fallback in handleNativeLoadFailed
     * still load.
     */
    internal fun setIncrementGamFailCounter(formatTag: String) {
        when (formatTag) {
            "NATIVE" -> {
                adLoadFailCounter.gamNativeFailedLoadCounter++

                if (adLoadFailCounter.gamNativeFailedLoadCounter
                    >= config.failThreshold
                ) {
                    setGamNativePreloading(false)
                }
            }
            "ADAPTIVE INLINE BANNER" -> {
                adLoadFailCounter.gamAdaptiveFailedLoadCounter++

                if (adLoadFailCounter.gamAdaptiveFailedLoadCounter
                    >= config.failThreshold
                ) {
                    setGamAdaptivePreloading(false)
                }
            }
            "MREC" ->{
                adLoadFailCounter.gamMrecFailedLoadCounter++

                if (adLoadFailCounter.gamMrecFailedLoadCounter
                    >= config.failThreshold
                ) {
                    setGamMrecPreloading(false)
                }
            }
        }
    }

    /**
     * Changes only the in-flight flag and keeps readiness and preloading. The AppLovin and GAM
     * interstitial paths share it.
     */
    internal fun setInterstitialLoadingState(isLoading: Boolean) {
        _interstitialState = _interstitialState.copy(
            isLoading = isLoading
        )
    }

    /**
     * Readiness and in-flight change in a single copy, so observers receive one value with both.
     */
    internal fun setInterstitialReady(isReady: Boolean, isLoading: Boolean) {
        _interstitialState = _interstitialState.copy(
            isReady = isReady,
            isLoading = isLoading
        )
    }

    /**
     * Initialises the AppLovin SDK only with a non-blank SDK key. The native loader is prepared
     * whenever a native unit is set, whatever the result of the key check.
     */
    private fun setupApplovin(context: Context, config: AdManagerConfig) {
        val applovinSdkKey = config.applovinConfig?.applovinSdkKey
        if (!applovinSdkKey.isNullOrBlank()) {
            initApplovin(context, applovinSdkKey, config)
        } else {
            printFormattedLog("Init", "Applovin", "SDK key is null or blank, not initializing")
        }

        val applovAdUnit = config.applovinConfig?.nativeAdUnit
        if (!applovAdUnit.isNullOrBlank()) {
            initApplovinNative()
        }
    }

    /**
     * Lets the public loadNativeAd request a backfill ad alongside the primary, but only in
     * Parallel mode, only when adList is completely empty, and only when the backfill format is
     * idle. Unlike canLoadAd it ignores the preloading flags. A pending primary request adds
     * nothing to adList, so with an empty cache both load at once. A null backfill returns false.
     */
    private fun shouldLoadAutomaticBackFillAd(): Boolean {
        return config.adLoadingMode == Parallel
                && hasNoLoadedNativeAdsFromProvider(backFillNativeAdProvider)
                && adList.size == 0
                && when (backFillNativeAdProvider) {
            APPLOVIN_NATIVE -> {
                !_adLoadingState.applovinNativeLoading
            }
            APPLOVIN_MREC -> {
                !_adLoadingState.applovinMrecLoading
            }
            GAM_NATIVE -> {
                !_adLoadingState.gamNativeLoading
            }
            GAM_MREC -> {
                !_adLoadingState.gamMrecLoading
            }
            ADMOB_NATIVE -> {
                !_adLoadingState.admobNativeLoading
            }
            ADMOB_ADAPTIVE -> {
                !_adLoadingState.admobAdaptiveLoading
            }
            ADMOB_MREC -> {
                !_adLoadingState.admobMrecLoading
            }
            GAM_ADAPTIVE -> {
                !_adLoadingState.gamAdaptiveLoading
            }
            null -> false
        }
    }

    /**
     * True while the provider's stored ads of its own type number fewer than preloadAmount. With
     * preloadAmount 2, zero or one cached ad gives true and two give false. Each call scans the
     * whole list.
     */
    private fun shouldPreloadedNativeAds(
        provider: AdProvider?
    ): Boolean {
        return when (provider) {
            APPLOVIN_NATIVE -> {
                adList.filterIsInstance<ApplovinNativeAdModel>().size < preloadAmount
            }
            APPLOVIN_MREC -> {
                adList.filterIsInstance<ApplovinMrecAdModel>().size < preloadAmount
            }
            GAM_NATIVE -> {
                adList.filterIsInstance<GamNativeAdModel>().size < preloadAmount
            }
            GAM_MREC -> {
                adList.filterIsInstance<GamMrecAdModel>().size < preloadAmount
            }
            ADMOB_NATIVE -> {
                adList.filterIsInstance<AdMobNativeAdModel>().size < preloadAmount
            }
            ADMOB_ADAPTIVE -> {
                adList.filterIsInstance<AdMobAdaptiveAdModel>().size < preloadAmount
            }
            ADMOB_MREC -> {
                adList.filterIsInstance<AdMobMrecAdModel>().size < preloadAmount
            }
            GAM_ADAPTIVE -> {
                adList.filterIsInstance<GamAdaptiveAdModel>().size < preloadAmount
            }
            null -> false
        }
    }

    /**
     * Every successful load ends here: the ad is appended, then published. Sequential mode
     * publishes at once. Parallel mode publishes at once only for the primary provider's native or
     * MREC format, and through delayedUpdateAdList for the other native and MREC formats. Banners
     * and the remaining models fall to else and publish at once. The closing fillUpAdList keeps
     * the cache topping up.
     */
    internal fun storeAd(adModel: AdModel?) {
        when (adModel) {
            // A null model is logged and dropped, with no publish and no refill.
            null -> printFormattedLog("Ads", "Default", "Trying to store a null ad model")
            else -> {
                adList.add(adModel)
                val loadingMode = config.adLoadingMode

                if (loadingMode == Sequential) {
                    updateAdList()
                } else {
                    when (adModel) {
                        is ApplovinNativeAdModel -> {
                            if (primaryNativeAdProvider == APPLOVIN_NATIVE) {
                                updateAdList()
                            } else {
                                delayedUpdateAdList()
                            }
                        }
                        is ApplovinMrecAdModel -> {
                            if (primaryNativeAdProvider == APPLOVIN_MREC) {
                                updateAdList()
                            } else {
                                delayedUpdateAdList()
                            }
                        }
                        is GamNativeAdModel -> {
                            if (primaryNativeAdProvider == GAM_NATIVE) {
                                updateAdList()
                            } else {
                                delayedUpdateAdList()
                            }
                        }
                        is GamMrecAdModel -> {
                            if (primaryNativeAdProvider == GAM_MREC) {
                                updateAdList()
                            } else {
                                delayedUpdateAdList()
                            }
                        }
                        is AdMobNativeAdModel -> {
                            if (primaryNativeAdProvider == ADMOB_NATIVE) {
                                updateAdList()
                            } else {
                                delayedUpdateAdList()
                            }
                        }
                        else -> {
                            updateAdList()
                        }
                    }
                }
                fillUpAdList()
            }
        }
    }

    /**
     * Posts the live adList itself, not a snapshot. postValue delivers later on the main thread,
     * so observers see the list as it is at delivery, and several quick posts may reach them as
     * one.
     */
    internal fun updateAdList() {
        adModelList.postValue(adList)
    }

    /**
     * Builds a (provider label, unit) pair used only for the log line, then releases the ad's SDK
     * resources by type. Last, it removes the ad and republishes, but only if the ad was still
     * cached, so ads already handed out by a getter are destroyed without touching adList. A null
     * model does nothing.
     */
    fun destroyAd(adModel: AdModel?) {
        if (adModel != null) {
            val adUnitAndProvider = when (adModel) {
                is ApplovinNativeAdModel -> Pair(
                    adModel.ad?.networkName,
                    adModel.ad?.adUnitId
                )
                is ApplovinMrecAdModel -> Pair(
                    adModel.ad?.networkName,
                    adModel.ad?.adUnitId
                )
                is AdMobAdaptiveAdModel -> Pair(
                    "AdMob ADAPTIVE INLINE BANNER",
                    adModel.adView.adUnitId
                )
                is ApplovinBannerAdModel -> Pair(
                    "Applovin BANNER",
                    adModel.adView.adUnitId
                )
                is GamAdaptiveAdModel -> Pair(
                    "GAM BANNER",
                    adModel.adManagerAdView.adUnitId
                )
                is AdMobNativeAdModel -> Pair(
                    adModel.ad.advertiser,
                    adModel.adUnit
                )
                is AdMobMrecAdModel -> Pair(
                    "AdMob MREC",
                    adModel.adUnit
                )
                is GamNativeAdModel -> Pair(
                    adModel.ad?.advertiser,
                    adModel.adUnit
                )
                is GamMrecAdModel -> Pair(
                    "GAM BANNER",
                    adModel.adManagerAdView.adUnitId
                )
                is AdMobAppOpenAdModel -> Pair(
                    "AdMob AOA",
                    adModel.adUnit
                )
                is ApplovinInterstitialAdModel -> Pair(
                    "Applovin INTERSTITIAL",
                    adModel.adUnit
                )
                is NoAdAvailable -> Pair("", "")
            }
            val adUnit = adUnitAndProvider.second
            val provider = adUnitAndProvider.first
            printFormattedLog(
                "Ads",
                "Default",
                "Destroying Ad: $adUnit -- $provider -- $adModel"
            )
            when (adModel) {
                is ApplovinNativeAdModel -> {
                    // AppLovin native ads are released through the loader that created them, so
                    // nativeAdLoader must still exist when this runs.
                    nativeAdLoader?.destroy(adModel.ad)
                }
                is ApplovinMrecAdModel -> {
                    adModel.adView.destroy()
                }
                is GamNativeAdModel -> {
                    adModel.ad.destroy()
                }
                is AdMobNativeAdModel -> {
                    adModel.ad.destroy()
                }
                is GamMrecAdModel -> {
                    adModel.adManagerAdView.destroy()
                }
                is AdMobAppOpenAdModel -> {
                    // No work needed here
                }
                is AdMobAdaptiveAdModel -> {
                    adModel.adView.destroy()
                }
                is AdMobMrecAdModel -> {
                    adModel.adView.destroy()
                }
                is ApplovinBannerAdModel -> {
                    adModel.adView.destroy()
                }
                is GamAdaptiveAdModel -> {
                    adModel.adManagerAdView.destroy()
                }
                is ApplovinInterstitialAdModel -> {
                    adModel.ad.destroy()
                }
                is NoAdAvailable -> {
                    // No work needed here
                }
            }

            // The contains check keeps destroyAd from posting the list again for an ad a getter
            // already removed.
            if (adList.contains(adModel)) {
                adList.remove(adModel)
                updateAdList()
            }
        }
    }

    /**
     * Passes each cached ad to destroyAd. The interstitial, the native loader and any anchored
     * banners are not released here.
     */
    fun destroyAdsManager() {
        adList.toList().forEach { adModel -> destroyAd(adModel) }
    }

    /**
     * Returns the shared LiveData. When nothing has been posted yet or the last post was empty, it
     * first triggers a refill. A non-empty cache is returned without refilling.
     */
    fun getAdList(): MutableLiveData<List<AdModel>> {
        if (adModelList.value.isNullOrEmpty()) {
            fillUpAdList()
        }
        return adModelList
    }

    /**
     * Hands out the oldest cached app-open ad and removes it, or returns a NoAdAvailable stamped
     * now. Nothing here starts a load; loadAppOpenAd does that. Any exception also yields the
     * placeholder.
     */
    fun getAppOpenAd(): AdModel {
        return try {
            val foundAppOpenAd = getNextAppOpenAd()
            if (foundAppOpenAd != null) {
                adList.remove(foundAppOpenAd)
                updateAdList()
            }
            foundAppOpenAd ?: NoAdAvailable("No ads loaded", timeStamp)
        } catch (e: Exception) {
            NoAdAvailable("No ads loaded", timeStamp)
        }
    }

    /**
     * Prefers a cached AppLovin native ad, then a GAM native ad that passes the age check; expired
     * ones are destroyed on the way. It removes the chosen ad and posts the list even when nothing
     * was found. It returns null rather than NoAdAvailable and does not refill.
     */
    fun getExitAppAd(): AdModel? {
        val exitApp = getNextApplovinNativeAd() ?: getNextGamAd()
        exitApp?.let { adList.remove(it) }
        updateAdList()
        return exitApp
    }

    /**
     * The main hand-out: the primary provider's format first, then the backfill's, otherwise a
     * NoAdAvailable stamped now. For example, with GAM native as primary and none cached, and one
     * AppLovin native cached as backfill, the AppLovin ad is returned. A real ad is removed and
     * the list reposted. fillUpAdList runs in every case, exceptions included, so every call
     * triggers a refill.
     */
    fun getNativeAd(): AdModel {
        return try {
            val nativeAd = getNextNativeAd(primaryNativeAdProvider) ?: getNextNativeAd(
                backFillNativeAdProvider
            ) ?: NoAdAvailable("No ads loaded", timeStamp)

            if (nativeAd !is NoAdAvailable) {
                adList.remove(nativeAd)
                updateAdList()
            }
            fillUpAdList()
            nativeAd
        } catch (e: Exception) {
            fillUpAdList()
            NoAdAvailable("No ads loaded", timeStamp)
        }
    }

    fun getNextBannerAd(): AdModel {
        return try {
            // The order of these calls determines the order of which banner provider goes first
            val bannerAd = getNextApplovinBannerAd() ?: getNextAdMobBannerAd() ?: getNextGamBannerAd()
            // The banner getters never refill, so the next banner has to come from the single-load
            // methods or from preloading of an adaptive primary or backfill provider.
            if (bannerAd == null) {
                 NoAdAvailable("No ads loaded", timeStamp)
            } else {
                adList.remove(bannerAd)
                updateAdList()
                bannerAd
            }
        } catch (e: Exception) {
            NoAdAvailable("No ads loaded", timeStamp)
        }
    }

    /**
     * Considers only AdMob adaptive inline banners. It removes the one found, returns
     * NoAdAvailable otherwise, and does not refill.
     */
    fun getSplashBanner(): AdModel {
        return try {
            val bannerAd = getNextAdMobBannerAd()
            if (bannerAd != null) {
                adList.remove(bannerAd)
                updateAdList()
            }
            bannerAd ?: NoAdAvailable("No ads loaded", timeStamp)
        } catch (e: Exception) {
            NoAdAvailable("No ads loaded", timeStamp)
        }
    }

    /**
     * Requests an anchored adaptive banner ad.
     *
     * @param container The banner ad's parent container.
     */
    fun loadAdMobAdaptiveAnchorBannerAd(container: ViewGroup) {
        val adUnit = config.adMobConfig?.adMobAdaptiveAnchorAdUnit

        if (!adUnit.isNullOrBlank()) {
            // The anchored banner bypasses the cache. The view is sized from the container through
            // getAdMobBannerAdSize, loaded, and added straight into the container, so every call
            // adds another view.
            val adView = AdView(context)
            adView.adUnitId = adUnit
            adView.setAdSize(getAdMobBannerAdSize(container))

            printFormattedLog(
                "AdMob",
                "ADAPTIVE ANCHOR BANNER",
                "Starting loading ad with adUnit: $adUnit"
            )
            adView.loadAd(AdRequest.Builder().build())
            adView.adListener = AdMobAdaptiveAnchorAdListener(adUnit)
            container.addView(adView)
        } else {
            printFormattedLog(
                "AdMob",
                "ADAPTIVE ANCHOR BANNER",
                "Ad loading no starting. Ad unit is blank or null: $adUnit"
            )
        }
    }

    /**
     * Requests an app-open ad with a default request and hands the result to
     * AppOpenAdLoadListener. Each call issues a new request, because no in-flight flag is checked
     * here.
     */
    fun loadAppOpenAd() {
        val adUnit = config.appOpenAdAdUnit

        if (!adUnit.isNullOrBlank()) {
            val request = AdRequest.Builder().build()
            printFormattedLog(
                "AdMob",
                "AOA",
                "Starting to load AOA with adUnit: $adUnit"
            )

            AppOpenAd.load(
                context,
                adUnit,
                request,
                AppOpenAdLoadListener(adUnit, this)
            )
        } else {
            printFormattedLog(
                "AdMob",
                "AOA",
                "Adunit is null or blank: $adUnit"
            )
        }
    }

    /**
     * Skips while any interstitial load is flagged, including a GAM one, since both use the same
     * isLoading. Otherwise it starts the load, reports the start through the static callbacks, and
     * then sets the flag.
     */
    fun loadApplovinInterstitialAd() {
        if (_interstitialState.isLoading) {
            printFormattedLog(
                "Applovin",
                "INTERSTITIAL",
                "Loading skipped, already loading."
            )
        } else {
            printFormattedLog("Applovin", "INTERSTITIAL", "Loading started")
            applovinInterstitialAd?.loadAd()
            callbacks?.onAdLoadStarted("Applovin", "INTERSTITIAL")
            setInterstitialLoadingState(isLoading = true)
        }
    }

    /**
     * Renders a native ad into a view.
     */
    fun renderAd(adModel: NativeAdModel, size: RenderAdSize): View? {
        // Delegates to renderNativeAd and passes the shared AppLovin loader for AppLovin models.
        // The cache is neither read nor changed.
        return renderNativeAd(adModel, size, nativeAdLoader, context)
    }

    @Suppress("DEPRECATION")
    fun renderCustomTemplate(maxNativeAdView: MaxNativeAdView, maxAd: MaxAd) {
        nativeAdLoader?.render(maxNativeAdView, maxAd)
    }

    /**
     * Set to true/false to enable or disable preloading of AdMob Adaptive ads
     * @param autoPreload true for enabled and false for disabled preloading
     */
    fun setAdMobAdaptivePreloading(autoPreload: Boolean) {
        _preloadingAdState = _preloadingAdState.copy(isAdMobAdaptivePreloading = autoPreload)
        // Enabling resets this format's failure count so the threshold starts over, then refills.
        // Disabling only stops automatic refills and keeps cached ads.
        if (autoPreload) {
            adLoadFailCounter.adMobAdaptiveFailedLoadCounter = 0
            fillUpAdList()
        }
    }

    /**
     * Set to true/false to enable or disable preloading of AdMob Mrec ads
     * @param autoPreload true for enabled and false for disabled preloading
     */
    fun setAdMobMrecPreloading(autoPreload: Boolean) {
        _preloadingAdState = _preloadingAdState.copy(isAdMobMrecPreloading = autoPreload)
        if(autoPreload) {
            adLoadFailCounter.adMobMrecFailedLoadCounter = 0
            fillUpAdList()
        }
    }

    /**
     * Set to true/false to enable or disable preloading of AdMob Native ads
     * @param autoPreload true for enabled and false for disabled preloading
     */
    fun setAdMobNativePreloading(autoPreload: Boolean) {
        _preloadingAdState = _preloadingAdState.copy(isAdMobNativePreloading = autoPreload)
        if (autoPreload) {
            adLoadFailCounter.adMobNativeFailedLoadCounter = 0
            fillUpAdList()
        }
    }

    /**
     * Set to true/false to enable or disable preloading of Applovin ads
     * @param autoPreload true for enabled and false for disabled preloading
     */
    fun setApplovinPreloading(autoPreload: Boolean) {
        _preloadingAdState = _preloadingAdState.copy(isApplovinPreloading = autoPreload)
        // Both AppLovin counters are reset, native and MREC, because the two formats share one
        // preloading flag.
        if (autoPreload) {
            adLoadFailCounter.applovinNativeFailedLoadCounter = 0
            adLoadFailCounter.applovinMrecFailedLoadCounter = 0
            fillUpAdList()
        }
    }

    /**
     * Set to true/false to enable or disable preloading of GAM Adaptive ads
     * @param autoPreload true for enabled and false for disabled preloading
     */
    fun setGamAdaptivePreloading(autoPreload: Boolean) {
        _preloadingAdState = _preloadingAdState.copy(isGamAdaptivePreloading = autoPreload)
        if (autoPreload) {
            adLoadFailCounter.gamAdaptiveFailedLoadCounter = 0
            fillUpAdList()
        }
    }

    /**
     * Set to true/false to enable or disable preloading of GAM Mrec ads
     * @param autoPreload true for enabled and false for disabled preloading
     */
    fun setGamMrecPreloading(autoPreload: Boolean) {
        _preloadingAdState = _preloadingAdState.copy(isGamMrecPreloading = autoPreload)
        if(autoPreload) {
            adLoadFailCounter.gamMrecFailedLoadCounter = 0
            fillUpAdList()
        }
    }

    /**
     * Set to true/false to enable or disable preloading of GAM Native ads
     * @param autoPreload true for enabled and false for disabled preloading
     */
    fun setGamNativePreloading(autoPreload: Boolean) {
        _preloadingAdState = _preloadingAdState.copy(isGamNativePreloading = autoPreload)
        if (autoPreload) {
            adLoadFailCounter.gamNativeFailedLoadCounter = 0
            fillUpAdList()
        }
    }

    /**
     * Set to true/false to enable or disable preloading of Interstitial ads
     * @param autoPreload true for enabled and false for disabled preloading
     */
    fun setInterstitialsPreloading(autoPreload: Boolean) {
        // Enabling loads immediately through loadApplovinInterstitialAd. Disabling only stops
        // preloadInterstitialAd from loading and leaves a ready interstitial in place.
        _interstitialState = _interstitialState.copy(preloadingEnabled = autoPreload)

        if (autoPreload) {
            loadApplovinInterstitialAd()
        }
    }

    /**
     * Set to true/false to enable or disable preloading of native ads
     * @param autoPreload true for enabled and false for disabled preloading
     */
    fun setNativeAdPreloading(autoPreload: Boolean) {
        // Replaces all seven native flags at once; interstitial preloading is untouched. Enabling
        // also swaps in a fresh AdLoadFailCounter and refills. Disabling keeps the counts and the
        // cached ads.
        _preloadingAdState = PreloadingState(
            isApplovinPreloading = autoPreload,
            isAdMobNativePreloading = autoPreload,
            isAdMobAdaptivePreloading = autoPreload,
            isAdMobMrecPreloading = autoPreload,
            isGamAdaptivePreloading = autoPreload,
            isGamMrecPreloading = autoPreload,
            isGamNativePreloading = autoPreload
        )

        if (autoPreload) {
            adLoadFailCounter = AdLoadFailCounter()
            fillUpAdList()
        }
    }

    /**
     * Used for publisher to store when the user consents.
     */
    fun setUserConsented(consentGiven: Boolean) {
        // Writes the choice asynchronously to a private preferences file. This method does not
        // pass the value to any ad SDK.
        context
            .getSharedPreferences("prefConsent", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("prefConsentValue", consentGiven)
            .apply()
    }

    /**
     * Shows Applovins Creative Debugger
     */
    fun showApplovinCreativeDebugger() {
        // Opens the AppLovin SDK's own debugging screen for this context.
        AppLovinSdk.getInstance(context).showCreativeDebugger()
    }

    /**
     * Shows Applovins Mediation Debugger
     */
    fun showApplovinMediationDebugger() {
        AppLovinSdk.getInstance(context).showMediationDebugger()
    }

    /**
     * showInterstitialAd shows an interstitial ad based on the users
     * preferred ad network and fallback mechanism.
     * @param activity The activity of the used screen
     */
    fun showInterstitialAd(activity: Activity) {
        // Uses AppLovin when its ad reports ready, otherwise GAM whenever gamInterstitialAd is
        // non-null, and otherwise only logs. This method neither updates interstitial state nor
        // starts a reload.
        when {
            isApplovinInterstitialAdAvailable() -> {
                printFormattedLog(
                    "Applovin", "INTERSTITIAL",
                    "showing with adUnit:" +
                            " ${applovinInterstitialAd?.adUnitId} -- inter: $applovinInterstitialAd"
                )
                applovinInterstitialAd?.showAd(activity)
            }
            gamInterstitialAd != null -> {
                printFormattedLog(
                    "GAM", "INTERSTITIAL",
                    "showing with adUnit:" +
                            " ${gamInterstitialAd?.adUnitId} -- inter: $gamInterstitialAd"
                )
                gamInterstitialAd?.show(activity)
            }
            else -> printFormattedLog(
                "Ads",
                "INTERSTITIAL",
                "no ads ready to be shown"
            )
        }
    }

    /**
     * Loads a single adaptive AdMob banner
     * if call is attempted twice or more within the preloading threshold it will fail to load
     */
    fun singleLoadAdMobAdaptiveInlineBannerAd(height: Int?) {
        // height becomes maxHeight for createAdMobAdView. A call while an AdMob adaptive load is
        // in flight is logged and ignored by loadAdMobBanner.
        loadAdMobBanner(
            adUnit = config.adMobConfig?.adMobAdaptiveInlineAdUnit,
            adFormatTag = "ADAPTIVE INLINE BANNER",
            maxHeight = height
        )
    }

    /**
     * Loads a single AdMob mrec ad if call is attempted twice
     * or more within the preloading threshold it will fail to load
     */
    fun singleLoadAdMobMrecBannerAd() {
        // No height is passed, so maxHeight stays null. A call during an AdMob MREC load is logged
        // and ignored.
        loadAdMobBanner(
            adUnit = config.adMobConfig?.adMobMrecAdUnit,
            adFormatTag = "MREC"
        )
    }

    /**
     * Loads a single adaptive GAM banner ad
     * if call is attempted twice or more within the preloading threshold it will fail to load
     */
    fun singleLoadGamAdaptiveInlineBannerAd(height: Int?) {
        // height becomes maxHeight for createGamAdView. A call during a GAM adaptive load is
        // logged and ignored by loadGamBanner.
        loadGamBanner(
            adUnit = config.gamConfig?.adaptiveInlineAdUnit,
            adFormatTag = "ADAPTIVE INLINE BANNER", maxHeight = height
        )
    }

    /**
     * Loads a single GAM Mrec ad if call is attempted twice
     * or more within the preloading threshold it will fail to load
     */
    fun singleLoadGamMrecBannerAd() {
        // Takes the same path as the automatic GAM MREC refill in loadGamMrecBannerAd, so both
        // share one in-flight flag.
        loadGamBanner(
            adUnit = config.gamConfig?.mRECAdUnit,
            adFormatTag = "MREC"
        )
    }
}
