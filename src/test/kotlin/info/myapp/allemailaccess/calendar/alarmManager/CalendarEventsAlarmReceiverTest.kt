/*
 * Checks event reminders end to end. Events stored through the Koin-provided repository or use
 * case get alarms. Firing an alarm's PendingIntent posts a notification whose content intent opens
 * CalendarEventDetailsActivity on that event. After a boot broadcast, only future events are
 * scheduled. Writes run with runBlocking on Dispatchers.IO, so they are finished before any
 * broadcast or alarm.
 */
package info.myapp.allemailaccess.calendar.alarmManager

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.pelririx.android.stats.awaitTrue
import info.myapp.allemailaccess.AppTestRunner
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.calendar.data.model.CalendarEvents
import info.myapp.allemailaccess.calendar.data.repos.IEventRepository
import info.myapp.allemailaccess.calendar.data.useCases.NewEventUseCase
import info.myapp.allemailaccess.calendar.ui.CalendarEventDetailsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Event reminders and their rescheduling after a reboot. */
@RunWith(AppTestRunner::class)
class CalendarEventsAlarmReceiverTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Getters, so every read sees the current alarms and notifications.
     */
    private val alarmManager get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /**
     * Builds an event lasting 3,600,000 ms, which is one hour, with start passed both as its date
     * and as its start time.
     */
    private fun event(title: String, start: Long) = CalendarEvents(0, title, start, 3_600_000L, start, "", "Event")

    private fun Notification.openedEvent() =
        shadowOf(contentIntent).savedIntent.getParcelableExtra("event", CalendarEvents::class.java)!!

    @Test
    fun afterBootEveryFutureEventIsScheduledAndItsAlarmPostsANotificationThatOpensIt() {
        val now = System.currentTimeMillis()
        runBlocking(Dispatchers.IO) {
            val repository = GlobalContext.get().get<IEventRepository>()
            // One event lies a day in the past and one an hour ahead. After boot, only the one
            // ahead may get an alarm.
            repository.addEvent(event("Yesterday", now - 86_400_000L))
            repository.addEvent(event("Dentist", now + 3_600_000L))
        }

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        awaitTrue("the future event's alarm") { alarmManager.scheduledAlarms.size == 1 }
        val alarm = alarmManager.scheduledAlarms.single()
        // The alarm fires exactly at the event's start, with no lead time.
        assertEquals(now + 3_600_000L, alarm.triggerAtTime)

        // Sending the PendingIntent delivers the alarm the way AlarmManager would.
        alarm.operation!!.send()
        awaitTrue("the reminder") { notifications.size == 1 }
        val reminder = notifications.single()
        // The title is the reminder prefix string followed by the event title in single quotes.
        assertEquals(app.getString(R.string.show_reminder___) + " 'Dentist'", reminder.extras.getString(Notification.EXTRA_TITLE))

        val opened = Robolectric.buildActivity(CalendarEventDetailsActivity::class.java, shadowOf(reminder.contentIntent).savedIntent)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Dentist", opened.findViewById<TextView>(R.id.event_tile_tv).text.toString())
    }

    @Test
    fun eachReminderOpensItsOwnEvent() {
        // No boot broadcast is sent in this test, so the alarms fired below can only have come
        // from the use case itself.
        val newEvent = GlobalContext.get().get<NewEventUseCase>()
        val now = System.currentTimeMillis()
        runBlocking(Dispatchers.IO) {
            newEvent(event("Dentist", now + 3_600_000L))
            newEvent(event("Lunch", now + 7_200_000L))
        }
        alarmManager.scheduledAlarms.forEach { it.operation!!.send() }
        awaitTrue("two reminders") { notifications.size == 2 }
        notifications.forEach {
            // For "... 'Lunch'", substringAfter gives "Lunch'" and dropLast(1) gives "Lunch". That
            // must equal the parcelled event's title, so each notification carries its own event.
            assertEquals(it.extras.getString(Notification.EXTRA_TITLE)!!.substringAfter("'").dropLast(1), it.openedEvent().eventTitle)
        }
    }
}
