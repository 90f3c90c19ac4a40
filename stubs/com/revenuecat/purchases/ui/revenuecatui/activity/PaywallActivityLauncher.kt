/*
 * Stand-in for RevenueCat's paywall UI (not served). Plain: no paywall can be fetched or bought
 * here, so a launched paywall comes back at once as Cancelled (unpaid).
 */
package com.revenuecat.purchases.ui.revenuecatui.activity

import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PurchasesError

sealed class PaywallResult {
    data object Cancelled : PaywallResult()
    data class Purchased(val customerInfo: CustomerInfo) : PaywallResult()
    data class Restored(val customerInfo: CustomerInfo) : PaywallResult()
    data class Error(val error: PurchasesError) : PaywallResult()
}

interface PaywallResultHandler : ActivityResultCallback<PaywallResult>

class PaywallActivityLauncher(
    private val activity: ComponentActivity,
    private val resultHandler: PaywallResultHandler
) {
    fun launch() {
        Handler(Looper.getMainLooper()).post { resultHandler.onActivityResult(PaywallResult.Cancelled) }
    }
}
