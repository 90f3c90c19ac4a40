/*
 * Returns a coroutine block that inserts the event via StatsUtils only when run, not when built.
 */
package app.lifecycle

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event
import kotlinx.coroutines.CoroutineScope

fun insertEventCoroutine(context: Context, event: Event): suspend CoroutineScope.() -> Unit = {
    StatsUtils.insertEvent(context, event)
}
