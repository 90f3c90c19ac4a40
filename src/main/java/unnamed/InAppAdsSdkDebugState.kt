/*
 * Holds one immutable snapshot of debug settings for an in-app ads SDK: preload and backfill
 * numbers, ad unit keys, fill toggles, loading mode and provider order. Because it is a data
 * class, a change is made with copy(), which gives a new state.
 */
package unnamed

/**
 * Numeric settings are stored as strings, for example backFillDelay defaults to "1000" and
 * initialBackFillDelay to "3000". Key defaults are the literal text "null", not a null reference,
 * so an unset key reads as those four characters.
 */
data class InAppAdsSdkDebugState(
    val preloadAmount: String = "1",
    val failThreshold: String = "2",
    val backFillDelay: String = 1000.toString(),
    val initialBackFillDelay: String = 3000.toString(),
    val logText: String = "",
    // Ad Unit Keys
    val applovinNativeKey: String = "null",
    val gamNativeKey: String = "null",
    val gamAdaptiveKey: String = "null",
    val adMobNativeKey: String = "null",
    val adMobBannerKey: String = "null",
    val adMobAdaptiveKey: String = "null",
    val appOpenKey: String = "null",
    val applovinInterstitialKey: String = "null",
    val gamInterstitialKey: String = "null",
    // Global Toggles
    val isPreloadEnabled: Boolean = true,
    val isInterstitialPreloadEnabled: Boolean = true,
    // Ad Unit Fill Toggles
    val shouldApplovinNativeFill: Boolean = true,
    val shouldGamNativeFill: Boolean = true,
    val shouldGamAdaptiveFill: Boolean = true,
    val shouldAdMobNativeFill: Boolean = true,
    val shouldAdMobBannerFill: Boolean = true,
    val shouldAdMobAdaptiveFill: Boolean = true,
    val shouldAppOpenFill: Boolean = true,
    val shouldApplovinInterstitialFill: Boolean = true,
    val shouldGamInterstitialFill: Boolean = true,
    val selectedAdLoadingType: LoadingMode = LoadingMode.PARALLEL,
    val primaryAdProviderType: NativeAdType = NativeAdType.APPLOVIN_NATIVE,
    val secondaryAdProviderType: NativeAdType = NativeAdType.GAM_NATIVE
)

/** The in-app ads debug screen's state (DebugMenuViewModel). */
typealias DebugUiState = InAppAdsSdkDebugState
