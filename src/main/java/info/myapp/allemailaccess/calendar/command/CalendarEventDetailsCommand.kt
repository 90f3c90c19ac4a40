/*
 * A closed set of one-shot commands. Object cases carry no data. Data-class cases carry one value:
 * an event, a changed flag, a date string or a time-range string. A `when` over this type must
 * cover every case.
 */
package info.myapp.allemailaccess.calendar.command

import info.myapp.allemailaccess.calendar.data.model.CalendarEvents

sealed class CalendarEventDetailsCommand {

    object ShowSuccessfulDeletion : CalendarEventDetailsCommand()
    object ShowErrorTimePicker : CalendarEventDetailsCommand()
    object ShowErrorTimeMissing : CalendarEventDetailsCommand()
    object ShowErrorDateMissing : CalendarEventDetailsCommand()
    /**
     * Carries the stored event, so the receiver has the row as it was passed on.
     */
    data class ShowSuccessfulInsertion(
        val event: CalendarEvents
    ) : CalendarEventDetailsCommand()

    data class EditEventFromNotification(
        val isChanged: Boolean
    ) : CalendarEventDetailsCommand()
    data class AssignEventDate(
        val date: String
    ) : CalendarEventDetailsCommand()
    data class AssignEventTimeRange(
        val timeRange: String
    ) : CalendarEventDetailsCommand()
}
