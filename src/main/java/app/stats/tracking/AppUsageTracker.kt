/*
 * Reports, at most once for each bucket, how many days have passed since first install whenever
 * the app process comes to the foreground. The tracker registers itself with the process lifecycle
 * in init, so onResume fires when the app as a whole resumes, not once per activity. The day count
 * picks an event key. A boolean in the stats prefs, stored under the key's name, stops that key
 * from being reported again. The event is then saved through StatsUtils on an IO coroutine and
 * also sent to Firebase.
 */
package app.stats.tracking

import android.content.Context
import android.content.pm.PackageManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.InternalEventKey
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppUsageTracker(val context: Context) : DefaultLifecycleObserver {
    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)

        // If the install-time lookup throws, diff stays 0, the diff > 0 check fails and nothing is
        // reported.
        var diff = 0L
        try {
            diff = System.currentTimeMillis() - StatsUtils.firstInstallTime(context)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        if (diff > 0) {
            // Days are counted from one. For example, 30 hours after install toDays gives 1, so
            // days is 2 and falls in the 2..7 bucket. From day 31 on, no key is chosen and nothing
            // is reported.
            val days = TimeUnit.MILLISECONDS.toDays(diff).toInt() + 1

            var key: InternalEventKey? = null
            when {
                days == 1 -> {
                    key = InternalEventKey.APP_DAU_DAY_1
                }
                days in 2..7 -> {
                    key = InternalEventKey.APP_DAU_DAY_2_TO_7
                }
                days in 8..14 -> {
                    key = InternalEventKey.APP_DAU_DAY_8_TO_14
                }
                days in 15..30 -> {
                    key = InternalEventKey.APP_DAU_DAY_15_TO_30
                }
            }

            StatsUtils.prefs(context).apply {
                // Each day bucket is reported only once
                if (key != null && !prefs.getBoolean(key.name, false)) {
                    val edit = prefs.edit()
                    edit.putBoolean(key.name, true)
                    // The flag is written synchronously before the event is saved or sent, so a
                    // resume right after this one within the same bucket finds it set.
                    edit.commit()
                    val event = StatsUtils.makeEvent(key.printableName, null)
                    CoroutineScope(Dispatchers.IO).launch {
                        StatsUtils.insertEvent(context, event)
                    }
                    PelririxStats.sendFirebaseEvent(key.name)
                }
            }
        }
    }
}
