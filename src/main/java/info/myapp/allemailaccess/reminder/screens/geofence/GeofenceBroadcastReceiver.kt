/*
 * Turns geofence broadcasts into reminder notifications. onReceive drops failed events and passes
 * only enter or exit transitions that have a triggering location to showNotification.
 * showNotification loads the stored reminders in a coroutine and sends a notification for each
 * reminder whose coordinates lie within range of that point. sendNotification creates the channel,
 * then posts a notification that opens MainActivity with the reminder attached.
 */
package info.myapp.allemailaccess.reminder.screens.geofence

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import android.media.AudioAttributes
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.pelririx.logging.sdk.ALog
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent
import info.myapp.allemailaccess.presentation.main.ui.MainActivity
import info.myapp.allemailaccess.reminder.data.remote.LocationManagerImpl
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.reminder.domain.model.EmailReminder
import info.myapp.allemailaccess.reminder.domain.usecases.GetAllRemindersUseCase
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class GeofenceBroadcastReceiver : BroadcastReceiver(), KoinComponent {
    companion object {
        private val TAG = GeofenceBroadcastReceiver::class.java.simpleName
    }

    /**
     * Koin resolves this lazily on first access, which happens inside the coroutine in
     * showNotification.
     */
    val getReminderUseCase: GetAllRemindersUseCase by inject()


    /**
     * Builds channel "1234" with high importance and the default notification sound, using alarm
     * usage. sendNotification posts on the same id, so both strings must stay equal.
     */
    private fun createNotificationChannel(context: Context) {
        val name = "notification"
        val description = "Notes reminder"
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel("1234", name, importance)
        channel.description = description

        val attributes: AudioAttributes = AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_ALARM).build()
        channel.setSound(
            Settings.System.DEFAULT_NOTIFICATION_URI,
            attributes
        )

        // Register the channel with the system. You can't change the importance
        // or other notification behaviors after this.
        val notificationManager =
            context.getSystemService(NotificationManager::class.java)
        notificationManager.createNotificationChannel(channel)


    }

    private fun geoError(errorCode: Int) {

        // Turns a status code into its readable name for the log. onReceive passes 0 when the
        // intent carried no event.
        val errorMessage = GeofenceStatusCodes.getStatusCodeString(errorCode)
        ALog.e(TAG, errorMessage)

    }


    internal fun sendNotification(context: Context, reminder: EmailReminder) {
        val notificationText = context.getString(R.string.reminder_notification_text)
        val notificationTextTitle = reminder.title
        // The channel is created before every post. The platform accepts a channel id that already
        // exists.
        createNotificationChannel(context)
        val intent = Intent(context, MainActivity::class.java)
        // NEW_TASK lets the activity start from a receiver context. CLEAR_TASK makes MainActivity
        // begin in a fresh task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // The reminder travels under the key "reminder", so whatever reads it must use the same
        // key.
        intent.putExtra("reminder", reminder)
        // Request code 0 with FLAG_UPDATE_CURRENT means all notifications share one PendingIntent.
        // Its extras are replaced each time, so it always carries the latest reminder.
        val resultPendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )


        // Create the notification.
        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(context, "1234")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(notificationText)
                .setContentTitle(notificationTextTitle)
                .setAutoCancel(true).setContentIntent(resultPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
        with(NotificationManagerCompat.from(context)) {
            // A fixed notification id, so a newer reminder replaces the previous one.
            notify(13333, builder.build())
        }
    }


    override fun onReceive(context: Context, intent: Intent) {

        // fromIntent gives null when the intent holds no geofencing data. That case is logged
        // through geoError(0).
        val geofencingEvent = GeofencingEvent.fromIntent(intent)

        if (geofencingEvent != null) {


            if (geofencingEvent.hasError()) {
                geoError(geofencingEvent.errorCode)
                return
            }
            val geofenceTransition = geofencingEvent.geofenceTransition

            // Dwell and any other transition fall through to the "OUTSIDE SCOPE" log and show
            // nothing.
            val inList = listOf(
                Geofence.GEOFENCE_TRANSITION_ENTER, Geofence.GEOFENCE_TRANSITION_EXIT
            )
            if (inList.contains(geofenceTransition)) {
                val androidLocation = geofencingEvent.triggeringLocation
                if (androidLocation != null) {
                    showNotification(context, androidLocation)
                } else {
                    ALog.e(TAG, "Location is null")
                }
                ALog.i(TAG, "SHOW NOTIFICATION")

            } else {
                ALog.i(TAG, "OUTSIDE SCOPE")

            }
        } else {
            geoError(0)

        }
    }

    fun showNotification(context: Context, location: Location) {
        val latitude = location.latitude
        val longitude = location.longitude
        // The reminders come from a Flow, so they are read in a launched coroutine; goAsync keeps
        // the broadcast (and the process) alive until it is done.
        val pendingResult = goAsync()
        GlobalScope.launch {
          try {
            ALog.d(TAG, " start launcher")
            val lists = getReminderUseCase.invoke()
            // The stored reminders as they are now; each one in range is notified once.
            lists.first().let {
                ALog.d(TAG, " list " + it.size)
                for (reminder in it) {
                    // Reminders without both coordinates are skipped. The range test passes the
                    // trigger point first, the reminder's point next, and 50 as the limit.
                    if (reminder.latitude != null && reminder.longitude != null) {
                        val locationManagerImpl = LocationManagerImpl(context)
                        val isLocationInRange = locationManagerImpl.isLocationInRange(
                            latitude, longitude, reminder.latitude, reminder.longitude, 50
                        )
                        ALog.d(TAG, " is in range: $isLocationInRange")
                        if (isLocationInRange) {
                            // All matches post under the same notification id, so when several
                            // reminders are in range only the last one stays visible.
                            sendNotification(context, reminder)
                            ALog.i(TAG, "reminder in range " + reminder.title)

                        }
                    }
                }
            }
          } finally {
            pendingResult?.finish()
          }
        }
    }


}
