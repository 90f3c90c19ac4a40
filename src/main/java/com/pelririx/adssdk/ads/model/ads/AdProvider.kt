/*
 * The eight provider and format pairs AvAds can load as its primary or backfill native ad.
 */
package com.pelririx.adssdk.ads.model.ads

sealed class AdProvider

object APPLOVIN_NATIVE : AdProvider()
object APPLOVIN_MREC : AdProvider()
object GAM_NATIVE : AdProvider()
object GAM_MREC : AdProvider()
object GAM_ADAPTIVE : AdProvider()
object ADMOB_NATIVE : AdProvider()
object ADMOB_ADAPTIVE : AdProvider()
object ADMOB_MREC : AdProvider()
