/*
 * Row holder for a calendar event; its eventTile view is found once, when the holder is created.
 */
package info.myapp.allemailaccess.calendar.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import info.myapp.allemailaccess.R

class CalendarEventsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val eventTile: TextView = view.findViewById(R.id.eventTile)
}
