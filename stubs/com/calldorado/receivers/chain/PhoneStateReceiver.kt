// Stand-in for the caller-id SDK's call-state receiver chain (not in this repository): it hands each PHONE_STATE
// broadcast to PhoneStateHandler, after ending the last call's data when a new call starts; the overlay that the
// chain would prepare for a starting call isn't here, so that step only logs.
package com.calldorado.receivers.chain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import com.calldorado.CalldoradoApplication
import com.calldorado.util.TelephonyUtil
import com.pelririx.logging.sdk.ALog
import unnamed.PhoneStateHandler

class PhoneStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == TelephonyManager.ACTION_PHONE_STATE_CHANGED) {
            // Idle to ringing or off-hook: the host is done with the last call, so its number goes and
            // PhoneStateHandler fills in this call's own.
            val phoneStateData = CalldoradoApplication.getInstance(context).phoneStateData
            if (phoneStateData.phoneState == TelephonyManager.CALL_STATE_IDLE &&
                TelephonyUtil.getCallState(intent) != TelephonyManager.CALL_STATE_IDLE) {
                phoneStateData.phoneNumber = ""
            }
            PhoneStateHandler.handlePhoneStateIntent(context, intent)
        }
    }

    companion object {
        @JvmStatic
        fun a(context: Context, isRinging: Boolean, fromWic: Boolean) {
            ALog.d("PhoneStateReceiver", "call started, ringing = $isRinging")
        }
    }
}
