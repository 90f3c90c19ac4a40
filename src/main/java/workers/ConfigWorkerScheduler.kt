/*
 * Schedules ConfigDispatchWorker to run every N hours. N is read from the config_request_interval
 * stats pref and defaults to 8. The initial delay equals the interval, so the first run comes one
 * full period after scheduling rather than immediately.
 */
package workers

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.workers.ConfigDispatchWorker
import com.pelririx.logging.sdk.ALog
import java.util.concurrent.TimeUnit

/**
 * Helper to manage the periodic config worker with a configurable interval, in hours.
 */

object ConfigWorkerScheduler {
    fun schedule(context: Context) {
        val workManager = WorkManager.getInstance(context)
        val hourlyRate = StatsUtils.prefs(context).prefs.getInt("config_request_interval", 8).toLong()

        ALog.d { "Interval that DAU (config-worker) is running is $hourlyRate hours" }

        val quickPeriodicWork: PeriodicWorkRequest =
            PeriodicWorkRequest.Builder(ConfigDispatchWorker::class.java, hourlyRate, TimeUnit.HOURS)
                .addTag("quick_config_dispatch_worker")
                .setInitialDelay(hourlyRate, TimeUnit.HOURS)
                .build()
        // Because the work is unique under this name with UPDATE, calling schedule again changes
        // the existing periodic request in place instead of adding a second one.
        workManager.enqueueUniquePeriodicWork(
            "quick_config_dispatch_worker",
            ExistingPeriodicWorkPolicy.UPDATE,
            quickPeriodicWork,
        )
    }
}
