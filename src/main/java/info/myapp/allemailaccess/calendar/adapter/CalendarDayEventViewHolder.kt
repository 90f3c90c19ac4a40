/*
 * Caches the title and time views of one event row; either !! throws when the inflated layout
 * lacks that id.
 */
package info.myapp.allemailaccess.calendar.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import info.myapp.allemailaccess.R

class CalendarDayEventViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var eventTitle = view.findViewById<TextView>(R.id.eventTitle)!!
    var eventTime = view.findViewById<TextView>(R.id.eventTime)!!
}
