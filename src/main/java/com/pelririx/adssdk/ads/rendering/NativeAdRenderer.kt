/*
 * Turns a cached native ad into a view. AppLovin native ads are rendered by the AppLovin loader into
 * a MaxNativeAdView, Google native ads are bound into a NativeAdView, and MREC models already are
 * views.
 */
package com.pelririx.adssdk.ads.rendering

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.pelririx.adssdk.ads.model.ads.AdMobNativeAdModel
import com.pelririx.adssdk.ads.model.ads.ApplovinMrecAdModel
import com.pelririx.adssdk.ads.model.ads.ApplovinNativeAdModel
import com.pelririx.adssdk.ads.model.ads.Banner
import com.pelririx.adssdk.ads.model.ads.GamMrecAdModel
import com.pelririx.adssdk.ads.model.ads.GamNativeAdModel
import com.pelririx.adssdk.ads.model.ads.NativeAdModel
import com.pelririx.adssdk.ads.model.ads.RenderAdSize
import info.myapp.allemailaccess.R

/** Returns null when an AppLovin ad has no MaxAd to render. */
@Suppress("DEPRECATION")
fun renderNativeAd(
    adModel: NativeAdModel,
    size: RenderAdSize,
    nativeAdLoader: MaxNativeAdLoader?,
    context: Context
): View? {
    // An AppLovin view the loader already produced is reused as is. Only when view is null is a
    // new MaxNativeAdView built from maxBinder and rendered by the shared loader. MREC models are
    // returned as their own views.
    return when (adModel) {
        is ApplovinNativeAdModel -> adModel.view ?: adModel.ad?.let { ad ->
            MaxNativeAdView(maxBinder(size), context).also { nativeAdLoader?.render(it, ad) }
        }
        is GamNativeAdModel -> bindGoogleNativeAd(adModel.ad, size, context)
        is AdMobNativeAdModel -> bindGoogleNativeAd(adModel.ad, size, context)
        is ApplovinMrecAdModel -> adModel.adView
        is GamMrecAdModel -> adModel.adManagerAdView
    }
}

/**
 * Maps each template to an AppLovin binder whose view ids point into adssdk_max_native_banner, for
 * the loader to fill.
 */
private fun maxBinder(size: RenderAdSize): MaxNativeAdViewBinder = when (size) {
    Banner -> MaxNativeAdViewBinder.Builder(R.layout.adssdk_max_native_banner)
        .setTitleTextViewId(R.id.adssdk_headline)
        .setBodyTextViewId(R.id.adssdk_body)
        .setIconImageViewId(R.id.adssdk_icon)
        .setMediaContentViewGroupId(R.id.adssdk_media)
        .setCallToActionButtonId(R.id.adssdk_call_to_action)
        .build()
}

private fun bindGoogleNativeAd(ad: NativeAd, size: RenderAdSize, context: Context): View {
    // RenderAdSize has only Banner, so both this when and maxBinder need a branch for any new
    // size.
    val layout = when (size) {
        Banner -> R.layout.adssdk_google_native_banner
    }
    // Inflated without a parent, so the caller must attach it. The cast throws if the layout's
    // root is not a NativeAdView.
    val adView = LayoutInflater.from(context).inflate(layout, null) as NativeAdView
    val headline = adView.findViewById<TextView>(R.id.adssdk_headline)
    val body = adView.findViewById<TextView>(R.id.adssdk_body)
    val callToAction = adView.findViewById<Button>(R.id.adssdk_call_to_action)
    val icon = adView.findViewById<ImageView>(R.id.adssdk_icon)
    // A null headline, body or call to action leaves its TextView empty rather than failing.
    headline.text = ad.headline
    body.text = ad.body
    callToAction.text = ad.callToAction
    // Without an icon the view is hidden rather than left empty.
    val drawable = ad.icon?.drawable
    icon.setImageDrawable(drawable)
    icon.visibility = if (drawable == null) View.GONE else View.VISIBLE
    // Registering each asset view lets the Google SDK attribute clicks on that view to the ad.
    adView.setHeadlineView(headline)
    adView.setBodyView(body)
    adView.setCallToActionView(callToAction)
    adView.setIconView(icon)
    // The media view is looked up inline, so the layout must contain adssdk_media as a MediaView.
    adView.setMediaView(adView.findViewById<MediaView>(R.id.adssdk_media))
    // Called only after every asset view is registered, so the SDK binds the ad to the complete
    // set.
    adView.setNativeAd(ad)
    return adView
}
