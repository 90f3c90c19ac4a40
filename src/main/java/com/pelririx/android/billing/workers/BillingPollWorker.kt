/*
 * Each run of this WorkManager worker makes sure ProcessUtils holds a shared AppConfig, configures
 * it, initializes BillingManager and then runs PollTasks, and it always reports success. When the
 * worker is stopped, it ends the connection of BillingManager's billing client.
 */
package com.pelririx.android.billing.workers

import app.config.AppConfig
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.billing.BillingManager
import app.lifecycle.ProcessUtils
import polling.PollTasks
import com.pelririx.logging.sdk.ALog

class BillingPollWorker(context: Context, workerParams: WorkerParameters)
    : Worker(context, workerParams) {

    companion object {
        private fun pollingMessage() = "Doing polling on billing client"

        /**
         * Exceptions without a message are logged with this fixed text instead.
         */
        private fun describeError(e: Exception) = e.message ?: "BillingWorker doWork: exception"
    }

    @JvmField
    val appContext: Context = context

    override fun doWork(): Result {

        // The result is always success, so failures inside the run never make WorkManager retry
        // the work.
        val result = Result.success()
        ALog.d {
            pollingMessage()
        }

        // Lazily create the shared config on first use
        val appConfig = ProcessUtils.paywallConfig ?: AppConfig(appContext).apply { ProcessUtils.paywallConfig = this }
        appConfig.configure(-1L, true)
        // An init failure is only logged, so PollTasks still runs.
        try {
            BillingManager.init(appContext)
        }
        catch (ex: Exception) {
            ALog.e { describeError(ex) }
        }
        PollTasks.run(appContext)
        return result
    }

    override fun onStopped() {
        // The safe call skips this when no billing client exists.
        BillingManager.billingClient?.endConnection()
        super.onStopped()
    }

}
