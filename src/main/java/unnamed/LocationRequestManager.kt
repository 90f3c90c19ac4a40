/*
 * Holds the timing settings for location requests and shuts down a running request. Construction
 * reads the run window, interval and session duration from the shared X0 configuration, with
 * built-in defaults as fallback. stopAfterDelay waits and then calls stopLocationUpdates. That
 * call unregisters the callback from the fused location client, ends the handler thread and resets
 * locationCallback, handlerThread and isRunning.
 */
package unnamed

import android.content.Context
import android.os.HandlerThread
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices
import com.pelmelix.m2sdk.X0
import com.pelmelix.m2sdk.logger.M2SDKLogger
import com.pelmelix.m2sdk.p3
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.delay

internal class LocationRequestManager(private val context: Context) {
    private val prefs = context.getSharedPreferences("pelmelix_LocationRequestPrefs", Context.MODE_PRIVATE)

    private val lastRunTimeKey = "lastRunTime"

    private val packagesThatCheckDAU2 = listOf(
        "callid.name.announcer",
        "com.ztnstudio.notepad",
        "info.myapp.allemailaccess",
        "com.caller.notes",
        "com.korrisoft.voice.recorder",
        "call.blacklist.blocker"
    )

    private val competitorPackages = listOf(
            "com.pelmelix.signaltracker",
            "com.pelmelix.sdk_integration",
            "com.wilysis.cellinfolite",
            "com.wilysis.cellinfo",
            "com.geekyouup.android.widgets.battery",
            "com.elvison.batterywidget",
            "com.universetoday.moon.free",
            "com.universetoday.moon.phases"
        )

    private val locationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

    private val logger = M2SDKLogger.getLogger("LOCATION_REQUEST_MANAGER")

    /**
     * Locale.US keeps digits and separators the same whatever the device locale is; note the
     * pattern ends with a space.
     */
    private val formatter = SimpleDateFormat("MM/dd/yyyy HH:mm:ss ", Locale.US)

    private val runWindowMillis: Int

    private val intervalMillis: Int

    private val sessionDurationMillis: Int

    /**
     * A null X0.j is first filled with a new X0, so the reads below always have an instance. Each
     * Int read is cast with as Int?, so a stored value of another type throws ClassCastException.
     * A null result falls back to the default, e.g. 60*60*1000 = 3,600,000 ms for the run window.
     */
    init {
        if (X0.j == null) {
            X0.j = X0()
        }
        val configuration = X0.j!!
        readConfigValue(
            configuration,
            "M2InternalConfiguration \n\tgetSdkLocationRequestAllowedToRun()",
            p3.SDK_LOCATION_REQUEST_ALLOWED_TO_RUN,
            true
        ) as Boolean?
        runWindowMillis = readConfigValue(
            configuration,
            "M2InternalConfiguration \n\tgetSdkLocationRequestRunWindow()",
            p3.SDK_LOCATION_REQUEST_RUN_WINDOW,
            (60 * 60) * 1000
        ) as Int? ?: ((60 * 60) * 1000)
        intervalMillis = readConfigValue(
            configuration,
            "M2InternalConfiguration \n\tgetSdkLocationRequestInterval()",
            p3.SDK_LOCATION_REQUEST_INTERVAL,
            8_000
        ) as Int? ?: 8_000
        sessionDurationMillis = readConfigValue(
            configuration,
            "M2InternalConfiguration \n\tgetSdkLocationRequestSessionDuration()",
            p3.SDK_LOCATION_REQUEST_SESSION_DURATION,
            90_000
        ) as Int? ?: 90_000
    }

    // Reads a stored SDK setting, using the default when the key is absent; null when no settings store exists
    private fun readConfigValue(configuration: X0, logMessage: String, key: p3, default: Any): Any? {
        M2SDKLogger.logThread("M2SDK_STARTUP", logMessage)
        // With no settings store the read returns null, and the caller's ?: supplies the same
        // default. If the store exists but lacks key.a, the default is returned directly, e.g.
        // 8,000 for the interval.
        val settings = configuration.d() ?: return null
        val values = settings.a.all
        return if (values.containsKey(key.a)) values[key.a] else default
    }

        /**
         * Suspends without blocking a thread. If the coroutine is cancelled during delay,
         * stopLocationUpdates is never called and nothing is logged.
         */
        suspend fun stopAfterDelay(delayMillis: Long) {
            delay(delayMillis)
            stopLocationUpdates()
            logger.d("LocationRequestManager", "Stopped location updates after $delayMillis ms")
        }

    private var locationCallback: LocationCallback? = null

    private var handlerThread: HandlerThread? = null

    private var isRunning = false



    fun stopLocationUpdates() {
        // Exceptions from removal or quitting are swallowed so the reset below always runs.
        // quitSafely lets messages already due finish first.
        try {
            locationCallback?.let { locationClient.removeLocationUpdates(it) }
            handlerThread?.quitSafely()
        } catch (_: Exception) {}

        // Because the fields are cleared here, a repeat call finds nulls and only sets isRunning
        // to false again.
        locationCallback = null
        handlerThread = null
        isRunning = false
    }
}
