// Stand-in for the caller-id SDK's notifications (its notification module is not in this repository): they are
// logged, not shown.
package com.calldorado.util

import android.content.Context
import com.calldorado.configs.Configs
import com.pelririx.logging.sdk.ALog

object NotificationUtil {
    private const val TAG = "NotificationUtil"

    @JvmStatic
    fun refresh(context: Context) = ALog.d(TAG, "refresh")

    @JvmStatic
    fun updateFromConfigs(configs: Configs) = ALog.d(TAG, "updateFromConfigs")

    @JvmStatic
    fun showCallEndedNotification(context: Context) = ALog.d(TAG, "call ended")
}
