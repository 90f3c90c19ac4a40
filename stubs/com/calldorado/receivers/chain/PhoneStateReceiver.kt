// Stand-in for the caller-id SDK's call-state receiver chain (not in this repository): the overlay it would
// prepare for a starting call isn't here, so it only logs.
package com.calldorado.receivers.chain

import android.content.Context
import com.pelririx.logging.sdk.ALog

object PhoneStateReceiver {
    @JvmStatic
    fun a(context: Context, isRinging: Boolean, fromWic: Boolean) {
        ALog.d("PhoneStateReceiver", "call started, ringing = $isRinging")
    }
}
