/*
 * Runs the communication worker once against a local CommunicationServer and checks both outcomes.
 * With the key the server holds, the worker's config request reaches the server, and the reply's
 * client id and cfg-ctx end up stored in the app. With a different key, the server answers 400,
 * and the worker fails and records the error. setUp resets the singletons and points the app at
 * the server before each run, and tearDown stops the server.
 */
package com.calldorado.util.workmanagers

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.calldorado.CalldoradoApplication
import com.calldorado.CdoTestReset
import com.calldorado.configs.CommunicationConfig
import com.calldorado.server.CommunicationServer
import com.google.common.util.concurrent.Futures
import info.myapp.allemailaccess.AppTestRunner
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import com.pelririx.android.stats.StatsUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class CalldoradoCommunicationCoroutineWorkerTest {
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * A fresh random 16-byte key, Base64-encoded, is shared by the server and, in the first test,
     * by the app.
     */
    private val key = Base64.getEncoder().encodeToString(ByteArray(16).also { SecureRandom().nextBytes(it) })
    /**
     * The server's reply carries clid "client-7" and cfg-ctx 3, the values the first test then
     * expects to find stored.
     */
    private val server = CommunicationServer("127.0.0.1", key, JSONObject().put("clid", "client-7").put("cfg-ctx", 3))

    @Before
    fun setUp() {
        CdoTestReset.reset()
        // This runs after the reset, so the new address is set before resetServerAddress runs.
        CalldoradoApplication.defaultServerUrl = server.url
        // the Application started the SDK before this setting: its stored server address is the unset one
        CalldoradoApplication.getInstance(context).configs.communicationConfig.resetServerAddress(false)
    }

    @After
    fun tearDown() = server.stop()

    private fun exchange(): ListenableWorker.Result {
        val executor = Executors.newSingleThreadExecutor()
        // The parameters are built by hand: input data with command "config" and from "test", one
        // single-thread executor as both the background and the task executor, and progress and
        // foreground updaters that complete at once.
        val params = WorkerParameters(
            UUID.randomUUID(), Data.Builder().putString("command", "config").putString("from", "test").build(),
            emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, executor, WorkManagerTaskExecutor(executor),
            WorkerFactory.getDefaultWorkerFactory(), { _, _, _ -> Futures.immediateVoidFuture() },
            { _, _, _ -> Futures.immediateVoidFuture() }
        )
        // runBlocking waits for the suspending doWork, so the result is final when exchange
        // returns.
        return runBlocking { CalldoradoCommunicationCoroutineWorker(context, params).doWork() }
    }

    @Test
    fun sendsTheEncryptedConfigRequestAndAppliesTheReply() {
        // The app uses the same key as the server, so the server can read the request.
        CalldoradoApplication.communicationKey = key

        assertEquals(ListenableWorker.Result.success(), exchange())

        // single() also asserts that the worker sent exactly one request; the command name sits at
        // command.config.command.
        val request = server.requests.single().getJSONObject("command").getJSONObject("config")
        assertEquals("config", request.getString("command"))
        assertEquals("client-7", CalldoradoApplication.getInstance(context).configs.clientConfig.clientId)
        assertEquals("client-7", StatsUtils.prefs(context).clid)
        assertEquals(3, CommunicationConfig(context).cfgCtx)
    }

    @Test
    fun aRequestTheServerCannotReadFailsAndIsRecorded() {
        // A key other than the server's makes the request unreadable to it; the test expects
        // failure and the 400 message stored as lastCommunicationError.
        CalldoradoApplication.communicationKey = Base64.getEncoder().encodeToString(ByteArray(16))

        assertEquals(ListenableWorker.Result.failure(), exchange())
        assertEquals("Unsuccessful network response, code = 400",
            CalldoradoApplication.getInstance(context).configs.clientConfig.lastCommunicationError)
    }
}
