/*
 * A loaded AdMob app-open ad, cached until AppOpenAdActivity asks for it.
 */
package com.pelririx.adssdk.ads.model.ads

import com.google.android.gms.ads.appopen.AppOpenAd

internal data class AdMobAppOpenAdModel(
    val ad: AppOpenAd,
    val adUnit: String,
    override val timeStamp: Long
) : AppOpenAdModel()
