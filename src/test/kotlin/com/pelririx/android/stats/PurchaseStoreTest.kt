/*
 * Drives the purchase bookkeeping in StatsUtils against the stats database. In-app order ids end
 * up as a set, and a subscription order with a suffix counts as a renewal of its base order.
 * processCanceledPurchases keeps only the orders named in its lists and relays a cancellation
 * event for each kind it removes.
 */
package com.pelririx.android.stats

import info.myapp.allemailaccess.AppTestRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class PurchaseStoreTest {

    @Test
    fun renewalsAndCanceledPurchasesKeepTheStoreInStep() {
        val app = freshApp()
        PelririxStats.applicationContext = app
        val relayed = relayed()
        val db = StatsUtils.getDb(app)
        fun iapIds() = runBlocking(Dispatchers.IO) { db.iapEventDao().getAllOrderIds().toSet() }
        fun subs() = runBlocking(Dispatchers.IO) { db.subEventDao().getAllSubEvents() }

        StatsUtils.insertIapEventFromOrderId(app, "GPA.1")
        awaitTrue { iapIds() == setOf("GPA.1") }
        StatsUtils.insertIapEventFromOrderId(app, "GPA.1")
        StatsUtils.insertIapEventFromOrderId(app, "GPA.2")
        awaitTrue { iapIds() == setOf("GPA.1", "GPA.2") }
        StatsUtils.processSubEvent(app, "GPA.S")
        awaitTrue { subs().map { it.orderId to it.renewCount } == listOf("GPA.S" to 0) }
        // GPA.S..0 is taken as a renewal of GPA.S: the row keeps the base order id, and its
        // renewCount rises from 0 to 1.
        StatsUtils.processSubEvent(app, "GPA.S..0")
        awaitTrue { subs().map { it.orderId to it.renewCount } == listOf("GPA.S" to 1) }

        // GPA.2 and the subscription are missing from the lists, so both are removed and relayed
        // as iap_cancelled and sub_cancelled.
        StatsUtils.processCanceledPurchases(app, listOf("GPA.1"), emptyList())
        awaitTrue { iapIds() == setOf("GPA.1") && subs().isEmpty() }
        awaitTrue { relayed.containsAll(listOf("iap_cancelled", "sub_cancelled")) }
        assertTrue(runBlocking(Dispatchers.IO) { db.iapEventDao().existsByOrderId("GPA.1") })
    }
}
