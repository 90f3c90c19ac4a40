/*
 * Runs BillingPollWorker.doWork directly with the parameters from workerParams, against a local
 * stats server and one stored purchase_current event. The worker must return success and upload
 * and delete the stored event. It must also leave its fetch marker behind without a billing
 * country, while the billing client it created is not ready.
 */
package com.pelririx.android.billing.workers

import androidx.work.ListenableWorker
import app.billing.BillingManager
import app.config.AppConfig
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.awaitTrue
import com.pelririx.android.stats.freshApp
import com.pelririx.android.stats.startServer
import com.pelririx.android.stats.storedEvents
import com.pelririx.android.stats.workerParams
import info.myapp.allemailaccess.AppTestRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class BillingPollWorkerTest {

    @Test
    fun pollSendsTheStoredEventsAndFetchesNothingWhileBillingIsUnavailable() {
        val app = freshApp()
        PelririxStats.applicationContext = app
        // The insert runs on the IO dispatcher and is awaited, so the event is stored before the
        // worker starts.
        runBlocking(Dispatchers.IO) { StatsUtils.insertEvent(app, StatsUtils.makeEvent("purchase_current", null)) }
        startServer(app).use {
            val result = BillingPollWorker(app, workerParams()).doWork()

            assertEquals(ListenableWorker.Result.success(), result)
            awaitTrue { storedEvents(app).isEmpty() }
            // the poll asked for a fetch, which waits for a billing client that never gets ready
            val prefs = AppConfig(app).prefs
            // last_fetched_purchases holds -1 rather than the read default 0, so the poll wrote it
            // even though no purchase result came back.
            assertEquals(-1L, prefs.getLong("last_fetched_purchases", 0L))
            assertNull(prefs.getString("user_billing_country_code", null))
            assertFalse(BillingManager.billingClient!!.isReady)
        }
    }
}
