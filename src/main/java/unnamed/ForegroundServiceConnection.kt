/*
 * A one-shot binding that hands a prepared intent to the foreground service and then unbinds.
 * PhoneStateHandler creates one for each bind, so each start or end event gets its own connection.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import com.pelririx.logging.sdk.ALog
import com.calldorado.receivers.WicForegroundService

class ForegroundServiceConnection(
    private val intent: Intent,
    private val context: Context
) : ServiceConnection {

    override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder?) {
        if (iBinder is ServiceBinder) {
            ALog.d(PhoneStateHandler.TAG, "Service is connected")
            val boundService = iBinder.getService()
            if (boundService is WicForegroundService) {
                boundService.handleCallState(intent)
            }
        }
        // Unbinds even when the binder or service has an unexpected type, so no binding is left
        // open.
        context.unbindService(this)
    }

    override fun onServiceDisconnected(componentName: ComponentName) {
    }

}
