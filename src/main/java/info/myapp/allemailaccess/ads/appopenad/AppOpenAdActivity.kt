/*
 * Full-screen activity that shows the app-open ad held by the application's ads manager, then
 * closes itself. On each resume it looks for an AdMobAppOpenAdModel. If one is there, it wires the
 * dismiss and failure callback and a paid-event logger, then shows the ad after 500 ms. Otherwise
 * it finishes at once. Closing the ad or failing to show it also finishes the activity. Each paid
 * event is sent to Calldorado as an AdMob log tagged with the configured app-open ad unit.
 */
package info.myapp.allemailaccess.ads.appopenad

import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.pelririx.adssdk.ads.model.ads.AdMobAppOpenAdModel
import com.pelririx.adssdk.ads.model.ads.AdModel
import com.pelririx.adssdk.ads.model.logs.adshown.AdMobAdLog
import com.calldorado.Calldorado
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener

import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.databinding.ActivityAppOpenScreenBinding

class AppOpenAdActivity : AppCompatActivity() {

    private val paidEventListener = OnPaidEventListener {
        logPaidEvent(this, it)
    }

    private fun getAdsManager() = getAppInstance()?.getAvAds()

    private val fullScreenCallback: FullScreenContentCallback =
        object : FullScreenContentCallback() {

            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                dismissAd()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                dismissAd()
            }
        }

    private fun getAppInstance() = AllEmailAccessApplication.getInstance()

    private fun showAppOpenAd(data: AdMobAppOpenAdModel) {
        data.ad.show(this)
    }

    private fun showAppOpenAdIfReady() {
        val ad = getAdsManager()?.getAppOpenAd()
        if (ad is AdMobAppOpenAdModel) {
            ad.ad.fullScreenContentCallback = fullScreenCallback
            ad.ad.onPaidEventListener = paidEventListener
            // The no-argument Handler uses the calling thread's looper, which is the main thread
            // in onResume, so the ad is shown on the UI thread.
            Handler().postDelayed({
                showAdDelayed(this, ad)
            }, 500)

        } else {
            dismissAd()
        }

    }

    fun dismissAd() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityAppOpenScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

    }

    /**
     * Runs on every resume, so the lookup, callback wiring and delayed show repeat each time the
     * activity returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        showAppOpenAdIfReady()
    }

    companion object {

        private fun showAdDelayed(
            activity: AppOpenAdActivity,
            model: AdModel
        ) {
            // The cast holds because the only caller passes a model it has already checked is an
            // AdMobAppOpenAdModel.
            activity.showAppOpenAd(model as AdMobAppOpenAdModel)
        }

        private fun logPaidEvent(activity: AppOpenAdActivity, value: AdValue) {
            // Falls back to an empty ad unit when the manager or its config is missing, so the
            // paid event is still logged.
            val adUnit = activity.getAdsManager()?.config?.appOpenAdAdUnit ?: ""
            Calldorado.g(
                activity,
                AdMobAdLog(adUnit, "AdMob", "AOA", value, null)
            )
        }
    }
}
