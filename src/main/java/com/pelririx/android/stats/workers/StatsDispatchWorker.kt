/*
 * A WorkManager coroutine worker that sends the stats request and logs any exception instead of
 * failing.
 */
package com.pelririx.android.stats.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.pelririx.android.stats.StatsUtils
import com.pelririx.logging.sdk.ALog

class StatsDispatchWorker(
    val context: Context,
    workerParams: WorkerParameters
): CoroutineWorker(context, workerParams) {
    override suspend fun doWork(): Result {
        // Success is returned even after an exception, so WorkManager does not retry a failed
        // send.
        val res = Result.success()
        ALog.d { "Doing Stats request" }
        try {
            StatsUtils.sendStatsRequest(context)
        } catch (e: Exception) {
            ALog.e { e.message ?: "StatsDispatchWorker doWork: exception" }
        }
        return res
    }

    companion object {
        const val defaultCode = 0
    }

}
