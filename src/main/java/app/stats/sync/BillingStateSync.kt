/*
 * Relays a recorded billing event to the analytics listener, under the same key it was stored with.
 */
package app.stats.sync

import android.os.Bundle
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.billing.BillingAction
import com.pelririx.android.stats.billing.BillingProvider
import com.pelririx.android.stats.events.InternalEventKey

internal fun syncBillingState(provider: BillingProvider) {
    // Picks one of four keys. The action kind picks purchase or subscription, and isValid picks
    // the normal or the _ERROR variant. For example, an invalid Subscription sends
    // AD_SUBSCRIPTION_ERROR.
    val key = when (provider.action) {
        is BillingAction.Purchase ->
            if (provider.isValid()) InternalEventKey.AD_PURCHASE else InternalEventKey.AD_PURCHASE_ERROR
        is BillingAction.Subscription ->
            if (provider.isValid()) InternalEventKey.AD_SUBSCRIPTION else InternalEventKey.AD_SUBSCRIPTION_ERROR
    }
    val bundle = Bundle()
    bundle.putString("product_id", provider.productId)
    bundle.putString("order_id", provider.orderId)
    bundle.putDouble("value", provider.value)
    bundle.putString("currency", provider.currency)
    // The event goes out under key.name, so the listener sees that string, not the key object, and
    // the four bundle fields are the same for every key.
    PelririxStats.sendFirebaseEvent(key.name, bundle)
}
