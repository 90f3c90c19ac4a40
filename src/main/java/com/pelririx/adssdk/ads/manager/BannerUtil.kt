/*
 * Builds Google Mobile Ads banner views for two providers, AdMob and Ad Manager, and the listeners
 * that report clicks and paid impressions back through AvAds.callbacks. A format tag picks the
 * banner size, and the width is derived from the screen in density-independent pixels. Views are
 * returned already loading. The provider tags "GAM" and "AdMob" decide which log objects the
 * listeners build.
 */
package com.pelririx.adssdk.ads.manager

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import android.view.ViewGroup
import android.view.WindowManager
import com.pelririx.adssdk.ads.model.logs.adclicked.AdClickedLog
import com.pelririx.adssdk.ads.model.logs.adshown.AdMobAdLog
import com.pelririx.adssdk.ads.model.logs.adshown.GamAdLog
import com.pelririx.logging.sdk.ALog
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView

/**
 * Returns the current window width in dp. On API 30 and later the window bounds are used, falling
 * back to the display metrics width if the service or metrics are unavailable; for example, 1080
 * px at density 2.625 gives 411.
 */
private fun adWidth(context: Context): Int {
    val displayMetrics = context.resources.displayMetrics
    val adWidthPixels = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        context.getSystemService(WindowManager::class.java)
            ?.currentWindowMetrics
            ?.bounds
            ?.width()
            ?: displayMetrics.widthPixels
    } else {
        displayMetrics.widthPixels
    }
    val density = displayMetrics.density
    return (adWidthPixels / density).toInt()
}

/**
 * Take ad unit String, height and context and then return an AdMob AdView.
 * Set height when possible.
 */
fun createAdMobAdView(
    formatTag: String,
    adUnit: String,
    height: Int?,
    context: Context
): AdView? {
    // An unsupported format tag yields no size, so no view is created and nothing is requested.
    val bannerAdSize = getGoogleBannerAdSize(formatTag, height, context) ?: run {
        printFormattedLog("AdMob", formatTag, "Ad not loading. Could not resolve Gam banner size. ")
        return null
    }

    val adView = AdView(context)
    adView.adUnitId = adUnit
    adView.setAdSize(bannerAdSize)

    printFormattedLog("AdMob", formatTag, "Starting loading ad with adUnit: $adUnit")
    // The request is issued here, so the returned view is already loading.
    adView.loadAd(AdManagerAdRequest.Builder().build())
    return adView
}

/**
 * Take ad unit String, height and context and then return a gam AdView.
 * Set height when possible.
 */
fun createGamAdView(
    formatTag: String,
    adUnit: String,
    height: Int?,
    context: Context
): AdManagerAdView? {
    val bannerAdSize = getGoogleBannerAdSize(formatTag, height, context) ?: run {
        printFormattedLog("GAM", formatTag, "Ad not loading. Could not resolve Gam banner size. ")
        return null
    }

    val adView = AdManagerAdView(context)
    adView.adUnitId = adUnit
    adView.setAdSize(bannerAdSize)

    printFormattedLog("GAM", formatTag, "Starting loading ad with adUnit: $adUnit")
    adView.loadAd(AdManagerAdRequest.Builder().build())
    return adView
}

/**
 * Only click events are overridden; other callbacks keep the AdListener defaults.
 */
fun getAdLoadedAdListener(adUnit: String, providerTag: String, formatTag: String): AdListener {
    return object : AdListener() {

        override fun onAdClicked() {
            printFormattedLog(providerTag, formatTag, "Ad Clicked for adUnit: $adUnit")
            // Unknown provider tags still notify the callbacks, but with a null log.
            val log: AdClickedLog? = when (providerTag) {
                "GAM" -> AdClickedLog.GamBannerClicked(adUnit, formatTag)
                "AdMob" -> AdClickedLog.AdMobBannerClicked(adUnit, formatTag)
                else -> null
            }
            AvAds.callbacks?.onAdClicked(log)
            super.onAdClicked()
        }
    }
}

/**
 * Take input view group and return a appropriate Gam AdSize object
 */
fun getAdMobBannerAdSize(adViewContainer: ViewGroup): AdSize {
    val context = adViewContainer.context
    // Determine the screen width (less decorations) to use for the ad width.
    // If the ad hasn't been laid out, default to the full screen width.
    val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
    val outMetrics = DisplayMetrics()
    display.getMetrics(outMetrics)

    val density = outMetrics.density

    // A container that has not been laid out yet reports width 0, so the full screen width is used
    // instead. For example, width 0 with a 1080 px screen at density 2.75 gives a 392 dp adaptive
    // banner.
    var adWidthPixels = adViewContainer.width.toFloat()
    if (adWidthPixels == 0f) {
        adWidthPixels = outMetrics.widthPixels.toFloat()
    }

    val adWidth = (adWidthPixels / density).toInt()

    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
        context,
        adWidth
    )
}

/**
 * Take ad format string, height and context and return
 * google specific ad size object
 */
private fun getGoogleBannerAdSize(formatTag: String, height: Int?, context: Context): AdSize? {
    return when {
        // Any tag other than these two exact strings returns null, which makes both view creators
        // give up.
        formatTag == "MREC" -> AdSize.MEDIUM_RECTANGLE

        formatTag == "ADAPTIVE INLINE BANNER" -> {
            ALog.d("thsk", "Adaptive ad size - $height ")
            val adaptiveWidth = adWidth(context)
            // Without a height, the SDK picks an inline adaptive size for the current orientation;
            // with one, that height is passed alongside the width to size the inline banner.
            if (height == null) AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, adaptiveWidth)
            else AdSize.getInlineAdaptiveBannerAdSize(adaptiveWidth, height)

        }

        else -> null
    }
}


/**
 * Returns a listener that fires on each paid event and logs the value in micros and its precision.
 */
fun getOnPaidEventListener(
    adUnit: String,
    adProviderTag: String,
    adFormatTag: String
): OnPaidEventListener = OnPaidEventListener { adValue ->
    printFormattedLog(
        adProviderTag,
        adFormatTag,
        "onAdImpression with adUnit: $adUnit -- country: ${adValue.currencyCode} -- " +
                "revenue: ${adValue.valueMicros} -- precision: ${adValue.precisionType}"
    )
    // The log object is built per provider tag; unknown tags produce null, which is still
    // forwarded to onAdRevenuePaid.
    when (adProviderTag) {
        "GAM" -> GamAdLog(
            adUnit, adProviderTag, adFormatTag, adValue
        )

        "AdMob" -> AdMobAdLog(
            adUnit, adProviderTag, adFormatTag, adValue
        )

        else -> null
    }.let {
        AvAds.callbacks?.onAdRevenuePaid(it)
    }
}
