/*
 * Everything AvAds reads when it is built: preload quota and fail threshold, backfill delays, the
 * ad units per provider, the interstitial and app-open units, the start-muted, log and preloading
 * switches, the primary and backfill providers, the loading mode and the adaptive banner height.
 */
package com.pelririx.adssdk.ads.model.config

import com.pelririx.adssdk.ads.model.ads.AdLoadingMode
import com.pelririx.adssdk.ads.model.ads.AdProvider
import com.pelririx.adssdk.ads.model.config.providers.AdMobConfig
import com.pelririx.adssdk.ads.model.config.providers.ApplovinConfig
import com.pelririx.adssdk.ads.model.config.providers.GamConfig
import com.pelririx.adssdk.ads.model.config.providers.interconfigs.InterConfig

data class AdManagerConfig(
    val preloadAmount: Int,
    val failThreshold: Int,
    val backFillDelay: BackFillDelayConfig,
    val applovinConfig: ApplovinConfig?,
    val gamConfig: GamConfig?,
    val adMobConfig: AdMobConfig?,
    val appOpenAdAdUnit: String?,
    val interConfig: InterConfig?,
    val startMuted: Boolean,
    val adLogsEnabled: Boolean,
    val preloadingEnabled: Boolean,
    val primaryAdProvider: AdProvider?,
    val secondaryAdProvider: AdProvider?,
    val adLoadingMode: AdLoadingMode,
    val adaptiveMaxHeight: Int?,
    val note: String
)
