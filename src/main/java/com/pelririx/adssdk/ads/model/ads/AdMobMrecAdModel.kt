/*
 * Holds a loaded AdView as a banner model, passing its ad unit id upward.
 */
package com.pelririx.adssdk.ads.model.ads

import com.google.android.gms.ads.AdView

internal data class AdMobMrecAdModel(
    val format: String,
    val adView: AdView,
    override val timeStamp: Long
) :
    BannerAdModel(adView.adUnitId, timeStamp)
