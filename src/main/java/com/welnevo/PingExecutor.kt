/*
 * What runs the system ping for IcmpThroughputTest: the command line (PingCommand), the shared
 * state of a run and the traceroute probe (PingExecutor), the thread its timeouts are posted on
 * (PingHandlerThread), plus the app context, connectivity check and random source it reads.
 */
package com.welnevo

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.HandlerThread
import java.util.Random
import java.util.concurrent.TimeUnit

/** The ping command line, as space-led pieces: " -c 5", " -s 56", ... */
class PingCommand {
    @JvmField var binary = ""
    @JvmField var countArgument = ""
    @JvmField var packetSizeArgument = ""
    @JvmField var intervalArgument = ""
    @JvmField var interfaceArgument: String? = null
    @JvmField var timeoutArgument = ""
    @JvmField var host = ""

    class Builder {
        @JvmField val command = PingCommand()

        /** Count, packet size, interval (seconds) and deadline (whole seconds, at least 1) from parameters. */
        fun withParameters(parameters: TestParameters): Builder {
            command.countArgument = " -c ${parameters.pingCount}"
            command.packetSizeArgument = " -s ${parameters.pingPacketSize}"
            command.intervalArgument = " -i ${parameters.pingInterval / 1000.0}"
            command.timeoutArgument = " -w ${maxOf(1, TimeUnit.MILLISECONDS.toSeconds(parameters.pingTimeoutMs))}"
            return this
        }
    }
}

object PingExecutor {
    /** Set once a run's output is taken or its timeout fired; later output is ignored. */
    @JvmField @Volatile var finished = false
    @JvmField @Volatile var timedOut = false
    @JvmField @Volatile var process: Process? = null

    /** Ends the run on timeout: marks it finished and timed out and stops the ping process. */
    @JvmField val timeoutRunnable = Runnable {
        timedOut = true
        finished = true
        process?.destroy()
    }

    private val replyFrom = Regex("""[Ff]rom ([0-9A-Fa-f.:]+)""")

    /**
     * Pings target with the given TTL and returns the hop that answered (a router whose TTL ran out,
     * or the target itself), or null when nothing answered. probeOption is not used by this probe.
     */
    @JvmStatic
    fun probeHop(target: String, ipv6: Boolean, parameters: TestParameters, ttl: Int, probeOption: Boolean?): TracerouteHop? {
        val command = "/system/bin/ping${if (ipv6) "6" else ""} -c ${parameters.probeCount} -W ${parameters.probeTimeout}" +
            " -s ${parameters.probeSize} -t $ttl $target"
        val hopProcess = Runtime.getRuntime().exec(command)
        val output = try {
            hopProcess.inputStream.bufferedReader().use { it.readText() }
        } finally {
            hopProcess.errorStream.close()
            hopProcess.destroy()
            hopProcess.waitFor()
        }
        val replies = replyFrom.findAll(output).map { it.groupValues[1].trimEnd(':') }.toList()
        return replies.firstOrNull()?.let { address -> TracerouteHop(ttl, address, replies.count { it == address }) }
    }
}

/** The thread that ping timeouts are posted on, started by the first prepare. */
object PingHandlerThread {
    @JvmField @Volatile var handler: Handler? = null

    @JvmStatic
    @Synchronized
    fun prepare(networkInfo: NetworkInfo2?) {
        if (handler == null) {
            handler = Handler(HandlerThread("PingHandlerThread").apply { start() }.looper)
        }
    }
}

/** The app context, set by IcmpThroughputTest before a run. */
@SuppressLint("StaticFieldLeak")
object AppContext {
    @JvmField var context: Context? = null
}

object ConnectivityChecker {
    /** Whether the active network offers validated internet access. */
    @JvmStatic
    fun isConnected(context: Context?): Boolean {
        val manager = context?.getSystemService(ConnectivityManager::class.java) ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }
}

object RandomSource {
    @JvmField val random = Random()
}
