/*
 * Reads the event list under "stats"."events" in the sent request and turns each entry back into an
 * Event. It then deletes all of those events from the stats store in one call.
 */
package app.stats.sync

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event
import com.pelririx.logging.sdk.ALog
import network.ParamsBuilder
import org.json.JSONObject

internal class SentEventsCleaner(
    private val request: ParamsBuilder,
    private val context: Context
) {

    suspend fun handle() {
        val jsonEvents = request.getJSONObject("stats").getJSONArray("events")
        val completedEvents = mutableListOf<Event>()

        for (i in 0 until jsonEvents.length()) {
            // A non-object element fails this cast, and a missing name, id, time or cgid makes the
            // getX calls throw, so one bad entry stops the whole handle.
            val jsonEvent = jsonEvents[i] as JSONObject
            // Only entries that carry "adunit" use the five-argument constructor. The others leave
            // out the ad unit.
            val event = if (jsonEvent.has("adunit")) {
                Event(
                    jsonEvent.getString("name"),
                    jsonEvent.getString("id"),
                    jsonEvent.getLong("time"),
                    jsonEvent.getString("cgid"),
                    jsonEvent.getString("adunit")
                )
            } else {
                Event(
                    jsonEvent.getString("name"),
                    jsonEvent.getString("id"),
                    jsonEvent.getLong("time"),
                    jsonEvent.getString("cgid")
                )
            }
            completedEvents.add(event)
        }
        ALog.d { "onResponse: $completedEvents" }
        // Deletion runs once after the loop, so nothing is deleted unless every entry parsed.
        StatsUtils.deleteEvents(context, completedEvents)
    }
}
