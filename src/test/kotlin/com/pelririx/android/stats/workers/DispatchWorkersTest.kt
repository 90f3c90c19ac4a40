/*
 * Runs StatsDispatchWorker and ConfigDispatchWorker directly, as WorkManager would, against a
 * local stats server. The stats worker posts all stored events in one request with the app's acid,
 * and it deletes them only after the server answers with ret 0, which it records as
 * last_ret_value_stats. A request the server rejects leaves the events stored for the next run.
 * The config worker stores the cgid and request interval that the server returns, and it relays
 * the first-config and referrer events.
 */
package com.pelririx.android.stats.workers

import android.app.Application
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.awaitTrue
import com.pelririx.android.stats.freshApp
import com.pelririx.android.stats.relayed
import com.pelririx.android.stats.startServer
import com.pelririx.android.stats.storedEvents
import com.pelririx.android.stats.workerParams
import info.myapp.allemailaccess.AppTestRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import network.ResponseHandler
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class DispatchWorkersTest {

    /**
     * Each event gets a parameter n equal to its name, so the sent events can be matched to what
     * was stored.
     */
    private fun store(app: Application, vararg names: String) = runBlocking(Dispatchers.IO) {
        names.forEach { StatsUtils.insertEvent(app, StatsUtils.makeEvent(it, mapOf("n" to it))) }
    }

    private fun runStatsWorker(app: Application) = runBlocking { StatsDispatchWorker(app, workerParams()).doWork() }

    @Test
    fun statsWorkerPostsStoredEventsAndDeletesThemOnRet0() {
        val app = freshApp()
        PelririxStats.applicationContext = app
        store(app, "first", "second")
        // The ids are read before the upload, because the rows are deleted once it succeeds.
        val ids = storedEvents(app).map { it.eventId }.toSet()
        startServer(app).use { server ->
            runStatsWorker(app)
            awaitTrue { storedEvents(app).isEmpty() }
            val stats = server.received.single().getJSONObject("stats")
            val sent = (0 until stats.getJSONArray("events").length()).map { stats.getJSONArray("events").getJSONObject(it) }
            assertEquals(ids, sent.map { it.getString("id") }.toSet())
            assertEquals(setOf("first", "second"), sent.map { it.getString("n") }.toSet())
            assertEquals("allemailaccess-acid", stats.getString("acid"))
            // The read default of -1 makes the check fail if the worker stored no ret value at
            // all.
            assertEquals(0, StatsUtils.prefs(app).prefs.getInt("last_ret_value_stats", -1))
        }
    }

    @Test
    fun eventsStayWhenTheServerRejectsTheRequestAndGoOutOnTheNextRun() {
        val app = freshApp()
        PelririxStats.applicationContext = app
        val relayed = relayed()
        store(app, "kept")
        startServer(app).use { server ->
            val metaData = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
            val key = metaData.getString(StatsUtils.SERVER_KEY_KEY)
            // The server was created with the original key, so replacing the key in the metadata
            // makes the server reject the request.
            metaData.putString(StatsUtils.SERVER_KEY_KEY, "not-the-server-key")
            runStatsWorker(app)
            // the handler reports the failure before it ends the request (clears the flag); the next run waits for that
            awaitTrue { relayed.contains("event_http_failure") && !ResponseHandler.statsFlag }
            // The rejected event is still stored. The final count of 1 shows that the server
            // recorded only the successful request.
            assertEquals(1, storedEvents(app).size)

            metaData.putString(StatsUtils.SERVER_KEY_KEY, key)
            runStatsWorker(app)
            awaitTrue { storedEvents(app).isEmpty() }
            assertEquals(1, server.received.size)
        }
    }

    @Test
    fun configWorkerStoresTheServersConfigThenFetchesTheReferrer() {
        val app = freshApp()
        PelririxStats.applicationContext = app
        val relayed = relayed()
        startServer(app, JSONObject().put("cgid", "g-9").put("stats_request_interval", 4)).use { server ->
            runBlocking { ConfigDispatchWorker(app, workerParams()).doWork() }
            val prefs = StatsUtils.prefs(app)
            awaitTrue {
                // The read default of 8 differs from the configured 4, so the check stays false
                // until the worker has written the interval.
                prefs.cgid == "g-9" && prefs.prefs.getInt("stats_request_interval", 8) == 4 &&
                    relayed.containsAll(listOf("first_config_received", "event_referral_feature_not_supported"))
            }
            val config = server.received.single().getJSONObject("command").getJSONObject("config")
            assertEquals("allemailaccess-apid", config.getString("apid"))
        }
    }
}
