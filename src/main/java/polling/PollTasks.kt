/*
 * What a billing poll does after the billing client is set up: the stored events, the purchases
 * among them, go to the stats server.
 */
package polling

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.logging.sdk.ALog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object PollTasks {
    fun run(context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                StatsUtils.sendStatsRequest(context)
            } catch (e: Exception) {
                ALog.e { e.message ?: "PollTasks run: exception" }
            }
        }
    }
}
