/*
 * The base of a scheduled network test: execute stamps the task id, start time and connection type,
 * finish notes whether the connection changed during the run and tells the task callback,
 * reportError logs a failure with its extras. Beside it, the task's collaborators.
 */
package com.welnevo

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import android.util.Log
import org.json.JSONException
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.util.concurrent.TimeUnit
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException

abstract class NetworkTestTask(
    private val taskScheduler: TaskScheduler,
    private val taskCallback: TaskCallback,
    private val clock: Clock,
    val config: TaskConfig,
    private val log: Logger,
    environment: TaskEnvironment,
    private val timeUnit: TimeUnit
) {
    @JvmField var resultListener: TestResultListener? = null
    @JvmField val connection = Connection(environment.context)
    @JvmField var taskId = ""
    @JvmField var startTime = 0L
    @JvmField var connectionChanged = false
    private var startElapsed = 0L

    /** The active network's transport when the run began. */
    var connectionType = Connection.NONE
        private set

    /** Time since the run began, in the task's time unit. */
    val elapsed: Long
        get() = timeUnit.convert(clock.elapsedRealtime() - startElapsed, TimeUnit.MILLISECONDS)

    abstract fun getTestName(): String

    @Throws(
        IOException::class, InterruptedException::class, InvalidAlgorithmParameterException::class, InvalidKeyException::class,
        BadPaddingException::class, IllegalBlockSizeException::class, JSONException::class
    )
    open fun execute(id: Long, taskName: String, dataEndpoint: String, isManualExecution: Boolean) {
        taskId = id.toString()
        startTime = clock.currentTimeMillis()
        startElapsed = clock.elapsedRealtime()
        connectionType = connection.getNetworkType()
        connectionChanged = false
    }

    /** Nothing of the base run is left to release. */
    open fun onCancel(id: Long, taskName: String) {
    }

    fun finish(id: Long, taskName: String) {
        connectionChanged = connectionChanged || connection.getNetworkType() != connectionType
        taskCallback.onTaskFinished(id, taskName)
    }

    fun reportError(error: Exception, vararg extras: Extras.KeyValue) {
        log.e(getTestName(), extras.joinToString { "${it.key}=${it.value}" }, error)
    }
}

/** Time sources of a task: wall-clock time and time since boot, in milliseconds. */
open class Clock {
    open fun currentTimeMillis() = System.currentTimeMillis()
    open fun elapsedRealtime() = SystemClock.elapsedRealtime()
}

/** Runs the tasks; nothing in the project calls a member of it yet. */
class TaskScheduler

/** Told when a task has finished. */
fun interface TaskCallback {
    fun onTaskFinished(id: Long, taskName: String)
}

/** A task's configuration: the environment it runs in. */
class TaskConfig(@JvmField val environment: TaskEnvironment)

/** Where a task runs: the app context and the test's parameters. */
class TaskEnvironment(@JvmField val context: Context, @JvmField val parameters: TestParameters)

/** Writes a task's failures to Logcat. */
open class Logger {
    open fun e(tag: String, message: String, error: Throwable?) {
        Log.e(tag, message, error)
    }
}

/** Extra data reported with an error, as key-value pairs. */
class Extras {
    class KeyValue(@JvmField val key: String, @JvmField val value: Any?)
}

/** Receives a test's result as soon as it is measured, then again when the task has finished. */
interface TestResultListener {
    fun onResult(testName: String, result: TestResult)
    fun onFinished(testName: String, result: TestResult)
}

/** The active network's transport: WIFI, CELLULAR, ETHERNET, OTHER, or NONE without a network. */
class Connection(private val context: Context) {
    fun getNetworkType(): String {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return NONE
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return NONE
        return TRANSPORTS.entries.firstOrNull { capabilities.hasTransport(it.key) }?.value ?: "OTHER"
    }

    companion object {
        const val NONE = "NONE"
        private val TRANSPORTS = linkedMapOf(
            NetworkCapabilities.TRANSPORT_WIFI to "WIFI",
            NetworkCapabilities.TRANSPORT_CELLULAR to "CELLULAR",
            NetworkCapabilities.TRANSPORT_ETHERNET to "ETHERNET"
        )
    }
}
