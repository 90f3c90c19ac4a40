/*
 * Builds, edits and deletes a single calendar event from date and time picks, then reports every
 * outcome to the screen through mCalendarCommand. setEventDate, setEventStartTime and
 * setEventEndTime fill in eventDay, eventCalendar and eventDuration in that order. saveEvent turns
 * those values into a CalendarEvents and inserts or updates it through the use cases on the IO
 * dispatcher, then posts the result on the main thread. For an event opened from a notification,
 * getEventFromNotification must run first: each setter then compares the edited copy with
 * mainEvent and reports whether anything changed.
 */
package info.myapp.allemailaccess.calendar.ui.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.pelririx.logging.sdk.ALog

import info.myapp.allemailaccess.calendar.DateHelper
import info.myapp.allemailaccess.calendar.formattedTime
import info.myapp.allemailaccess.calendar.getFormattedCalendarDate
import info.myapp.allemailaccess.calendar.setMidnight
import info.myapp.allemailaccess.calendar.command.CalendarEventDetailsCommand
import info.myapp.allemailaccess.calendar.command.Event
import info.myapp.allemailaccess.calendar.data.model.CalendarEvents
import info.myapp.allemailaccess.calendar.data.model.EventType
import info.myapp.allemailaccess.calendar.data.useCases.DeleteEventUseCase
import info.myapp.allemailaccess.calendar.data.useCases.EditEventUseCase
import info.myapp.allemailaccess.calendar.data.useCases.NewEventUseCase
import info.myapp.allemailaccess.calendar.ui.CalendarEventDetailsActivity
import info.myapp.allemailaccess.reminder.screens.base.BaseViewModel

