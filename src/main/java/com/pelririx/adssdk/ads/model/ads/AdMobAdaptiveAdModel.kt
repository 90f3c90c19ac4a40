/*
 * Holds a loaded AdView as a banner model keyed by its ad unit id.
 */
package com.pelririx.adssdk.ads.model.ads

import com.google.android.gms.ads.AdView

internal data class AdMobAdaptiveAdModel(
    val format: String,
    val adView: AdView,
    override val timeStamp: Long
) :
    BannerAdModel(adView.adUnitId, timeStamp)
