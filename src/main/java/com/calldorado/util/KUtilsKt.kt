/*
 * Top-level helpers, exposed to Java as KUtilsKt, that read device and app facts. They turn
 * failures into fallback values: an empty country code, -1 timestamps, or false.
 */
@file:JvmName("KUtilsKt")

package com.calldorado.util

import android.app.role.RoleManager
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.calldorado.CalldoradoApplication
import java.util.Locale

fun getCountryCode(context: Context): String {
    // The debug override wins only when it is enabled and non-empty, and it is returned as stored.
    // Otherwise the network country ISO is lowercased, with an empty string if the service is
    // missing or throws.
    return if(CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().isDebugConfig()
        && CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().getCountryCode().isNotEmpty()) { CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig().getCountryCode() } else { try {
        val telephonyManager = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        telephonyManager?.networkCountryIso?.lowercase(Locale.ROOT) ?: ""
    } catch (e: Exception) {
        ""
    }
    }

}

fun Context.getAppInstallTime(): Long {
    return try {
        val packageInfo = applicationContext.packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
        packageInfo.firstInstallTime
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        -1L
    }
}

fun Context.getAppLastUpdateTime(): Long {
    return try {
        val packageInfo = applicationContext.packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
        packageInfo.lastUpdateTime
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        -1L
    }
}

fun Context.isGestureNavigation(): Boolean {
    return try {
        // Returns false when the setting is absent instead of letting the exception escape.
        Settings.Secure.getInt(contentResolver, "navigation_mode") == 2
    } catch (e: Settings.SettingNotFoundException) {
        e.printStackTrace()
        false
    }
}

fun getSystemPropertyBoolean(key: String): Boolean {
    var propValue: String? = null
    try {
        // SystemProperties is hidden from the public SDK, so it is reached by reflection; any
        // failure leaves propValue null.
        val systemPropertiesClass = Class.forName("android.os.SystemProperties")
        val getMethod = systemPropertiesClass.getMethod("get", String::class.java)
        propValue = getMethod.invoke(null, key) as String?
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Kotlin's String?.toBoolean is true only for "true" in any letter case, so a null or any
    // other value yields false.
    return propValue.toBoolean()
}

fun isSmsRoleHeld(context: Context): Boolean {
    return try {
        // A missing RoleManager makes the cast throw, which the catch turns into false along with
        // any other error.
        val roleManager = context.getSystemService(Context.ROLE_SERVICE) as RoleManager
        roleManager.isRoleHeld(RoleManager.ROLE_SMS)
    } catch (e: Exception) {
        println("Error using RoleManager: ${e.message}")
        false
    }
}

fun View.applyWindowInsets(
    typeMask: Int = WindowInsetsCompat.Type.systemBars(),
    insetsCallback: (view: View, insets: Insets) -> Unit
) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
        val insets = windowInsets.getInsets(typeMask)
        insetsCallback(view, insets)
        // Returning the insets unchanged leaves them unconsumed, so child views still receive
        // them. This call replaces any listener already set on the view.
        windowInsets
    }
}
