/*
 * Reports which listed runtime permissions and the overlay permission the app holds, once per UTC
 * day, as both a stats event and a Firebase event. Construction registers the object with the
 * process lifecycle, so each app resume calls reportGrantedPermissions. The UTC date saved in
 * preferences after a full pass makes later resumes that day return early. Each stats insert is
 * launched on a new IO coroutine and never awaited, while the Firebase event is sent on the
 * calling thread.
 */
package app.stats.tracking

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.logging.sdk.ALog
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PermissionStatsReporter(private val context: Context): DefaultLifecycleObserver {
    /**
     * Each checked permission mapped to the event key sent when it is granted. Overlay access is
     * not listed because it is checked separately below.
     */
    private val permissionEvents = mapOf(
        Manifest.permission.ACCESS_FINE_LOCATION to InternalEventKey.PERMISSION_LOCATION_GRANTED,
        Manifest.permission.CAMERA to InternalEventKey.PERMISSION_CAMERA_GRANTED,
        Manifest.permission.RECORD_AUDIO to InternalEventKey.PERMISSION_MICROPHONE_GRANTED,
        Manifest.permission.READ_CONTACTS to InternalEventKey.PERMISSION_CONTACTS_GRANTED,
        Manifest.permission.READ_PHONE_STATE to InternalEventKey.PERMISSION_PHONE_GRANTED,
        Manifest.permission.READ_EXTERNAL_STORAGE to InternalEventKey.PERMISSION_STORAGE_GRANTED,
        Manifest.permission.POST_NOTIFICATIONS to InternalEventKey.PERMISSION_NOTIFICATION_GRANTED,
        Manifest.permission.RECEIVE_SMS to InternalEventKey.PERMISSION_SMS_GRANTED,
        Manifest.permission.READ_CALL_LOG to InternalEventKey.PERMISSION_CALLLOG_GRANTED
    )

    init {
        // Each instance adds its own observer, so constructing two would run two reports per
        // resume.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * onResume passes the field here, so this parameter and the field are the same context in
     * practice.
     */
    fun reportGrantedPermissions(context: Context) {
        val prefs = StatsUtils.prefs(context)
        // Yields a UTC day string such as yyyy-MM-dd. Plain string equality against the stored
        // value decides whether today's pass already ran.
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        val today = format.format(Date())

        // Report at most once per UTC day
        if (prefs.prefs.getString("permissions_last_check_date", null) == today) {
            return
        }

        for (permission in permissionEvents.keys) {
            // A permission is reported only when the manifest requests it and it is currently
            // granted. isPermissionDeclared reads the package info again for each entry.
            if (isPermissionDeclared(context, permission) && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                val type = permissionEvents.getValue(permission)
                val event = StatsUtils.makeEvent(type.printableName, null)
                // The insert is not awaited, so the date below may be saved before the events are
                // stored.
                CoroutineScope(Dispatchers.IO).launch {
                    StatsUtils.insertEvent(context, event)
                }
                PelririxStats.sendFirebaseEvent(type.name)
            } else {
                ALog.d { "Permission $permission not declared in the manifest. Skipping it" }
            }
        }

        // Overlay access is a special permission, so it is checked with Settings.canDrawOverlays
        // rather than checkSelfPermission.
        if (isPermissionDeclared(context, Manifest.permission.SYSTEM_ALERT_WINDOW) && Settings.canDrawOverlays(context)) {
            val type = InternalEventKey.PERMISSION_OVERLAY_GRANTED
            val event = StatsUtils.makeEvent(type.printableName, null)
            CoroutineScope(Dispatchers.IO).launch {
                StatsUtils.insertEvent(context, event)
            }
            PelririxStats.sendFirebaseEvent(type.name)
        }

        // The date is written only after both checks finish, so an exception earlier leaves it
        // unset and the next resume retries.
        prefs.prefs.edit().putString("permissions_last_check_date", today).apply()
    }

    companion object {
        /**
         * Returns true only when the app's requested permissions contain this name. A null list,
         * or any exception while reading package info, gives false.
         */
        private fun isPermissionDeclared(context: Context, permission: String): Boolean {
            return try {
                @Suppress("DEPRECATION")
                val permissions = context.packageManager
                    .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
                    .requestedPermissions
                permissions?.contains(permission) == true
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * Runs the report synchronously on the lifecycle callback thread.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        reportGrantedPermissions(context)
    }
}
