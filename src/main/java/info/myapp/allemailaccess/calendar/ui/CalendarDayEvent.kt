package info.myapp.allemailaccess.calendar.ui

import info.myapp.allemailaccess.calendar.data.model.CalendarEvents

/** One day of the day agenda (date = local midnight) with its rows. */
data class CalendarDayEvent(val date: Long, val events: List<CalendarDayEventType>)

sealed class CalendarDayEventType {
    data class Event(val event: CalendarEvents) : CalendarDayEventType()
    data class WeekSeparator(val title: String) : CalendarDayEventType()
}
