package com.pelririx.adssdk.ads.model.config.providers

/** AdMob ad units; a null or blank unit is not loaded. */
data class AdMobConfig(
    val nativeAdUnit: String?,
    val adMobMrecAdUnit: String?,
    val adMobAdaptiveInlineAdUnit: String?,
    val adMobAdaptiveAnchorAdUnit: String?
)
