package com.pelririx.android.stats

import android.app.Application
import android.os.Looper
import app.billing.BillingManager
import app.lifecycle.ProcessUtils
import com.pelririx.android.billing.PelririxBillingStats
import com.pelririx.android.stats.events.Event
import example.stats.StatsServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import androidx.work.Data
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.util.UUID
import java.util.concurrent.Executors
import network.ResponseHandler
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A fresh SDK state in a fresh application, as in a new process: a request an earlier test started has ended. */
internal fun freshApp(): Application {
    awaitTrue("an earlier test's stats or config request to end") { !ResponseHandler.statsFlag && !ResponseHandler.configFlag }
    PelririxStats.sdkState = PelririxStats.SdkState.NOT_INITIALISED
    PelririxBillingStats.isInitialized = false
    ProcessUtils.paywallConfig = null
    ProcessUtils.paywallHandler = null
    BillingManager.billingClient = null
    return RuntimeEnvironment.getApplication()
}

/** Starts the stand-in stats server with the manifest's key and points the server URL setting at it. */
internal fun startServer(app: Application, config: JSONObject = JSONObject()): StatsServer {
    val metaData = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
    val server = StatsServer(metaData.getString(StatsUtils.SERVER_KEY_KEY)!!, config)
    metaData.putString(StatsUtils.SERVER_URL_KEY, server.url)
    return server
}

/** The analytics events relayed from now on. */
internal fun relayed(): MutableList<String> {
    val names = java.util.Collections.synchronizedList(mutableListOf<String>())
    PelririxStats.listenToFirebaseEvents { name, _ -> names.add(name) }
    return names
}

internal fun storedEvents(app: Application): List<Event> =
    runBlocking(Dispatchers.IO) { StatsUtils.getDb(app).eventDao().getEvents(1000) }

/** Runs the main looper until the condition holds (10 s at most); [what] names it when it doesn't. */
internal fun awaitTrue(what: String = "condition not met in time", condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { what }
        Thread.sleep(20)
    }
}

/** Parameters for running a worker the way WorkManager would. */
internal fun workerParams(): WorkerParameters {
    val executor = Executors.newSingleThreadExecutor()
    return WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
        executor, WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
        { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() })
}

/** The events of every stats upload the server received. */
internal fun sentEvents(server: StatsServer): List<JSONObject> = server.received.filter { it.has("stats") }
    .flatMap { r -> r.getJSONObject("stats").getJSONArray("events").let { a -> (0 until a.length()).map { a.getJSONObject(it) } } }
