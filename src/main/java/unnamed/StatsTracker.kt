/*
 * Throttles analytics events sent through CalldoradoStats by keeping the time of the last report
 * for each event in CommunicationConfig. Each tracker turns the stored millis and the current time
 * into Calendars and compares chosen fields. It dispatches only when a field differs, then stores
 * the current time so later calls in the same period do nothing. The public report methods pair
 * one daily check with one monthly check, and trackAfterCallStat instead keeps a once-only flag in
 * the default SharedPreferences.
 */
package unnamed

import android.content.Context
import androidx.preference.PreferenceManager
import com.pelririx.android.stats.CalldoradoStats
import com.pelririx.logging.sdk.ALog
import com.calldorado.configs.CommunicationConfig
import com.calldorado.util.IntentUtil
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Calendar

object StatsTracker {
    /**
     * The method will report to CDO only once a day if triggered
     */
    private fun trackDailyActiveUsers(context: Context, communicationConfig: CommunicationConfig) {
        val latestTimeStamp = communicationConfig.latestDauReportedTimestamp
        val timeStampCalendar = Calendar.getInstance().apply { timeInMillis = latestTimeStamp }

        val nowCalendar = Calendar.getInstance()

        // Only DAY_OF_YEAR is compared, and there is no separate check for a zero timestamp as the
        // other trackers have.
        if (nowCalendar[Calendar.DAY_OF_YEAR] != timeStampCalendar[Calendar.DAY_OF_YEAR]) {
            // The new timestamp is stored before dispatching, so the report is not repeated today
            // even if the dispatch calls fail.
            communicationConfig.latestDauReportedTimestamp = nowCalendar.timeInMillis
            // The daily active report sends both a stat intent and a CDO event.
            IntentUtil.sendStatIntent(context, "active_users_cdo", "active_users_reported_once_a_day")
            CalldoradoStats.dispatchCDOEvent(context, "ActiveUsers", true)
        }
    }

    /**
     * The method will report to CDO only once a day if triggered
     */
    private fun trackDailyInactiveUsers(context: Context, communicationConfig: CommunicationConfig) {
        val nowCalendar = Calendar.getInstance()
        val timeStampCalendar = Calendar.getInstance()

        val diauTimeStamp = communicationConfig.lastDiauTs
        timeStampCalendar.timeInMillis = diauTimeStamp

        // Compares date and month but not year. For example, a stored 31 January against a current
        // 1 February differs in DATE, so the event is sent.
        if (diauTimeStamp == 0L || timeStampCalendar.get(Calendar.DATE) != nowCalendar.get(Calendar.DATE) || timeStampCalendar.get(
                Calendar.MONTH
            ) != nowCalendar.get(Calendar.MONTH)
        ) {
            CalldoradoStats.dispatchCDOEvent(context, "InactiveUsers")
            communicationConfig.lastDiauTs = nowCalendar.timeInMillis
        }
    }

    /**
     * The method will report legacy daily active users to CDO only once a day if triggered
     */
    private fun trackLegacyDailyActiveUsers(context: Context, communicationConfig: CommunicationConfig) {
        val nowCalendar = Calendar.getInstance()
        val timeStampCalendar = Calendar.getInstance()
        val dauTimestamp = communicationConfig.lastDau
        timeStampCalendar.timeInMillis = dauTimestamp
        // Uses the same rule as the daily inactive check: DAY_OF_MONTH is the same field as DATE,
        // and the year is not compared.
        if (dauTimestamp == 0L || timeStampCalendar.get(Calendar.DAY_OF_MONTH) != nowCalendar.get(
                Calendar.DAY_OF_MONTH
            )
            || timeStampCalendar.get(
                Calendar.MONTH
            ) != nowCalendar.get(Calendar.MONTH)
        ) {
            CalldoradoStats.dispatchCDOEvent(context, "ActiveUsersOld", true)
            communicationConfig.lastDau = nowCalendar.timeInMillis
        }
    }

    /**
     * The method will report to CDO only once a month if triggered
     */
    private fun trackMonthlyActiveUsers(context: Context, communicationConfig: CommunicationConfig) {
        val latestTimeStamp = communicationConfig.latestMauReportedTimestamp
        val nowCalendar = Calendar.getInstance()
        val timeStampCalendar = Calendar.getInstance().apply { timeInMillis = latestTimeStamp }

        // Month and year are both compared, so December followed by the next January reports even
        // though the month number goes down.
        if (latestTimeStamp == 0L || (timeStampCalendar[Calendar.MONTH] != nowCalendar[Calendar.MONTH] || timeStampCalendar[Calendar.YEAR] != nowCalendar[Calendar.YEAR])) {
            // Stores System.currentTimeMillis rather than nowCalendar's time, which comes out the
            // same within a few milliseconds.
            communicationConfig.latestMauReportedTimestamp = System.currentTimeMillis()
            CalldoradoStats.dispatchCDOEvent(context, "MonthlyActiveUsers", true)
        }
    }

