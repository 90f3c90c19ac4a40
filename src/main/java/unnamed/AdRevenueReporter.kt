/*
 * Turns ad revenue callbacks from AppLovin MAX and Google ads into analytics events.
 * reportPaidImpression routes each log type to the AppLovin or Google reporter. Each reporter
 * builds one shared bundle with buildImpressionBundle and checks its precision and revenue. It
 * then sends either a single error event, or five numbered impression events plus one stats event.
 * Stats events always receive a copy of the bundle without the version key.
 * reportApplovinAdImpression is a separate, simpler path that sends one ad_impression event with
 * no validation.
 */
package unnamed

import android.content.Context
import android.os.Bundle

import androidx.core.os.bundleOf

import com.applovin.mediation.MaxAd
import com.pelririx.adssdk.ads.model.logs.adshown.AdMobAdLog
import com.pelririx.adssdk.ads.model.logs.adshown.AdRevenuePaidLog
import com.pelririx.adssdk.ads.model.logs.adshown.ApplovinAdLog
import com.pelririx.adssdk.ads.model.logs.adshown.GamAdLog
import com.pelririx.android.stats.CalldoradoStats
import com.calldorado.util.IntentUtil
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.nativead.NativeAd

/** Builds and sends ad impression/revenue event bundles. */
object AdRevenueReporter {

    /** Maps an [AdValue] precision type value to its name. */
    fun precisionName(value: Int): String = when (value) {
        // Any value other than 1 to 3, including 0, maps to UNKNOWN, which reportGoogleImpression
        // sends as an error event.
        1    -> "ESTIMATED"
        2    -> "PUBLISHER_PROVIDED"
        3    -> "PRECISE"
        else -> "UNKNOWN"
    }

    /**
     * Revenue and currency are each written under two keys, value with av_revenue and currency
     * with av_currency, and every bundle carries a fixed source and version tag.
     */
    fun buildImpressionBundle(
        adPlatform: String,
        adSource: String,
        adFormat: String,
        adUnit: String,
        value: Double,
        precision: String,
        currency: String
    ): Bundle = bundleOf(
        "ad_platform" to adPlatform,
        "ad_source" to adSource,
        "ad_format" to adFormat,
        "ad_unit_name" to adUnit,
        "value" to value,
        "av_revenue" to value,
        "precision" to precision,
        "currency" to currency,
        "av_currency" to currency,
        "pelririx_source" to "caller_sdk",
        "pelririx_version" to "9.0.3.4159"
    )

    /**
     * Copies the bundle before removing the version key so the caller's bundle is left intact,
     * then flattens the copy to a map for dispatchCDOEvent.
     */
    private fun copyWithoutVersion(oldBundle: Bundle): Map<String, Any?> {
        val bundle = Bundle(oldBundle)
        bundle.remove("pelririx_version")
        return bundle.keySet().associateWith { key -> bundle.get(key) }
    }

    /**
     * Logs the same bundle five times under numbered names: av_ad_impression, then
     * av_ad_impression_2 up to av_ad_impression_5.
     */
    private fun sendImpressionEvents(context: Context, eventBundle: Bundle) {
        repeat(5) { i ->
            val eventName = if (i == 0) "av_ad_impression"
            else "av_ad_impression_${i + 1}"
            IntentUtil.logEvent(context, eventName, null, eventBundle)
        }
    }

    fun reportApplovinImpression(context: Context, adRevenue: MaxAd) {
        val revenue = adRevenue.revenue
        val precision = adRevenue.revenuePrecision
        // Any network name containing admob in any letter case, such as Google AdMob, is reported
        // as admob.
        val adSource = if (adRevenue.networkName.contains("admob", ignoreCase = true)) {
            "admob"
        } else {
            adRevenue.networkName
        }
        val eventBundle = buildImpressionBundle(
            adPlatform = "appLovin",
            adSource = adSource,
            adFormat = adRevenue.format.label,
            adUnit = adRevenue.adUnitId,
            value = revenue,
            precision = adRevenue.revenuePrecision,
            currency = "USD"
        )
        // The bundle is built first so the error event carries the same fields. A blank or
        // undefined precision, or a negative revenue, sends only the error event and skips the
        // impression events.
        if (precision.isNullOrBlank() || precision == "undefined" || revenue < 0) {
            CalldoradoStats.dispatchCDOEvent(context, "av_ad_impression_error", false, copyWithoutVersion(eventBundle))
            return
        }
        sendImpressionEvents(context, eventBundle)
        CalldoradoStats.dispatchCDOEvent(context, "av_ad_impression", false, copyWithoutVersion(eventBundle))
    }

