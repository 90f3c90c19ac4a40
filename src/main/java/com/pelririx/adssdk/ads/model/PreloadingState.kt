/*
 * Whether each native, MREC and adaptive format is refilled automatically. AppLovin native and MREC
 * share one flag.
 */
package com.pelririx.adssdk.ads.model

data class PreloadingState(
    val isApplovinPreloading: Boolean,
    val isAdMobNativePreloading: Boolean,
    val isAdMobAdaptivePreloading: Boolean,
    val isAdMobMrecPreloading: Boolean,
    val isGamAdaptivePreloading: Boolean,
    val isGamMrecPreloading: Boolean,
    val isGamNativePreloading: Boolean
)
