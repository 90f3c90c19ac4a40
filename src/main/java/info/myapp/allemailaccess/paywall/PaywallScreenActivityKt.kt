/*
 * Top-level helpers for PaywallScreenActivity, grouped under the Java class name
 * PaywallScreenActivityKt. They launch the paywall and record it as shown, close it, and report a
 * completed purchase to PelririxStats using the customer info JSON.
 */
@file:JvmName("PaywallScreenActivityKt")

package info.myapp.allemailaccess.paywall

import com.pelririx.android.billing.PelririxBillingStats
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.billing.AndroidBillingClientProvider
import com.pelririx.android.stats.billing.BillingAction
import com.pelririx.android.stats.events.InternalEventKey
import com.facebook.FacebookSdk
import com.google.gson.Gson
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallActivityLauncher
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallResult
import java.util.Locale
import kotlin.math.roundToLong

internal fun PaywallScreenActivity.closePaywall() {
    finish()
}

internal fun handlePurchase(purchased: PaywallResult.Purchased) {
    try {
        val customerInfo = purchased.customerInfo
        val rawAsJson = customerInfo.rawData.toString()
        // The raw customer info is turned into a JSON string and mapped by Gson onto Root, whose
        // nested models carry the product id and the ad-free order id, price and currency.
        val objectFromJson = Gson().fromJson<Root>(rawAsJson, Root::class.java)
        val productId = objectFromJson.subscriber.entitlements.premium.productId
        val orderId = objectFromJson.subscriber.subscriptions.adFree.orderId
        val priceValue = objectFromJson.subscriber.subscriptions.adFree.price.value
        val loadedCurrency = objectFromJson.subscriber.subscriptions.adFree.price.currency
        val countryCode = Locale.getDefault().country
        // The price amount is scaled to micros, so an amount of 5 becomes 5000000. The country
        // comes from the device locale, not from the store account.
        PelririxStats.dispatchBillingEvent(
            AndroidBillingClientProvider(
                productId = productId,
                orderId = orderId,
                priceValue = (priceValue * 1000000).roundToLong(),// Scale to micros
                accountCurrency = loadedCurrency,
                accountCountry = countryCode,
                billingAction = BillingAction.Subscription
            )
        )
    }
    catch (e: Exception) {
        // handlePurchase has no Context parameter, so the failure is reported with the Facebook
        // SDK's application context.
        PelririxStats.dispatchEvent(FacebookSdk.getApplicationContext(), InternalEventKey.AD_PURCHASE_ERROR, hashMapOf("error" to e.message))
        e.printStackTrace()
    }

}

/**
 * Open RevenueCat paywall and dispatch pelririx paywall shown event.
 */
internal fun PaywallScreenActivity.launchPaywallAndTrackShown() {
    PaywallActivityLauncher(
        this,
        this
    ).launch()

    // This is dispatched right after launch, so the paywall counts as shown whatever the user then
    // does.
    PelririxBillingStats.dispatchPaywallShownEvent(this)
}
