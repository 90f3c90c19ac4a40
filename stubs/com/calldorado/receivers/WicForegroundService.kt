// Stand-in for the caller-id SDK's overlay service (not in this repository): it binds, takes the call-state intent
// PhoneStateHandler hands it and shows nothing.
package com.calldorado.receivers

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.pelririx.logging.sdk.ALog
import unnamed.ServiceBinder

class WicForegroundService : Service() {

    override fun onBind(intent: Intent?): IBinder = ServiceBinder(this)

    fun handleCallState(intent: Intent) {
        ALog.d("WicForegroundService", "call state ${intent.getStringExtra("foreground_state_extra")}")
    }
}
