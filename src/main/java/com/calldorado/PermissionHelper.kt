package com.calldorado

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionHelper {
    /** Records the system's dark mode as the SDK's default, once (CommunicationConfig.isDarkModeUI). */
    @JvmStatic
    fun saveDarkModeDefault(context: Context, darkMode: Boolean) {
        CalldoradoApplication.getInstance(context).configs.communicationConfig.setDarkModeUI(darkMode)
        context.getSharedPreferences("dark_mode_default_checked", Context.MODE_PRIVATE).edit()
            .putBoolean("dark_mod_default_checked", true).apply()
    }

    /** The caller-id needs the phone state. */
    @JvmStatic
    fun hasRequiredPermissions(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
}
