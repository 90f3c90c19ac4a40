/*
 * Receives both event-alarm broadcasts and the system boot broadcast and passes them to an
 * injected view model. A boot reschedules every upcoming alarm, because the system drops alarms
 * when the device restarts. Any other intent is treated as an event alarm.
 */
package info.myapp.allemailaccess.calendar.alarmManager

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CalendarEventsAlarmReceiver : BroadcastReceiver(), KoinComponent {
    val mEventsAlarmReceiverViewModel by inject<EventsAlarmReceiverViewModel>()
    val TAG = CalendarEventsAlarmReceiver::class.java.simpleName

    @SuppressLint(
        "Check extra 'eventId'",
        "Check intent of OS (boot_complete)"
    )
    override fun onReceive(context: Context, intent: Intent) {
        //default value is -1, if the extra is missing
        val eventIntId = intent.getIntExtra("eventId", -1)
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            mEventsAlarmReceiverViewModel.rescheduleAlarmsAfterRebooting()
        } else {
            mEventsAlarmReceiverViewModel.sendNotificationToEvent(eventIntId)
        }
    }

}
