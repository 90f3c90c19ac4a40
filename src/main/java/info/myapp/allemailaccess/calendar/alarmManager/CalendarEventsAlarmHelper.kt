/*
 * Schedules, cancels and shows reminders for calendar events. setAlarm registers a one-shot
 * wake-up alarm at the event's start time, which is delivered as a broadcast to
 * CalendarEventsAlarmReceiver and carries the event id both as the request code and as an extra.
 * cancelAlarm rebuilds a matching PendingIntent so the system can find that alarm and remove it.
 * When the alarm fires, sendNotification creates the channel and posts a notification keyed by the
 * event id, which cancelNotification later removes. The channel id constant, converted to a
 * string, ties channel creation to the notification builder.
 */
package info.myapp.allemailaccess.calendar.alarmManager

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.provider.Settings

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.calendar.data.model.CalendarEvents
import info.myapp.allemailaccess.calendar.ui.CalendarEventDetailsActivity

object CalendarEventsAlarmHelper {
    private const val CALENDAR_EVENTS_CHANNEL_ID = 2022
    private val TAG = CalendarEventsAlarmHelper::class.java.simpleName

    /**
     * PendingIntents match on action, component and request code, not extras, so this finds the
     * alarm from setAlarm even without the eventId extra; if no alarm is set for this id, cancel
     * does nothing.
     */
    fun cancelAlarm(context: Context, eventId: Int) {
        // Must match the intent used in setAlarm so the scheduled alarm is found
        val broadcast = PendingIntent.getBroadcast(
            context, eventId,
            Intent(context, CalendarEventsAlarmReceiver::class.java).setAction("android.intent.action.ScheduleEvent"),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(broadcast)
    }

    fun cancelNotification(context: Context, eventId: Int) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification id is the event id used in sendNotification, so this removes only that
        // event's reminder.
        notificationManager.cancel(eventId)
    }

    fun createNotificationChannel(context: Context) {
        val description = "AEA calendar events"
        val importance = NotificationManager.IMPORTANCE_HIGH
        // Creating a channel whose id already exists adds no duplicate, so calling this before
        // every notification is harmless; high importance lets the reminder appear as a heads-up.
        val channel = NotificationChannel(CALENDAR_EVENTS_CHANNEL_ID.toString(), "calendar", importance)
        channel.description = description

        val notificationManager = context.getSystemService(NotificationManager::class.java)
        val uri = Settings.System.DEFAULT_NOTIFICATION_URI
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_ALARM)
            .build()
        channel.setSound(uri, audioAttributes)
        // Created after setSound: a channel's sound can't be changed once it is created.
        notificationManager!!.createNotificationChannel(channel)
    }

    fun sendNotification(context: Context, event: CalendarEvents) {
        // For an event titled Dentist the title becomes the reminder string followed by 'Dentist'
        // in single quotes.
        val title = context.getString(R.string.show_reminder___) + " '" + event.eventTitle + "'"
        val text = event.eventDescription

        createNotificationChannel(context)
        val intent = Intent(context, CalendarEventDetailsActivity::class.java).apply {
            // NEW_TASK is required to start an activity from a non-activity context such as a
            // receiver, and CLEAR_TASK makes the details screen open in a fresh task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("event", event)
            putExtra("notification", true)
        }
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            context, event.eventId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        val builder = NotificationCompat.Builder(
            context,
            CALENDAR_EVENTS_CHANNEL_ID.toString()
        )
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
        val notificationManager = NotificationManagerCompat.from(context)
        // A second reminder for the same event id replaces the first one instead of stacking.
        notificationManager.notify(event.eventId, builder.build())
    }

    /**
     * set() is inexact, so the system may deliver the alarm somewhat after eventStartTime, which
     * is read as wall-clock epoch milliseconds (RTC_WAKEUP).
     */
    fun setAlarm(context: Context, event: CalendarEvents) {
        val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Request code is the event id
        val intent = Intent(context, CalendarEventsAlarmReceiver::class.java)
        // This action must stay identical to the one in cancelAlarm, or cancelling will not find
        // this alarm.
        intent.action = "android.intent.action.ScheduleEvent"
        intent.putExtra("eventId", event.eventId)
        // With the event id as request code and FLAG_UPDATE_CURRENT, setting an alarm again for
        // the same event replaces the earlier one instead of adding a second.
        val broadcast = PendingIntent.getBroadcast(
            context, event.eventId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
        alarmMgr.set(
            AlarmManager.RTC_WAKEUP,
            event.eventStartTime,
            broadcast
        )
    }


}
