package com.pelririx.adssdk.ads.model.config.providers.interconfigs

/** Interstitial ad units and whether the interstitial is preloaded. */
data class InterConfig(
    val applovinAdUnit: String?,
    val gamAdUnit: String?,
    val preloading: Boolean
)
