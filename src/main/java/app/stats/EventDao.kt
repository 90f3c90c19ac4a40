/*
 * Stored events, read and removed in the batches the stats requests send.
 */
package app.stats

import com.pelririx.android.stats.events.Event

interface EventDao {
    fun getEvents(limit: Int): List<Event>

    fun deleteByEventIds(eventIds: List<String>)

    fun isEmpty(): Boolean

    fun insert(vararg events: Event)
}
