/*
 * A Google Ad Manager native ad keyed by the unit it was loaded from.
 */
package com.pelririx.adssdk.ads.model.ads

import com.google.android.gms.ads.nativead.NativeAd

internal data class GamNativeAdModel(
    val ad: NativeAd,
    override val adUnit: String?,
    override val timeStamp: Long
) : NativeAdModel(adUnit, timeStamp)
