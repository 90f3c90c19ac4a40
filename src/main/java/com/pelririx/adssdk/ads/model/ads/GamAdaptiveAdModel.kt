/*
 * Holds an AdManagerAdView as a banner model keyed by its ad unit id, with no format.
 */
package com.pelririx.adssdk.ads.model.ads

import com.google.android.gms.ads.admanager.AdManagerAdView

internal data class GamAdaptiveAdModel(
    val adManagerAdView: AdManagerAdView,
    override val timeStamp: Long
) :
    BannerAdModel(adManagerAdView.adUnitId, timeStamp)
