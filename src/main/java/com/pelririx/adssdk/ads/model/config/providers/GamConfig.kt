package com.pelririx.adssdk.ads.model.config.providers

/** Google Ad Manager ad units; a null or blank unit is not loaded. */
data class GamConfig(
    val nativeAdUnit: String?,
    val adaptiveInlineAdUnit: String?,
    val mRECAdUnit: String?
)
