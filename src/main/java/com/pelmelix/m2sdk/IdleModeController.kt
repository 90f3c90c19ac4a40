/*
 * Keeps whether the device is in idle (Doze) mode, as DeviceIdleModeReceiver reports each change.
 */
package com.pelmelix.m2sdk

import android.content.Context
import android.os.PowerManager

class IdleModeController {

    @Volatile
    var isDeviceIdle = false
        private set

    fun onIdleModeChanged(context: Context) {
        isDeviceIdle = (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isDeviceIdleMode
    }
}
