// Stand-in for the caller-id SDK's call-state receiver chain (not in this repository): it hands each PHONE_STATE
// broadcast to PhoneStateHandler; the overlay that the chain would prepare for a starting call isn't here, so that
// step only logs.
package com.calldorado.receivers.chain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import com.pelririx.logging.sdk.ALog
import unnamed.PhoneStateHandler

class PhoneStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == TelephonyManager.ACTION_PHONE_STATE_CHANGED) {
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
