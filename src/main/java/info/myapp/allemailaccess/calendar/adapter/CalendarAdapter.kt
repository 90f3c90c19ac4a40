/*
 * Renders a month grid in which each cell shows a day number and up to three event titles. Each
 * bind builds a new CalendarEventsAdapter for the cell. Taps on an event go to onEventClick, and
 * taps on the cell go to onDayClick. updateList swaps the backing list and rebinds every cell.
 */
package info.myapp.allemailaccess.calendar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.calendar.getFormattedDayNumber
import info.myapp.allemailaccess.calendar.isToday
import info.myapp.allemailaccess.calendar.data.model.CalendarDay
import info.myapp.allemailaccess.calendar.data.model.CalendarEvents

class CalendarAdapter(
    private var calendarDays: List<CalendarDay>,
    private val onEventClick: (CalendarEvents) -> Unit,
    private val onDayClick: (CalendarDay) -> Unit
) :
    RecyclerView.Adapter<CalendarViewHolder>() {

    /**
     * Every view property is set on both branches below, because a recycled holder keeps whatever
     * the previous day left on it.
     */
    override fun onBindViewHolder(holder: CalendarViewHolder, position: Int) {
        holder.dayOfMonthTextView.text = getFormattedDayNumber(calendarDays[position].date)
        if (calendarDays[position].isSelectedMonth) holder.dayOfMonthTextView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.onSurface))
        else holder.dayOfMonthTextView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.gray))
        // This runs after the month colour so that white text for today overrides gray or
        // onSurface; reversing the order would lose the highlight.
        if (calendarDays[position].date.isToday()) {
            holder.dayOfMonthTextView.background =
                ContextCompat.getDrawable(holder.itemView.context, R.drawable.red_timeline)
            holder.dayOfMonthTextView.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.white
                )
            )
        } else holder.dayOfMonthTextView.background = null
        // INVISIBLE keeps the events list's layout space in the cell, while GONE removes the dots
        // row entirely.
        if (calendarDays[position].events.isEmpty()) {
            holder.threeDotsView.visibility = View.GONE
            holder.eventsListsView.visibility = View.INVISIBLE
        } else {
            holder.eventsListsView.visibility = View.VISIBLE
            holder.eventsListsView.layoutManager = LinearLayoutManager(holder.itemView.context)
            // Only three titles are shown. With five events, take(3) passes the first three to the
            // nested adapter and the dots row appears; with exactly three, the dots stay hidden.
            if (calendarDays[position].events.size > 3) holder.threeDotsView.visibility =
                View.VISIBLE
            else holder.threeDotsView.visibility = View.GONE
            holder.eventsListsView.adapter =
                CalendarEventsAdapter(
                    calendarDays[position].events.take(3),
                    onEventClick,
                )
        }
        // The listener indexes calendarDays at tap time, using the position captured when this
        // cell was bound.
        holder.itemView.setOnClickListener { onDayClick(calendarDays[position]) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder =
        CalendarViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_calendar, parent, false)
        )


    override fun getItemCount(): Int = calendarDays.size
    /**
     * notifyDataSetChanged rebinds every visible cell, which also rebuilds each cell's nested
     * events adapter.
     */
    fun updateList(calendarDays: List<CalendarDay>) {
        this.calendarDays = calendarDays
        notifyDataSetChanged()
    }

}
