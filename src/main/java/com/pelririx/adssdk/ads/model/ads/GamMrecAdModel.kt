/*
 * A loaded Google Ad Manager MREC view, handed out as a native ad and keyed by its unit id.
 */
package com.pelririx.adssdk.ads.model.ads

import com.google.android.gms.ads.admanager.AdManagerAdView

internal data class GamMrecAdModel(
    val adManagerAdView: AdManagerAdView,
    override val timeStamp: Long
) : NativeAdModel(adManagerAdView.adUnitId, timeStamp)
