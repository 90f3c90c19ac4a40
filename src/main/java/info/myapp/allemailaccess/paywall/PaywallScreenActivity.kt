/*
 * Hosts the RevenueCat paywall. onCreate preloads an interstitial for non-premium users and then
 * launches the paywall, and onActivityResult reacts to the outcome. A purchase closes the screen
 * with no ads. A cancel or an error shows an interstitial, dispatches a no-subscription event and
 * finishes, sometimes after a two-second wait. Premium checks go through the application's
 * billingClientWrapper; a missing application or wrapper yields null, which no check counts as
 * non-premium, so no ad work happens.
 */
package info.myapp.allemailaccess.paywall

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.pelririx.android.billing.PelririxBillingStats
import com.calldorado.Calldorado
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallResult
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallResultHandler
import info.myapp.allemailaccess.AllEmailAccessApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Paywall Screen Activity
 *
 * Activity that launches the RevenueCatUI paywall and handles its result.
 */
class PaywallScreenActivity : AppCompatActivity(), PaywallResultHandler {

    /**
     * Requests an interstitial straight away, then finishes on the main thread. The finish waits
     * 2000 ms only when the user is non-premium, Calldorado.f is false and an interstitial is
     * still ready.
     */
    private fun showInterstitialAndClosePaywall() {
        // Show interstitial using AllEmailAccessApplication
        AllEmailAccessApplication.getInstance()?.showInterstitialAd(this@PaywallScreenActivity)

        // Close the paywall screen, waiting 2 seconds first when an interstitial is ready
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                val notPremium = AllEmailAccessApplication.getInstance()?.billingClientWrapper
                    ?.loadPremiumData()?.isPremium() == false
                // Check if interstitial is ready before waiting
                if (notPremium && !Calldorado.f(this@PaywallScreenActivity) &&
                    AllEmailAccessApplication.getInstance()?.isInterstitialReady() == true
                ) {
                    // Repeats the same premium and Calldorado.f checks and, if they pass, requests
                    // the interstitial a second time.
                    showPaywallIfEligible()
                    delay(2000)
                }
                finish()
            }
        }
    }

    /**
     * Handle the paywall result.
     */
    override fun onActivityResult(payWallResult: PaywallResult) {
        when (payWallResult) {
            is PaywallResult.Purchased -> {
                // Purchase stats are dispatched before finish, and no interstitial follows a
                // purchase.
                handlePurchase(payWallResult)
                closePaywall()
            }

            PaywallResult.Cancelled -> {
                showInterstitialAndClosePaywall()
                dispatchNoSubscriptionEvent()
            }

            is PaywallResult.Restored -> {
                closePaywall()
            }

            is PaywallResult.Error -> {
                dispatchNoSubscriptionEvent()
                showInterstitialAndClosePaywall()
            }
        }
    }

    private fun dispatchNoSubscriptionEvent() {
        val isPremium =
            AllEmailAccessApplication.getInstance()?.billingClientWrapper?.loadPremiumData()
                ?.isPremium()
        // A null result from a missing application or wrapper dispatches nothing; only a confirmed
        // non-premium state sends the event.
        if (isPremium == false) {
            PelririxBillingStats.dispatchPaywallNoSubscriptionEvent(this)
        }
    }

    private fun showPaywallIfEligible() {
        if (!Calldorado.f(this) && AllEmailAccessApplication.getInstance()?.billingClientWrapper?.loadPremiumData()?.isPremium() == false
        ) {
            AllEmailAccessApplication.getInstance()?.showInterstitialAd(this)
        }
    }

    /**
     * 0️⃣ Priority: IF user already has an active subscription →
     * ⚠️ Show **no ads at all**.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 1️⃣ Check for premium subscription before doing anything
        val isPremium = AllEmailAccessApplication.getInstance()?.billingClientWrapper?.loadPremiumData()?.isPremium()
        // An interstitial is loaded only when none is ready, so one may be available if the
        // paywall is cancelled or fails.
        if (isPremium == false && !Calldorado.f(this)) {
            val isInterstitialReady =
                AllEmailAccessApplication.getInstance()?.isInterstitialReady()
            if (isInterstitialReady != true) {
                // 2️⃣ If no ad ready → load one for the future
                AllEmailAccessApplication.getInstance()?.loadApplovinInterstitialAd()
            }
        }

        // 4️⃣ Launch paywall flow
        launchPaywallAndTrackShown()
    }

}
