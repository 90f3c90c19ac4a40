/*
 * Every ad AvAds caches or hands out, stamped with the wall-clock time it was loaded (or, for
 * NoAdAvailable, created).
 */
package com.pelririx.adssdk.ads.model.ads

sealed class AdModel {
    abstract val timeStamp: Long
}

/** Seconds since the ad was loaded, e.g. 3300 for an ad loaded 55 minutes ago. */
fun AdModel.secondsSinceAdWasLoaded(): Long = (System.currentTimeMillis() - timeStamp) / 1000

/** Native ads and MREC views, which AvAds renders or hands out by provider. */
sealed class NativeAdModel(open val adUnit: String?, override val timeStamp: Long) : AdModel()

/** Banner views: adaptive inline banners and AdMob MRECs. */
sealed class BannerAdModel(open val adUnit: String?, override val timeStamp: Long) : AdModel()

sealed class AppOpenAdModel : AdModel()

/** What a getter hands out when no ad of the asked kind is cached. */
data class NoAdAvailable(val message: String, override val timeStamp: Long) : AdModel()
