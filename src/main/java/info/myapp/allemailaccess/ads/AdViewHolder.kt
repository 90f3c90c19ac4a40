/*
 * Shows one ad inside a RecyclerView row. bindAd picks how to get a View for each kind of model:
 * native models are rendered through the application's ads manager, while adaptive models already
 * carry their own view. Every path ends in attachAdView, which puts the view in the row's
 * container and hides the label. A null model, an unlisted model type or a failed render leaves
 * the row as it was.
 */
package info.myapp.allemailaccess.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelririx.adssdk.ads.model.ads.AdMobAdaptiveAdModel
import com.pelririx.adssdk.ads.model.ads.AdModel
import com.pelririx.adssdk.ads.model.ads.ApplovinNativeAdModel
import com.pelririx.adssdk.ads.model.ads.Banner
import com.pelririx.adssdk.ads.model.ads.GamAdaptiveAdModel
import com.pelririx.adssdk.ads.model.ads.GamNativeAdModel

import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.R

class AdViewHolder(itemView: View, private val context: Context) :
    RecyclerView.ViewHolder(itemView) {

    private val adContainer: FrameLayout = itemView.findViewById(R.id.nativeAdContainer)
    private val adLabel: TextView = itemView.findViewById(R.id.nativeAdLabel)

    private fun attachAdView(ad: View) {
        // A View can have only one parent, and Android's addView throws if the child is still
        // attached elsewhere, so a reused ad view must be detached first.
        val parent = ad.parent
        (parent as? ViewGroup)?.removeView(ad)
        // Clears the ad from the previous bind so a recycled row never shows two ads.
        adContainer.removeAllViews()
        adLabel.visibility = View.GONE
        adContainer.addView(ad)

    }

    fun bindAd(adModel: AdModel?) {
        when (adModel) {
            is ApplovinNativeAdModel -> {
                val adView =
                    AllEmailAccessApplication.getInstance()?.getAvAds()?.renderAd(adModel, Banner)
                adView?.let { view ->
                    attachAdView(view)
                }
            }

            is GamNativeAdModel -> {
                val adView =
                    AllEmailAccessApplication.getInstance()?.getAvAds()?.renderAd(adModel, Banner)
                adView?.let { view ->
                    attachAdView(view)
                }
            }

            is GamAdaptiveAdModel -> {
                attachAdView(adModel.adManagerAdView)
            }

            is AdMobAdaptiveAdModel -> {
                attachAdView(adModel.adView)
            }

            else -> Unit
        }
    }
}
