/*
 * Runs the receiver's work in viewModelScope on the IO dispatcher, reading events through use
 * cases and passing them to CalendarEventsAlarmHelper.
 */
package info.myapp.allemailaccess.calendar.alarmManager

import android.content.Context

import androidx.lifecycle.viewModelScope

import info.myapp.allemailaccess.calendar.data.model.CalendarEvents
import info.myapp.allemailaccess.calendar.data.useCases.GetEventByIdUseCase
import info.myapp.allemailaccess.calendar.data.useCases.GetEventsFromDateUseCase
import info.myapp.allemailaccess.reminder.screens.base.BaseViewModel

import com.pelririx.logging.sdk.ALog

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class EventsAlarmReceiverViewModel(
    private val getEventsFromDateUseCase: GetEventsFromDateUseCase,
    private val getEventByIdUseCase: GetEventByIdUseCase,
    val appContext: Context
) : BaseViewModel() {
    val TAG = EventsAlarmReceiverViewModel::class.simpleName
    override val coroutineExceptionHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        // Logs the exception, then rethrows it.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ALog.dBuilder(TAG, " Coroutines Exception: $exception").log()
            throw exception
        }
    }

    fun rescheduleAlarmsAfterRebooting() {
        viewModelScope.launch(Dispatchers.IO) {
            // Every emission of upcoming events re-registers all their alarms. Because each alarm
            // is keyed by its event id, repeating this replaces existing alarms instead of
            // duplicating them.
            getEventsFromDateUseCase.invoke(System.currentTimeMillis())
                .collect { events: List<CalendarEvents> ->
                    // Register the alarm again for every upcoming event
                    events.forEach { CalendarEventsAlarmHelper.setAlarm(appContext, it) }
                }
        }
    }


    fun sendNotificationToEvent(eventId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // Each event the flow emits is posted as a notification, and a repeat emission for the
            // same id replaces the one already shown.
            getEventByIdUseCase(eventId).collect { event: CalendarEvents ->
                CalendarEventsAlarmHelper.sendNotification(appContext, event)
            }
        }
    }
}
