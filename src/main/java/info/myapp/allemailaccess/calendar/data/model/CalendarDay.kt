/*
 * One calendar grid cell: a day, whether it's in the shown month, and its events.
 */
package info.myapp.allemailaccess.calendar.data.model

data class CalendarDay(val date: Long, val isSelectedMonth : Boolean, val events: List<CalendarEvents>)
