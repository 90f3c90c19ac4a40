package com.pelririx.adssdk.ads.model.config.providers

/** AppLovin MAX SDK key and ad units; a null or blank value leaves that part off. */
data class ApplovinConfig(
    val applovinSdkKey: String?,
    val nativeAdUnit: String?,
    val mrecAdUnit: String?
)
