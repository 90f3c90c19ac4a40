/*
 * Covers the general event path of PelririxStats and PelririxBillingStats. After initialise, each
 * dispatch stores an event under a lowercase name and relays it under an uppercase name to the
 * listener that relayed() registers. Any of these dispatches before initialise throws
 * InitException. Billing events are named by their action and result, and their price is given in
 * micros.
 */
package com.pelririx.android.stats

import com.pelririx.android.billing.PelririxBillingStats
import com.pelririx.android.stats.billing.AndroidBillingClientProvider
import com.pelririx.android.stats.billing.BillingAction
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.exceptions.InitException
import info.myapp.allemailaccess.AppTestRunner
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class PelririxStatsTest {

    @Test
    fun dispatchedEventsAreStoredAndRelayed() {
        val app = freshApp()
        startServer(app).use {
            PelririxBillingStats.initialise(app)
            val relayed = relayed()

            PelririxStats.dispatchEvent(app, InternalEventKey.FIRST_HOME_SCREEN, mapOf("screen" to "home"), false)
            PelririxBillingStats.dispatchPaywallShownEvent(app)
            PelririxBillingStats.dispatchPaywallNoSubscriptionEvent(app)
            // The first call stores 4,990,000 micros as value 4.99 under ad_subscription. The
            // second, with XX where the first has EUR, is recorded as ad_purchase_error.
            PelririxStats.dispatchBillingEvent(
                AndroidBillingClientProvider("pro", "GPA.1", 4_990_000, "EUR", "DE", BillingAction.Subscription))
            PelririxStats.dispatchBillingEvent(
                AndroidBillingClientProvider("pro", "GPA.2", 990_000, "XX", "DE", BillingAction.Purchase))

            val names = listOf("FIRST_HOME_SCREEN", "IAS_PAYWALL_SHOWN", "IAS_PAYWALL_NO_SUBSCRIBE", "AD_SUBSCRIPTION",
                "AD_PURCHASE_ERROR")
            // Storing and relaying run asynchronously, so the loop steps the main looper until all
            // five events are present in both places.
            awaitTrue { storedEvents(app).size == 5 && relayed.containsAll(names) }
            val stored = storedEvents(app).associateBy { it.name }
            assertEquals(setOf("first_home_screen", "ias_paywall_shown", "ias_paywall_no_subscribe", "ad_subscription",
                "ad_purchase_error"), stored.keys)
            assertEquals("home", JSONObject(stored.getValue("first_home_screen").optionalParams!!).getString("screen"))
            assertEquals(4.99, JSONObject(stored.getValue("ad_subscription").optionalParams!!).getDouble("value"), 0.0)
        }
    }

    @Test
    fun dispatchingBeforeInitialiseThrows() {
        val app = freshApp()
        assertThrows(InitException::class.java) { PelririxStats.dispatchEvent(app, InternalEventKey.FIRST_HOME_SCREEN) }
        assertThrows(InitException::class.java) { PelririxBillingStats.dispatchPaywallShownEvent(app) }
        assertThrows(InitException::class.java) { PelririxBillingStats.dispatchPaywallNoSubscriptionEvent(app) }
    }
}
