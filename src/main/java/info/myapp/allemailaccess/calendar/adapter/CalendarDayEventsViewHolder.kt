/*
 * Caches the four views of a day row in the agenda, including the nested RecyclerView; each !!
 * makes a missing id fail when the holder is created.
 */
package info.myapp.allemailaccess.calendar.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import info.myapp.allemailaccess.R

class CalendarDayEventsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var dayNumber = view.findViewById<TextView>(R.id.dayNumber)!!
    var dayName = view.findViewById<TextView>(R.id.dayName)!!
    var createEvent = view.findViewById<TextView>(R.id.createEvent)!!
    var dayEventsRecycler = view.findViewById<RecyclerView>(R.id.dayEventsRecycler)!!
}