    /**
     * The method will report to CDO only once a month if triggered
     */
    private fun trackMonthlyInactiveUsers(context: Context, communicationConfig: CommunicationConfig) {
        val nowCalendar = Calendar.getInstance()
        val timeStampCalendar = Calendar.getInstance()

        val miauTimeStamp = communicationConfig.lastMiauTs
        timeStampCalendar.timeInMillis = miauTimeStamp

        // A zero timestamp means the stat was never reported; otherwise report when the month or year changed
        if (miauTimeStamp == 0L || (timeStampCalendar[Calendar.MONTH] != nowCalendar[Calendar.MONTH] || timeStampCalendar[Calendar.YEAR] != nowCalendar[Calendar.YEAR])) {
            // Unlike the active-user events, this one is sent without the extra true argument.
            CalldoradoStats.dispatchCDOEvent(context, "MonthlyInactiveUsers")
            communicationConfig.lastMiauTs = nowCalendar.timeInMillis
        }
    }

    /**
     * The method will report legacy monthly active users to CDO only once a month if triggered
     */
    private fun trackLegacyMonthlyActiveUsers(context: Context, communicationConfig: CommunicationConfig) {
        val nowCalendar = Calendar.getInstance()
        val timeStampCalendar = Calendar.getInstance()
        val mauTimestamp = communicationConfig.lastMauTs
        timeStampCalendar.timeInMillis = mauTimestamp
        // Uses the same month-and-year rule as trackMonthlyActiveUsers, but with its own stored
        // timestamp, so the two fire independently.
        if (mauTimestamp == 0L || timeStampCalendar.get(Calendar.MONTH) != nowCalendar.get(Calendar.MONTH)
            || timeStampCalendar.get(
                Calendar.YEAR
            ) != nowCalendar.get(Calendar.YEAR)
        ) {
            CalldoradoStats.dispatchCDOEvent(context, "MonthlyActiveUsersOld", true)
            communicationConfig.lastMauTs = nowCalendar.timeInMillis
        }
    }


    /**
     * The method reports navigation gestures to CDO only once a day if triggered
     */
    @JvmStatic
    fun trackNavigationGestures(context: Context, communicationConfig: CommunicationConfig) {
        val timestamp = communicationConfig.latestGestureEventTimestamp
        val calendar = Calendar.getInstance().apply {
            timeInMillis = timestamp
        }
        val nowCalendar = Calendar.getInstance()
        // Like the daily active check, this compares only DAY_OF_YEAR.
        if (nowCalendar.get(Calendar.DAY_OF_YEAR) != calendar.get(Calendar.DAY_OF_YEAR)) {
            CalldoradoStats.dispatchCDOEvent(context, "navigation_gestures_enabled")
            communicationConfig.latestGestureEventTimestamp = nowCalendar.timeInMillis
        }
    }

    /**
     * The method reports the after call variant of a stat only the first time it is triggered,
     * and also logs the overlay permission ones to Firebase
     */
    @JvmStatic
    fun trackAfterCallStat(context: Context, stat: String) {
        // The preference key and the event name are the same string; a stat "x" uses "x_aftercall"
        // for both, so each stat is sent at most once per install of its preferences.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("${stat}_aftercall", false)) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so an immediate repeat call already sees true.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("${stat}_aftercall", true)
                .apply()

            CalldoradoStats.dispatchCDOEvent(context, "${stat}_aftercall")
            // Only these two exact stat names are also logged to Firebase, each under its own
            // event name and with no parameters.
            if (stat == "overlay_permission_notification_clicked_first") {
                ALog.d("StatsUtil", "firebase: Stat = notification_clicked_firebase")
                FirebaseAnalytics.getInstance(context).logEvent("notification_clicked_firebase",null)
            }else if (stat == "overlay_permission_notification_overlay_accepted_first"){
                ALog.d("StatsUtil", "firebase: Stat = overlay_accepted_firebase")
                FirebaseAnalytics.getInstance(context).logEvent("overlay_accepted_firebase",null)
            }
        }
    }

    /**
     * The method will report to CDO daily and monthly active Users
     */
    @JvmStatic
    fun reportActiveUsers(context: Context, communicationConfig: CommunicationConfig) {
        // The daily and monthly checks read different timestamps, so either one can fire without
        // the other.
        trackDailyActiveUsers(context, communicationConfig)
        trackMonthlyActiveUsers(context, communicationConfig)
    }

    /**
     * The method will report to CDO daily and monthly inactive Users
     */
    @JvmStatic
    fun reportInactiveUsers(context: Context, communicationConfig: CommunicationConfig) {
        // Daily then monthly; each check updates only its own timestamp.
        trackDailyInactiveUsers(context, communicationConfig)
        trackMonthlyInactiveUsers(context, communicationConfig)
    }

    /**
     * The method will report to CDO daily and monthly active Users for old clients
     */
    @JvmStatic
    fun reportLegacyActiveUsers(context: Context, communicationConfig: CommunicationConfig) {
        // The legacy checks use their own timestamps, separate from those of reportActiveUsers.
        trackLegacyDailyActiveUsers(context, communicationConfig)
        trackLegacyMonthlyActiveUsers(context, communicationConfig)
    }


}
