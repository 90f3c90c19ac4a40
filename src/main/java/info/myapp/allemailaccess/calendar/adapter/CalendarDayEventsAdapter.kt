/*
 * Builds a scrolling agenda in which each row is one day, showing its number, its weekday name,
 * and either a nested list of its entries or a prompt to create an event. Each bind creates a
 * CalendarDayEventAdapter for the day and passes it is24HourFormat and onEventClick. The create
 * prompt also reports through onEventClick, with a CalendarEvents built from the row's date, so
 * one callback serves both opening and creating.
 */
package info.myapp.allemailaccess.calendar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.calendar.getFormattedDayName
import info.myapp.allemailaccess.calendar.getFormattedDayNumber
import info.myapp.allemailaccess.calendar.isToday
import info.myapp.allemailaccess.calendar.data.model.CalendarEvents
import info.myapp.allemailaccess.calendar.data.model.EventType
import info.myapp.allemailaccess.calendar.ui.CalendarDayEvent
import info.myapp.allemailaccess.calendar.ui.CalendarDayEventType

class CalendarDayEventsAdapter(
    private var calendarDayEvents: List<CalendarDayEvent>,
    private val is24HourFormat: Boolean,
    private val onEventClick: (CalendarEvents) -> Unit
) : RecyclerView.Adapter<CalendarDayEventsViewHolder>() {

    /**
     * Declares a single-method callback that receives a CalendarEvents; the adapter itself takes a
     * function type instead.
     */
    interface OnItemClick {
        fun openItemDetails(item: CalendarEvents)
    }

    override fun onBindViewHolder(holder: CalendarDayEventsViewHolder, position: Int) {
        holder.dayNumber.text = getFormattedDayNumber(calendarDayEvents[position].date)
        holder.dayName.text = getFormattedDayName(calendarDayEvents[position].date)
        // Both branches set the background and colour, since a recycled holder may still carry the
        // red background for today.
        if (calendarDayEvents[position].date.isToday()) {
            holder.dayNumber.background = ContextCompat.getDrawable(
                holder.itemView.context,
                R.drawable.red_timeline
            )
            holder.dayNumber.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.white
                )
            )
        } else {
            holder.dayNumber.background = null
            holder.dayNumber.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.onSecondaryContainer
                )
            )
        }
        // Three cases follow. Real entries show only the list. A list holding just one week
        // separator shows the list plus the create prompt. An empty list shows only the prompt.
        if (calendarDayEvents[position].events.isNotEmpty()) {
            holder.dayEventsRecycler.visibility = View.VISIBLE
            // The prompt is hidden first so that a holder reused from an empty day does not keep
            // showing it.
            holder.createEvent.visibility = View.GONE
            holder.dayEventsRecycler.layoutManager = LinearLayoutManager(holder.itemView.context)
            holder.dayEventsRecycler.adapter =
                CalendarDayEventAdapter(calendarDayEvents[position].events, is24HourFormat, onEventClick)
            // A day whose only entry is a separator has no events of its own, so the prompt is
            // shown under the separator.
            if (calendarDayEvents[position].events.size == 1 && calendarDayEvents[position].events[0] is CalendarDayEventType.WeekSeparator) {
                holder.createEvent.visibility = View.VISIBLE
                holder.createEvent.setOnClickListener {
                    // 3.6e+6 is a Double literal, and toLong() gives 3600000. The row's date is
                    // passed in two argument positions.
                    onEventClick(
                        CalendarEvents(
                            -1,
                            "",
                            calendarDayEvents[position].date,
                            3.6e+6.toLong(),
                            calendarDayEvents[position].date,
                            "",
                            EventType.Event.type
                        )
                    )
                }
            }
        } else {
            // With no entries at all, the nested list is removed and only the prompt remains.
            holder.dayEventsRecycler.visibility = View.GONE
            holder.createEvent.visibility = View.VISIBLE
            holder.createEvent.setOnClickListener {
                onEventClick(
                    CalendarEvents(
                        -1,
                        "",
                        calendarDayEvents[position].date,
                        3.6e+6.toLong(),
                        calendarDayEvents[position].date,
                        "",
                        EventType.Event.type
                    )
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarDayEventsViewHolder =
        CalendarDayEventsViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_event, parent, false)
        )


    override fun getItemCount(): Int = calendarDayEvents.size
    /**
     * Replaces the days and rebinds every row, which recreates every nested adapter.
     */
    fun updateList(calendarDayEvents: List<CalendarDayEvent>) {
        this.calendarDayEvents = calendarDayEvents
        notifyDataSetChanged()
    }

}
