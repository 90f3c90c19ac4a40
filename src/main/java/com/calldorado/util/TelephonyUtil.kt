package com.calldorado.util

import android.content.Intent
import android.telephony.TelephonyManager

object TelephonyUtil {
    /** The call state of a PHONE_STATE broadcast as TelephonyManager.CALL_STATE_* (idle when unknown). */
    @JvmStatic
    fun getCallState(intent: Intent): Int = when (intent.getStringExtra(TelephonyManager.EXTRA_STATE)) {
        TelephonyManager.EXTRA_STATE_RINGING -> TelephonyManager.CALL_STATE_RINGING
        TelephonyManager.EXTRA_STATE_OFFHOOK -> TelephonyManager.CALL_STATE_OFFHOOK
        else -> TelephonyManager.CALL_STATE_IDLE
    }
}
