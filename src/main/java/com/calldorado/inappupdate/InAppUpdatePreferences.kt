package com.calldorado.inappupdate

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat

/**
 * Remembers when the flexible update request was last shown.
 */
public class InAppUpdatePreferences(context: Context) {

    private val preferences = context.getSharedPreferences("IN_APP_UPDATE_PREFERENCES", Context.MODE_PRIVATE)

    fun getLastDisplayedTimestamp(): Long = preferences.getLong("last_displayed_timestamp", 0L)

    fun setLastDisplayedTimestamp(timestamp: Long) {
        preferences.edit().putLong("last_displayed_timestamp", timestamp).apply()
    }

    fun getCurrentTimestamp(): Long = System.currentTimeMillis()
}

/** The app's version code, 0 when the package can't be read. */
internal fun Context.getVersionCode(): Long = try {
    PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0))
} catch (e: PackageManager.NameNotFoundException) {
    0L
}
