/*
 * Runs a daily WorkManager job that hands the application context to
 * ThirdPartyManagerHolder.doDauWork2. Nothing runs until schedulePeriodicWork enqueues the job.
 * Because the unique work uses KEEP, repeated scheduling calls leave an existing schedule and its
 * timing untouched.
 */
package com.calldorado.thirdparties.umlaut

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import unnamed.ThirdPartyManagerHolder

class PeriodicDauUmlautWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    private fun updateUmlaut() {
        ThirdPartyManagerHolder.doDauWork(applicationContext)
    }

    companion object {
        private const val DAU_UMLAUT_WORK_TAG = "dau_umlaut_worker_tag"

        fun schedulePeriodicWork(context: Context) {
            PeriodicWorkRequest.Builder(PeriodicDauUmlautWorker::class.java, 24, TimeUnit.HOURS)
                .addTag(DAU_UMLAUT_WORK_TAG)
                .setInitialDelay(2, TimeUnit.MINUTES)
                .build().also {
                    WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                        DAU_UMLAUT_WORK_TAG,
                        ExistingPeriodicWorkPolicy.KEEP,
                        it
                    )
                }
        }
    }

    override suspend fun doWork(): Result {
        updateUmlaut()
        // No failure or retry result is ever returned, so every completed call counts as a
        // successful run.
        return Result.success()
    }
}
