/*
 * Follows PelririxBillingStats.initialise through the start of the stats SDK while the caller-id
 * SDK is present. The SDK stays in WAITING_FOR_CDO_ID and sends nothing until
 * CalldoradoStats.onCdoClidReceived delivers a client id. It then becomes INITIALISED, stores its
 * ids, sets the paywall handler, schedules three unique workers and requests its config from the
 * local server, whose cgid it stores. freshApp first resets the static SDK state, and startServer
 * points the server URL setting at the local server.
 */
package com.pelririx.android.billing

import androidx.work.WorkManager
import app.lifecycle.ProcessUtils
import com.pelririx.android.stats.CDO_CLID_POLL_MS
import com.pelririx.android.stats.CalldoradoStats
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.awaitTrue
import com.pelririx.android.stats.freshApp
import com.pelririx.android.stats.startServer
import info.myapp.allemailaccess.AppTestRunner
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class PelririxBillingStatsTest {

    /**
     * True once any WorkInfo exists under the unique name, whatever its state. get() blocks until
     * WorkManager answers.
     */
    private fun scheduled(app: android.app.Application, name: String) =
        WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().isNotEmpty()

    @Test
    fun initialiseStartsTheStatsSdk() {
        val app = freshApp()
        startServer(app, JSONObject().put("cgid", "g-1")).use { server ->
            PelririxBillingStats.initialise(app, "ac-1", null)
            // the caller-id SDK is present: nothing is requested until its client id arrives
            Thread.sleep(3 * CDO_CLID_POLL_MS)
            // The sleep of three times CDO_CLID_POLL_MS comes before these checks, so the waiting
            // state is seen after more than one poll interval and not just right after initialise.
            assertEquals(PelririxStats.SdkState.WAITING_FOR_CDO_ID, PelririxStats.sdkState)
            assertTrue(server.received.isEmpty())

            CalldoradoStats.onCdoClidReceived(app, "cdo-7")
            awaitTrue { PelririxStats.sdkState == PelririxStats.SdkState.INITIALISED }
            assertTrue(PelririxBillingStats.isInitialized)
            val prefs = StatsUtils.prefs(app)
            assertEquals("ac-1", prefs.acid)
            assertEquals("allemailaccess-apid", prefs.apid)
            assertNotNull(ProcessUtils.paywallHandler)
            assertTrue(listOf("quick_stats_dispatch_worker", "quick_config_dispatch_worker", "billing_poll_worker")
                .all { scheduled(app, it) })
            awaitTrue { prefs.cgid == "g-1" }
            // the application's own start also waits for the client id when a test before left the SDK unstarted, so
            // each config request carries both ids, however many there are
            val configs = server.received.map { it.getJSONObject("command").getJSONObject("config") }
            assertTrue(configs.isNotEmpty())
            configs.forEach { assertEquals("ac-1", it.getString("acid")); assertEquals("cdo-7", it.getString("clid")) }
        }
    }
}
