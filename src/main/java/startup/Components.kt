/*
 * Starts the billing-stats components that run on their own: the periodic billing poll.
 */
package startup

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.pelririx.android.billing.workers.BillingPollWorker
import java.util.concurrent.TimeUnit

/**
 * The purchases are fetched at most every eight hours, so the poll runs as often.
 */
private const val BILLING_POLL_HOURS = 8L

fun initialiseComponents(context: Context) {
    val request = PeriodicWorkRequest.Builder(BillingPollWorker::class.java, BILLING_POLL_HOURS, TimeUnit.HOURS)
        .addTag("billing_poll_worker")
        .build()
    WorkManager.getInstance(context).enqueueUniquePeriodicWork(
        "billing_poll_worker",
        ExistingPeriodicWorkPolicy.KEEP,
        request,
    )
}
