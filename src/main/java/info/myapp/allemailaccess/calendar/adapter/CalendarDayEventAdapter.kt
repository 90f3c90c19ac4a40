/*
 * Shows one day's entries as a mixed list of event rows and week separator rows. getItemViewType
 * maps each item to one of two constants, and onCreateViewHolder inflates the layout that matches.
 * onBindViewHolder casts the item back to fill the holder. Taps on an event row pass the
 * underlying CalendarEvents to onEventClick.
 */
package info.myapp.allemailaccess.calendar.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.calendar.formattedTime
import info.myapp.allemailaccess.calendar.data.model.CalendarEvents
import info.myapp.allemailaccess.calendar.ui.CalendarDayEventType

class CalendarDayEventAdapter(
    private val items: List<CalendarDayEventType>,
    private val is24HourFormat: Boolean,
    private val onEventClick: (CalendarEvents) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are view type ids. They only need to differ, since getItemViewType and
     * onCreateViewHolder both compare against them.
     */
    companion object {
        const val EVENT = 0
        const val WEEK_SEPARATOR = 1
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Any item that is not an Event is treated as a separator.
        return when (items[position]) {
            is CalendarDayEventType.Event -> EVENT
            else -> WEEK_SEPARATOR
        }
    }

    @SuppressLint()
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CalendarDayEventViewHolder) {
            // The safe cast means a type mismatch leaves the holder's text untouched instead of
            // throwing.
            val event = items[position] as? CalendarDayEventType.Event
            event?.let { e ->
                holder.eventTitle.text = e.event.eventTitle
                // The end shown is eventStartTime plus eventDuration, formatted with the same
                // 12/24-hour choice as the start.
                holder.eventTime.text = formattedTime(e.event.eventStartTime, is24HourFormat) +
                        " - " + formattedTime(
                    e.event.eventStartTime + e.event.eventDuration,
                    is24HourFormat
                )
                holder.itemView.setOnClickListener { onEventClick(e.event) }
            }

        } else if (holder is CalendarDayEventDateViewHolder) {
            val weekSeparator = items[position] as? CalendarDayEventType.WeekSeparator
            weekSeparator?.let { weekSeparator ->
                holder.eventDateSeparator.text = weekSeparator.title
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            EVENT ->
                CalendarDayEventViewHolder(
                    inflater.inflate(R.layout.day_event, parent, false)
                )
            else ->
                CalendarDayEventDateViewHolder(
                    inflater.inflate(R.layout.day_event_date, parent, false)
                )
        }
    }
}
