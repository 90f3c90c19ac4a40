/*
 * Declares the in-app debug settings as plain read-write properties, non-null String or Boolean
 * apart from the loading mode, plus fixed lists for building the screen and a log flow. Provider
 * types differ from the rest: one getter keyed by AdVariant reads both slots, while each slot is
 * written through its own function.
 */
package unnamed

import kotlinx.coroutines.flow.Flow

/** The in-app ads SDK debug settings DebugMenuViewModel edits, and the debug log it shows (settingsFlow). */
interface DebugRepository {
    /**
     * Each emitted String is the full current log text.
     */
    val settingsFlow: Flow<String>
    val adUnitList: List<String>
    val adTypes: List<NativeAdType>
    val adMobKeys: List<String>

    var preloadAmount: String
    var failThreshold: String
    var backFillDelay: String
    var initialBackFillDelay: String

    var applovinNativeKey: String
    var gamNativeKey: String
    var gamAdaptiveKey: String
    var adMobNativeKey: String
    var adMobBannerKey: String
    var adMobAdaptiveKey: String
    var appOpenKey: String
    var applovinInterstitialKey: String
    var gamInterstitialKey: String

    var isPreloadEnabled: Boolean
    var isInterstitialPreloadEnabled: Boolean

    var shouldApplovinNativeFill: Boolean
    var shouldGamNativeFill: Boolean
    var shouldGamAdaptiveFill: Boolean
    var shouldAdMobNativeFill: Boolean
    var shouldAdMobBannerFill: Boolean
    var shouldAdMobAdaptiveFill: Boolean
    var shouldAppOpenFill: Boolean
    var shouldApplovinInterstitialFill: Boolean
    var shouldGamInterstitialFill: Boolean

    var selectedAdLoadingType: LoadingMode

    /**
     * The read is keyed by AdVariant, but writes have no variant parameter, so each slot needs its
     * own setter.
     */
    fun getAdProviderType(variant: AdVariant): NativeAdType
    fun setPrimaryAdProvider(type: NativeAdType)
    fun setSecondaryAdProvider(type: NativeAdType)
    fun reset()
}
