/*
 * Sends named log points, each at most once per app version code. Each name is passed to j on the
 * imported class, and private shared preferences remember the version code for which that name was
 * last sent.
 */
package com.calldorado.inappupdate

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.calldorado.Calldorado

public class InAppUpdateLogHelper(private val context: Context, private val versionCode: Long) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences("IN_APP_UPDATE_PREFERENCES", Context.MODE_PRIVATE)

    private fun sendLogPointOnce(logName: String) {
        // 0 is the default for a name never sent. Any other stored value blocks sending only while
        // it equals the current version code; for example, a stored 300 skips at 300 but sends
        // again at 301.
        val loggedVersionCode = preferences.getLong(logName, 0)
        if (loggedVersionCode != versionCode) {
            Log.d("InAppUpdateLogHelper", "Log point: $logName was send")
            Calldorado.j(context, logName)
            preferences.edit().putLong(logName, versionCode).apply()
        }
    }

    fun logNotification(updateType: InAppUpdateType) {
        // Any type other than FLEXIBLE is logged under the immediate_ names.
        if (updateType == InAppUpdateType.FLEXIBLE) {
            sendLogPointOnce("flexible_update_notification")
        } else {
            sendLogPointOnce("immediate_update_notification")
        }
    }

    fun logDialog(updateType: InAppUpdateType) {
        if (updateType == InAppUpdateType.FLEXIBLE) {
            sendLogPointOnce("flexible_update_dialog")
        } else {
            sendLogPointOnce("immediate_update_dialog")
        }
    }

    /**
     * Only flexible updates have download and install log points; calls for other types do
     * nothing.
     */
    fun logDownloading(updateType: InAppUpdateType) {
        if (updateType == InAppUpdateType.FLEXIBLE) {
            sendLogPointOnce("flexible_update_downloading")
        }
    }

    fun logFailed(updateType: InAppUpdateType) {
        if (updateType == InAppUpdateType.FLEXIBLE) {
            sendLogPointOnce("flexible_update_failed")
        } else {
            sendLogPointOnce("immediate_update_failed")
        }
    }

    fun logInstalling(updateType: InAppUpdateType) {
        if (updateType == InAppUpdateType.FLEXIBLE) {
            sendLogPointOnce("flexible_update_installing")
        }
    }

    public companion object
}