    fun reportApplovinAdImpression(context: Context, adRevenue: MaxAd) {
        // Negative revenue is reported as 0.0 rather than rejected, and no precision check is made
        // on this path.
        val value = if (adRevenue.revenue < 0) 0.0 else adRevenue.revenue
        val adSource = if (adRevenue.networkName.contains("admob", ignoreCase = true)) {
            "admob"
        } else {
            adRevenue.networkName
        }
        IntentUtil.logEvent(
            context, "ad_impression", null,
            bundleOf(
                "ad_platform" to "appLovin",
                "ad_source" to adSource,
                "ad_format" to adRevenue.format.label,
                "ad_unit_name" to adRevenue.adUnitId,
                "value" to value,
                "currency" to "USD"
            )
        )
    }

    fun reportGoogleImpression(
        context: Context,
        googleAdType: AdNetwork,
        adValue: AdValue?,
        googleNativeAd: NativeAd?,
        filledAdUnitId: String?,
        type: String?
    ) {
        // Without an AdValue there is nothing to report, so no event is sent.
        if (adValue == null) return
        // The source name comes from the native ad's loaded adapter when available, otherwise from
        // a fixed name for the network.
        val adSource = googleNativeAd?.responseInfo
            ?.loadedAdapterResponseInfo
            ?.adSourceName
            ?: when (googleAdType) {
                AdNetwork.GAM   -> "Gam Network"
                AdNetwork.ADMOB -> "AdMob Network"
            }
        val precision = precisionName(adValue.precisionType)
        // valueMicros counts millionths of the currency unit, so 1500 micros becomes a value of
        // 0.0015.
        val eventBundle = buildImpressionBundle(
            adPlatform = googleAdType.value,
            adSource = adSource,
            adFormat = type ?: "",
            adUnit = filledAdUnitId ?: "",
            value = adValue.valueMicros.toDouble() / 1000000,
            precision = precision,
            currency = adValue.currencyCode
        )
        // Only an unknown precision is rejected; a zero value is still reported as an impression.
        if (precision == "UNKNOWN") {
            CalldoradoStats.dispatchCDOEvent(context, "av_ad_impression_error", false, copyWithoutVersion(eventBundle))
            return
        }
        sendImpressionEvents(context, eventBundle)
        CalldoradoStats.dispatchCDOEvent(context, "av_ad_impression", false, copyWithoutVersion(eventBundle))
    }

    /**
     * Routes a paid log to the matching reporter; a null log does nothing.
     */
    fun reportPaidImpression(context: Context, adRevenuePaidLog: AdRevenuePaidLog?) {
        when (adRevenuePaidLog) {
            is ApplovinAdLog -> {
                reportApplovinImpression(context, adRevenuePaidLog.data)
            }
            is GamAdLog -> {
                reportGoogleImpression(
                    context = context,
                    googleAdType = AdNetwork.GAM,
                    adValue = adRevenuePaidLog.adValue,
                    googleNativeAd = adRevenuePaidLog.ad,
                    filledAdUnitId = adRevenuePaidLog.adUnit,
                    type = adRevenuePaidLog.format
                )
            }
            is AdMobAdLog -> {
                reportGoogleImpression(
                    context = context,
                    googleAdType = AdNetwork.ADMOB,
                    adValue = adRevenuePaidLog.adValue,
                    googleNativeAd = adRevenuePaidLog.ad,
                    filledAdUnitId = adRevenuePaidLog.adUnit,
                    type = adRevenuePaidLog.format
                )
            }
            null -> {}
        }
    }
}
