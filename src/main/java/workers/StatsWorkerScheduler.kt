/*
 * Schedules StatsDispatchWorker to run every N hours. N comes from the stats_request_interval pref
 * and defaults to 8. The first run is delayed by one full interval. The config worker is scheduled
 * the same way, but it reads a separate interval and uses its own unique work name.
 */
package workers

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.workers.StatsDispatchWorker
import com.pelririx.logging.sdk.ALog
import java.util.concurrent.TimeUnit

/**
 * Helper to manage the periodic stats worker with a configurable interval, in hours.
 */
internal object StatsWorkerScheduler {
    fun schedule(context: Context) {
        val workManager: WorkManager = WorkManager.getInstance(context)
        val hourlyRate = StatsUtils.prefs(context).prefs.getInt("stats_request_interval", 8).toLong()
        ALog.d { "Interval that Stats set to $hourlyRate hours" }

        val dauPeriodicWork = PeriodicWorkRequest.Builder(
            StatsDispatchWorker::class.java,
            hourlyRate,
            TimeUnit.HOURS
        )
            .addTag("quick_stats_dispatch_worker")
            .setInitialDelay(hourlyRate, TimeUnit.HOURS)
            .build()

        // UPDATE on this unique name keeps a single stats job, so rescheduling after the interval
        // pref changes replaces that job rather than duplicating it.
        workManager.enqueueUniquePeriodicWork(
            "quick_stats_dispatch_worker",
            ExistingPeriodicWorkPolicy.UPDATE,
            dauPeriodicWork
        )
    }
}
