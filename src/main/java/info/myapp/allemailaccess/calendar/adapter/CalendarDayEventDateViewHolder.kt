/*
 * Holds the separator label of a day's event list; the lookup throws at construction if the layout
 * lacks eventDateSeparator.
 */
package info.myapp.allemailaccess.calendar.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import info.myapp.allemailaccess.R

class CalendarDayEventDateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var eventDateSeparator = view.findViewById<TextView>(R.id.eventDateSeparator)!!
}
