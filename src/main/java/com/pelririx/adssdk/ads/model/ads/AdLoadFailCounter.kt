/*
 * Failed loads per provider and format, compared with AdManagerConfig.failThreshold.
 */
package com.pelririx.adssdk.ads.model.ads

/**
 * The load listeners bump these mutable counters. For example, with failThreshold 3, the third
 * AppLovin native failure turns AppLovin preloading off, and that flag also covers MREC.
 */
class AdLoadFailCounter(
    var applovinNativeFailedLoadCounter: Int = 0,
    var applovinMrecFailedLoadCounter: Int = 0,
    var gamNativeFailedLoadCounter: Int = 0,
    var gamMrecFailedLoadCounter: Int = 0,
    var gamAdaptiveFailedLoadCounter: Int = 0,
    var adMobNativeFailedLoadCounter: Int = 0,
    var adMobAdaptiveFailedLoadCounter: Int = 0,
    var adMobMrecFailedLoadCounter: Int = 0
)
