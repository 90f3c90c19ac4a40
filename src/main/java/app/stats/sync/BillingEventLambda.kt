/*
 * Records one billing result as a stored stats event. The provider's action type and validity pick
 * one of four internal event keys. The provider's purchase fields plus fixed source tags become
 * the event parameters. The event is written through StatsUtils.insertEvent before
 * syncBillingState runs on the main dispatcher.
 */
package app.stats.sync

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.billing.BillingAction
import com.pelririx.android.stats.billing.BillingProvider
import com.pelririx.android.stats.events.InternalEventKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun recordBillingEvent(provider: BillingProvider) {
        // Each action type maps to its success key when isValid() is true and to the matching
        // error key otherwise, so an invalid Subscription yields AD_SUBSCRIPTION_ERROR.
        val internalEventKey =
            when (provider.action) {
                is BillingAction.Purchase -> {
                    if (provider.isValid()) {
                        InternalEventKey.AD_PURCHASE
                    } else {
                        InternalEventKey.AD_PURCHASE_ERROR
                    }
                }

                is BillingAction.Subscription -> {
                    if (provider.isValid()) {
                        InternalEventKey.AD_SUBSCRIPTION
                    } else {
                        InternalEventKey.AD_SUBSCRIPTION_ERROR
                    }
                }
            }

        val event =
            StatsUtils.makeEvent(
                type = internalEventKey.printableName,
                params =
                    hashMapOf(
                        "product_id" to provider.productId,
                        "order_id" to provider.orderId,
                        "value" to provider.value,
                        "currency" to provider.currency,
                        "gp-country" to provider.country,
                        "pelririx_source" to "billing_stats_sdk",
                        "pelririx_version" to "2.3.0.357-SNAPSHOT",
                    ),
            )

        // The global application context is used because this function receives no Context of its
        // own.
        StatsUtils.insertEvent(PelririxStats.applicationContext, event)

        // The switch to the main dispatcher happens only after insertEvent has returned, so the
        // billing state sync always follows the insert.
        withContext(Dispatchers.Main) {
            syncBillingState(provider)
        }
    }
