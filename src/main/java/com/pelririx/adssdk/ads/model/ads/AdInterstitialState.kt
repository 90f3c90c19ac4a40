/*
 * The interstitial's state: whether the AppLovin or GAM interstitial was set up, whether preloading
 * is on, whether an ad is ready to show and whether a load is in flight.
 */
package com.pelririx.adssdk.ads.model.ads

data class AdInterstitialState(
    val isApplovinInitialized: Boolean = false,
    val isGamInitialized: Boolean = false,
    val preloadingEnabled: Boolean = false,
    val isReady: Boolean = false,
    val isLoading: Boolean = false
)
