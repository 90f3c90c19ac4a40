/*
 * Schedules a once-a-day repeating broadcast to DAUAlarmReceiver and avoids duplicates by probing
 * for an existing PendingIntent. The receiver records when it last ran under
 * TIMESTAMP_OF_LAST_RUN. registerAlarm reads that value to decide whether the first firing comes
 * in two minutes or a day from now.
 */
package info.myapp.allemailaccess.helper

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.format.DateFormat
import androidx.preference.PreferenceManager
import com.pelririx.logging.sdk.ALog
import java.util.Calendar

object DAUAlarmManagerHelper {
    /**
     * Public because DAUAlarmReceiver writes this key after each run; the value is epoch
     * milliseconds.
     */
    const val TIMESTAMP_OF_LAST_RUN = "dau_timestamp_of_last_run"
    private val TAG = DAUAlarmManagerHelper::class.java.simpleName

    /**
     * FLAG_NO_CREATE makes getBroadcast return null instead of creating an intent, so a non-null
     * result means a matching intent with request code 0 already exists.
     */
    private fun alarmRegistered(context: Context): Boolean {
        val intent = Intent(context, DAUAlarmReceiver::class.java)

        val test = PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE
        )

        return test != null
    }

    private fun dauAlreadySentToday(context: Context): Boolean {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val lastDauTimeStamp = sharedPreferences.getLong(TIMESTAMP_OF_LAST_RUN, 0)

        // 0 is the default for never run, so a fresh install counts as not sent today.
        if (lastDauTimeStamp == 0L) return false

        val today = Calendar.getInstance()
        val lastDauDate = Calendar.getInstance()

        today.timeInMillis = System.currentTimeMillis()
        lastDauDate.timeInMillis = lastDauTimeStamp

        // Compares calendar days in the device's default time zone. Both day-of-year and year must
        // match, so day 1 of two different years does not count as the same day.
        return today.get(Calendar.DAY_OF_YEAR) == lastDauDate.get(Calendar.DAY_OF_YEAR)
                && today.get(Calendar.YEAR) == lastDauDate.get(Calendar.YEAR)
    }

    @JvmStatic
    fun registerAlarm(context: Context) {
        if (!alarmRegistered(context)) {
            ALog.d(TAG, "registerAlarm: ")

            val intent = Intent(context, DAUAlarmReceiver::class.java)
            val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)

            val calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()

            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            if (dauAlreadySentToday(context))
            {
                ALog.d(TAG, "registerAlarm: add a day to the alarm")

                // Already sent today: the first firing is 24 hours from now, then daily. The alarm
                // is inexact, so the system may shift it.
                alarmManager?.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    calendar.timeInMillis + AlarmManager.INTERVAL_DAY,
                    AlarmManager.INTERVAL_DAY,
                    pendingIntent
                )
            }
            else
            {
                // Not yet sent today: fire in about two minutes, e.g. now 10:00 gives a first
                // trigger near 10:02, then daily.
                calendar.add(Calendar.MINUTE, 2)
                ALog.d(TAG, "registerAlarm: add some minutes to alarm")

                alarmManager?.setInexactRepeating(
                    AlarmManager.RTC_WAKEUP,
                    calendar.timeInMillis,
                    AlarmManager.INTERVAL_DAY,
                    pendingIntent
                )
            }
            val printableDate = DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar).toString()
            ALog.d(TAG, "registerAlarm: date = $printableDate")

        } else ALog.d(TAG, "registerAlarm: already registered")
    }
}
