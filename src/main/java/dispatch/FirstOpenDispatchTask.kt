/*
 * Stores the first-open event and sends it to the stats server at once.
 */
package dispatch

import android.app.Activity
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event

@Suppress("FunctionName")
internal suspend fun FirstOpenDispatchTask(activity: Activity, event: Event) {
    val context = activity.applicationContext
    StatsUtils.insertEvent(context, event)
    StatsUtils.sendStatsRequest(context)
}
