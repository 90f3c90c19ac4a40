/*
 * Reads the host app's label and target SDK level from its application info.
 */
package com.calldorado.util

import android.content.Context

object DeviceUtil {
    @JvmStatic
    fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    @JvmStatic
    fun getTargetSdk(context: Context): Int = context.applicationInfo.targetSdkVersion
}
