/*
 * Lists event titles inside a month grid cell, one row per CalendarEvents, and forwards a tap on a
 * row to onEventClick.
 */
package info.myapp.allemailaccess.calendar.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.calendar.data.model.CalendarEvents

class CalendarEventsAdapter(
    private var events: List<CalendarEvents>,
    private val onEventClick: (CalendarEvents) -> Unit
) : RecyclerView.Adapter<CalendarEventsViewHolder>() {


    override fun onBindViewHolder(holder: CalendarEventsViewHolder, position: Int) {
        val event = events[position]
        holder.eventTile.text = event.eventTitle
        // The listener captures this event object rather than the position, so a tap reports the
        // event bound at that moment, even if the list later shifts.
        holder.itemView.setOnClickListener {
            onEventClick(event)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarEventsViewHolder =
        CalendarEventsViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_event_calendar, parent, false)
        )

    override fun getItemCount(): Int = events.size
}
