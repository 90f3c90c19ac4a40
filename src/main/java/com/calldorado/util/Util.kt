package com.calldorado.util

import android.content.Context
import com.calldorado.CalldoradoApplication
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.PermissionUtil

object Util {
    /** The time stamp that starts a debug log entry. */
    @JvmStatic
    fun getLogPrefix(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())

    /** Third parties run in the main process only, and only while the user hasn't opted out of data selling. */
    @JvmStatic
    fun canRunThirdParties(context: Context): Boolean = PermissionUtil.isMainProcess(context) &&
        CalldoradoApplication.getInstance(context).configs.consentConfig.ccpaHostAppConfig
}