import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditCalendarViewModel(
    private val editEventUseCase: EditEventUseCase,
    private val mDeleteEventUseCase: DeleteEventUseCase,
    private val mNewEventUseCase: NewEventUseCase,
    private val dateHelper: DateHelper
) : BaseViewModel() {

    /**
     * Zero means no date has been chosen yet, and saveEvent rejects the save with
     * ShowErrorDateMissing.
     */
    private var eventDay: Long = 0L
    /**
     * Zero means no usable time range. Equal start and end times also give zero, so saveEvent
     * reports ShowErrorTimeMissing for them.
     */
    private var eventDuration: Long = 0L
    /**
     * Baseline captured from the notification. The setters dereference it with !! whenever
     * eventFromNotification is true.
     */
    private var mainEvent: CalendarEvents? = null

    var eventFromNotification: Boolean = false
    /**
     * Running copy that compareTwoEvents replaces on each change; the setters build their next
     * comparison on top of it.
     */
    var editedEvent: CalendarEvents? = null

    var mCalendarCommand = MutableLiveData<Event<CalendarEventDetailsCommand>>()
    /**
     * Holds the chosen day plus the start hour and minute; its timeInMillis becomes eventStartTime
     * when saving.
     */
    private var eventCalendar: Calendar = Calendar.getInstance(Locale.getDefault())
    /**
     * fromDate and toDate keep the current time until setEventStartTime copies eventCalendar into
     * them.
     */
    private val fromDate = Calendar.getInstance()
    private val toDate = Calendar.getInstance()

    companion object {
        private const val TAG = "EditCalendarViewModel"
    }

    /**
     * Logs the exception and then rethrows it, so the failure is not swallowed here.
     */
    override val coroutineExceptionHandler: CoroutineExceptionHandler =
        CoroutineExceptionHandler { _, exception ->
            ALog.d(TAG, " Coroutines Exception: $exception")
            throw exception
        }

    /**
     * Comparing the event with its own copy always posts EditEventFromNotification(false), because
     * nothing has been edited yet.
     */
    fun getEventFromNotification(event: CalendarEvents) {
        this.mainEvent = event.copy()
        this.eventFromNotification = true
        compareTwoEvents(this.mainEvent!!, this.mainEvent!!.copy())
    }

    /**
     * The success command carries a fresh CalendarEvents built from the id returned by the use
     * case, because the event passed in was built without an eventId.
     */
    private fun insertNewEvent(event: CalendarEvents) {
        viewModelScope.launch(Dispatchers.IO) {
            val id = mNewEventUseCase(event)
            withContext(Dispatchers.Main) {
                mCalendarCommand.setValue(
                    (Event(
                        CalendarEventDetailsCommand.ShowSuccessfulInsertion(
                            CalendarEvents(
                                id.toInt(),
                                event.eventTitle,
                                event.eventStartTime,
                                event.eventDuration,
                                event.eventDate,
                                event.eventDescription,
                                event.eventType
                            )
                        )
                    ))
                )
            }
        }
    }


    /**
     * Works like insertNewEvent but keeps the event's own id; both paths post
     * ShowSuccessfulInsertion.
     */
    private fun updateEvent(event: CalendarEvents) {
        viewModelScope.launch(Dispatchers.IO) {
            editEventUseCase(event)
            withContext(Dispatchers.Main) {
                mCalendarCommand.setValue(
                    (Event(
                        CalendarEventDetailsCommand.ShowSuccessfulInsertion(
                            CalendarEvents(
                                event.eventId,
                                event.eventTitle,
                                event.eventStartTime,
                                event.eventDuration,
                                event.eventDate,
                                event.eventDescription,
                                event.eventType
                            )
                        )
                    ))
                )
            }
        }
    }

    /**
     * Posts true only when the two events are unequal, which tells the screen there are unsaved
     * edits.
     */
    fun compareTwoEvents(first: CalendarEvents, second: CalendarEvents) {
        this.editedEvent = second
        if (first == second)
            mCalendarCommand.setValue(
                Event(
                    CalendarEventDetailsCommand.EditEventFromNotification(
                        false
                    )
                )
            )
        else
            mCalendarCommand.setValue(
                Event(
                    CalendarEventDetailsCommand.EditEventFromNotification(
                        true
                    )
                )
            )
    }

    fun deleteEvent(event: CalendarEvents) {
        viewModelScope.launch(Dispatchers.IO) {
            mDeleteEventUseCase(event)

            withContext(Dispatchers.Main) {
                mCalendarCommand.setValue(
                    (Event(
                        CalendarEventDetailsCommand.ShowSuccessfulDeletion
                    ))
                )
            }
        }
    }

    /**
     * Writes a static flag on the activity rather than any state held by this view model.
     */
    fun eventEdited(bol: Boolean) {
        CalendarEventDetailsActivity.mPerformBack = bol
    }

    /**
     * The date is validated before the time range, so a save with neither set reports only the
     * missing date.
     */
    fun saveEvent(eventId: Int = 0, title: String?, description: String?) {

        val event: CalendarEvents

        if (eventDay == 0L) {
            mCalendarCommand.setValue(
                Event(CalendarEventDetailsCommand.ShowErrorDateMissing)
            )
            return
        }

        if (eventDuration == 0L) {
            mCalendarCommand.setValue(
                Event(
                    CalendarEventDetailsCommand.ShowErrorTimeMissing
                )
            )
            return
        }

        // Both 0 and -1 mean a new event. For example, eventId 5 updates event 5, while 0 inserts
        // and receives a new id.
        if (eventId != 0 && eventId != -1) {
            event = CalendarEvents(
                eventId,
                title,
                eventCalendar.timeInMillis,
                eventDuration,
                eventDay,
                description,
                EventType.Event.type
            )
            updateEvent(event)
        } else {
            event = CalendarEvents(
                eventTitle = title,
                eventStartTime = eventCalendar.timeInMillis,
                eventDuration = eventDuration,
                eventDate = eventDay,
                eventDescription = description,
                eventType = EventType.Event.type

            )
            insertNewEvent(event)
        }
    }

    fun setEventDate(date: Long) {

        // Resets the hour and minute to zero, so a start time picked before the date is lost and
        // has to be set again.
        eventCalendar.timeInMillis = date

        eventCalendar.set(Calendar.HOUR_OF_DAY, 0)
        eventCalendar.set(Calendar.MINUTE, 0)

        eventCalendar.firstDayOfWeek

        eventDay = setMidnight(eventCalendar).timeInMillis

        mCalendarCommand.setValue(
            Event(
                CalendarEventDetailsCommand.AssignEventDate(
                    getFormattedCalendarDate(eventCalendar.timeInMillis)
                )
            )
        )

        // The comparison only runs when the event came from a notification, and it needs mainEvent
        // and editedEvent to be set.
        if (eventFromNotification)
            compareTwoEvents(
                this.mainEvent!!,
                this.editedEvent!!.copy(eventDate = eventDay)
            )
    }

    fun setEventEndTime(hour: Int, min: Int) {
        eventCalendar.firstDayOfWeek
        toDate.timeInMillis = fromDate.timeInMillis
        toDate.set(Calendar.HOUR_OF_DAY, hour)
        toDate.set(Calendar.MINUTE, min)

        // An end time in the morning after a start in the afternoon belongs to the next day
        if (hour < 12 && fromDate.get(Calendar.HOUR_OF_DAY) >= 12)
            toDate.set(Calendar.DAY_OF_YEAR, toDate.get(Calendar.DAY_OF_YEAR) + 1)

        // The remainder keeps the sign of the difference. For example, a 22:00 to 01:00 range is
        // first moved to the next day, then gives 3h with no minutes and shows "(3h)". A 09:00 to
        // 08:00 range gives -1h.
        val duration =
            (toDate.timeInMillis - fromDate.timeInMillis) % (24 * 60 * 60 * 1000)
        val h = TimeUnit.MILLISECONDS.toHours(duration)
        // Minutes are what remains after whole hours. For example, 13:00 to 14:30 gives h=1, and
        // toMinutes truncates 30 min plus 1 ms to m=30.
        val m = TimeUnit.MILLISECONDS.toMinutes(duration - h * 60 * 60 * 1000 + 1)

        // toHours truncates toward zero, so a range of -30 min gives h=0 but m=-29, which is still
        // rejected. A rejected range leaves eventDuration unchanged.
        if (h < 0 || m < 0) {
            mCalendarCommand.setValue(
                Event(
                    CalendarEventDetailsCommand.ShowErrorTimePicker
                )
            )
            return
        }

        eventDuration = duration

        ALog.d(
            TAG, " " + h + " h : " + m + " m"
        )

        // The label is the two formatted times joined by " - ", followed by something like "(1h
        // 30m)". Zero parts are left out, and nothing is appended when both are zero.
        val timeString = StringBuilder(
            formattedTime(fromDate.timeInMillis, dateHelper.is24HourFormat()) + " - " + formattedTime(
                toDate.timeInMillis,
                dateHelper.is24HourFormat()
            ) + ""
        )

        if (h > 0 || m > 0)
            timeString.append("(")

        if (h > 0)
            timeString.append("" + h + "h" + " ")

        if (m > 0)
            timeString.append("" + m + "m")

        if (h > 0 || m > 0)
            timeString.append(")")

        mCalendarCommand.setValue(
            Event(
                CalendarEventDetailsCommand.AssignEventTimeRange(
                    timeString.toString()
                )
            )
        )

        // The edited copy takes both the start time and the new duration, so changing only the end
        // time can still count as an edit.
        if (eventFromNotification)
            compareTwoEvents(
                this.mainEvent!!,
                this.editedEvent!!.copy(
                    eventStartTime = eventCalendar.timeInMillis,
                    eventDuration = eventDuration
                )
            )
    }

    /**
     * Both pickers' calendars are reset onto the event's day here, which also undoes an earlier
     * next-day shift of toDate. eventDuration is not recomputed, so the end time must be picked
     * again after the start changes.
     */
    fun setEventStartTime(hour: Int, minute: Int) {
        eventCalendar.set(Calendar.HOUR_OF_DAY, hour)
        eventCalendar.set(Calendar.MINUTE, minute)

        fromDate.timeInMillis = eventCalendar.timeInMillis
        toDate.timeInMillis = eventCalendar.timeInMillis

        fromDate.set(Calendar.HOUR_OF_DAY, hour)
        fromDate.set(Calendar.MINUTE, minute)
    }
}
