/*
 * Wraps one event and its context so the event can be inserted into the stats store later through
 * save.
 */
package app.stats.tracking

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event

internal class EventSaver(private val context: Context, private val event: Event) {

    suspend fun save() {
        StatsUtils.insertEvent(context, event)
    }
}
