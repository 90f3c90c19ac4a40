/*
 * Handles the daily alarm broadcast by sending stats through ThirdParties and then stamping the
 * current time in default shared preferences. DAUAlarmManagerHelper reads that stamp to tell
 * whether stats already went out today.
 */
package info.myapp.allemailaccess.helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager
import com.pelririx.logging.sdk.ALog
import java.util.Calendar

class DAUAlarmReceiver : BroadcastReceiver() {
    companion object {
        private val TAG = DAUAlarmReceiver::class.java.simpleName
    }


    override fun onReceive(context: Context, intent: Intent) {
        ALog.d(TAG, "DAUAlarm broadcast received, starting alarm")

        ThirdParties.sendStats(context)
        val lastDauDelivered = Calendar.getInstance().timeInMillis

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

        // Written after sendStats returns, whatever its outcome, and stored asynchronously through
        // apply.
        sharedPreferences.edit().putLong(DAUAlarmManagerHelper.TIMESTAMP_OF_LAST_RUN, lastDauDelivered).apply()
    }
}
