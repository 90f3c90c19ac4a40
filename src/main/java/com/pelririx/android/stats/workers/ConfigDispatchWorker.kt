/*
 * A WorkManager coroutine worker that sends the config request and then fetches the install
 * referrer and the advertising id, each only when it is not already stored in preferences. Each
 * fetch reports through a companion callback that logs the value and sends a Firebase event.
 */
package com.pelririx.android.stats.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.referrer.ReferrerFetcher
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.logging.sdk.ALog

class ConfigDispatchWorker(
    val context: Context,
    workerParams: WorkerParameters
): CoroutineWorker(context, workerParams) {
    override suspend fun doWork(): Result {
        // The result is success in every case, even when the config request throws, so WorkManager
        // never retries this work.
        val res = Result.success()
        ALog.d { "Doing Config request" }
        try {
            StatsUtils.sendConfigRequest(context)
        } catch (e: Exception) {
            ALog.e { e.message ?: "ConfigDispatchWorker doWork: exception" }
        }
        val referrer: String? = StatsUtils.prefs(context).prefs.getString("install_referer", null)
        // A null, empty or whitespace-only stored value counts as missing, and the fetch runs
        // again.
        if (referrer.isNullOrBlank()) {
            ReferrerFetcher().fetchReferrer(context, ::logReferral)
        }
        val advtId: String? = StatsUtils.prefs(context).prefs.getString("advertising_id", null)
        if (advtId.isNullOrBlank()) {
            StatsUtils.getAdvertiserId(context, ::logAdvertisingId)
        }
        return res
    }

    companion object{
        const val defaultCode = 0

        fun logReferral(referral: String?) {
            ALog.d { "doWork: fetching referral from scheduled config. Referral=$referral" }
            PelririxStats.sendFirebaseEvent("event_referral_from_scheduled_config")
        }

        fun logAdvertisingId(advtId: String) {
            ALog.d { "doWork: fetching advertisement id from scheduled config. Advid=$advtId" }
            PelririxStats.sendFirebaseEvent("event_avdid_from_scheduled_config")
        }
    }

}
