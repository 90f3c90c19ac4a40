/*
 * Caches a grid cell's day label, nested events list and overflow dots row; a missing id fails
 * when the holder is constructed.
 */
package info.myapp.allemailaccess.calendar.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import info.myapp.allemailaccess.R

class CalendarViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var dayOfMonthTextView: TextView = view.findViewById(R.id.txtDayOfMonth)!!
    var eventsListsView: RecyclerView = view.findViewById(R.id.eventsListsView)
    var threeDotsView: LinearLayout = view.findViewById(R.id.threeDotsView)
}
