/*
 * Turns process lifecycle callbacks into session, first-session and daily-active events, and
 * registers itself as an observer when constructed. A resume more than ten minutes after the last
 * session start begins a new session and sets a started flag. The next pause clears that flag and
 * reports the time since the session start. Each resume also sends at most one DAU event per UTC
 * day. All state lives in the stats preferences, so it survives restarts and is shared by every
 * instance.
 */
package app.stats.tracking

import android.content.Context
import android.content.pm.PackageManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.bundle.BundleUtils
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.InternalEventKey
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SessionTracker(private val context: Context): DefaultLifecycleObserver {
    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        val prefs = StatsUtils.prefs(context)
        // Only the first pause after a session starts reports a duration. For example, a session
        // starts at 0, pauses at 3 min and resumes at 5 min, which is within the timeout, then
        // pauses at 8 min: only 3 min is reported.
        if (prefs.prefs.getBoolean("key_new_app_session_started", false)) {
            prefs.prefs.edit().putBoolean("key_new_app_session_started", false).commit()
            // The duration is measured from the session start, not from the latest resume.
            val duration = System.currentTimeMillis() - prefs.prefs.getLong("last_app_session_timestamp", 0L)
            prefs.setLastAppSessionDuration(duration)
            sendSessionEvent(context, InternalEventKey.APP_SESSION_DURATION, mapOf("duration" to duration))
            // Once set, this flag stops any later first-session checks. It is set only when a
            // session counts as the first one.
            if (!prefs.prefs.getBoolean("FIRST_APP_SESSION_DURATION", false)) {
                // When the install times can't be read, the session still counts as the first one
                var isFirstSession = true
                try {
                    // A session counts as first only while the two times StatsUtils returns are
                    // equal.
                    isFirstSession = StatsUtils.firstInstallTime(context) == StatsUtils.lastUpdateTime(context)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                if (isFirstSession) {
                    prefs.prefs.edit().putBoolean("FIRST_APP_SESSION_DURATION", true).commit()
                    sendSessionEvent(context, InternalEventKey.FIRST_APP_SESSION_DURATION, mapOf("duration" to duration))
                }
            }
        }
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        val now = System.currentTimeMillis()
        val prefs = StatsUtils.prefs(context)

        // The gap is measured from the last session start. The default of 0 makes the first resume
        // ever start a session. A resume at 11 min after a start at 0 exceeds 10 min and starts a
        // new one.
        if (now - prefs.prefs.getLong("last_app_session_timestamp", 0L) > sessionTimeout) {
            // Committed synchronously so the next onPause sees the flag.
            prefs.prefs.edit().putBoolean("key_new_app_session_started", true).commit()
            prefs.setLastAppSessionTimestamp(now)
            sendSessionEvent(context, InternalEventKey.APP_SESSION, null)
        }

        val lastDauDate = prefs.prefs.getString("last_app_dau_date", null)
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        val currentDauDate = format.format(Date())
        // A stored value of null on first run, or a new UTC day, sends the DAU event once and
        // records the day.
        if (lastDauDate != currentDauDate) {
            prefs.setLastAppDauDate(currentDauDate)
            sendSessionEvent(context, InternalEventKey.APP_DAU, null)
        }
    }

    companion object {
        /**
         * Ten minutes, which is 600000 ms.
         */
        val sessionTimeout: Long = TimeUnit.MINUTES.toMillis(10)

        /**
         * Sends the same key to the stats store and to Firebase. params becomes a Bundle only when
         * non-null, and the stats insert is launched without being awaited.
         */
        fun sendSessionEvent(context: Context, eventKey: InternalEventKey, params: Map<String?, Any?>?) {
            val event = StatsUtils.makeEvent(eventKey.printableName, params)
            CoroutineScope(Dispatchers.IO).launch {
                StatsUtils.insertEvent(context, event)
            }
            PelririxStats.sendFirebaseEvent(eventKey.name, if (params == null) null else BundleUtils.toBundle(params))
        }
    }
}
