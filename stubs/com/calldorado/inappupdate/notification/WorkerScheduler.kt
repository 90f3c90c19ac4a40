// Stand-in for the in-app update module's reminder scheduler (not in this repository): it keeps the WorkManager it
// is given and schedules nothing, as the module's worker isn't here.
package com.calldorado.inappupdate.notification

import android.content.Context
import androidx.work.WorkManager

class WorkerScheduler private constructor(private val workManager: WorkManager) {

    fun schedule() {}

    companion object {
        @Volatile
        private var instance: WorkerScheduler? = null

        fun initialize(context: Context, workManager: WorkManager) {
            if (instance == null) instance = WorkerScheduler(workManager)
        }

        fun getInstance(): WorkerScheduler = instance ?: throw IllegalStateException("WorkerScheduler not initialized")
    }
}
