/*
 * Counts app entries and created reminders in shared preferences through SharedPreferenceHelper,
 * and reports when a count lands exactly on one of its milestone values.
 */
package info.myapp.allemailaccess.logpoints

import android.content.SharedPreferences
import info.myapp.allemailaccess.reminder.sp.SharedPreferenceHelper

class LogPointsHelper(sharedPreferences: SharedPreferences) {

    private val prefHelper = SharedPreferenceHelper(sharedPreferences)

    private val appEnterThresholds = listOf(5, 10, 20, 50)
    private val reminderThresholds = listOf(1, 5, 10)

    val appEnterCount: Int get() = prefHelper.appEnterCount

    val reminderCreatedCount: Int get() = prefHelper.reminderCreatedCount

    fun incrementAppEnterCount() {
        prefHelper.appEnterCount = prefHelper.appEnterCount + 1
    }

    fun incrementReminderCreatedCount() {
        prefHelper.reminderCreatedCount = prefHelper.reminderCreatedCount + 1
    }

    /**
     * This checks for an exact match, not at-or-above: a count of 10 gives true, but 11 and 51
     * give false. Callers must therefore check right after the matching increment.
     */
    fun isAppEnterThresholdReached(): Boolean {
        return prefHelper.appEnterCount in appEnterThresholds
    }

    fun isReminderThresholdReached(): Boolean {
        return prefHelper.reminderCreatedCount in reminderThresholds
    }
}
