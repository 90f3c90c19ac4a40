/*
 * Receives broadcasts that switch MetaLogger's debug logging on or off. Only the enable and
 * disable actions with a "provider" extra of "meta" have any effect; anything else returns
 * silently.
 */
package info.myapp.allemailaccess.logpoints

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pelririx.logging.sdk.ALog
import info.myapp.allemailaccess.AllEmailAccessApplication

class LoggingControlReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_ENABLE_LOGGING = "info.myapp.allemailaccess.ENABLE_LOGGING"
        const val ACTION_DISABLE_LOGGING = "info.myapp.allemailaccess.DISABLE_LOGGING"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: return
        val enable = when (action) {
            ACTION_ENABLE_LOGGING -> true
            ACTION_DISABLE_LOGGING -> false
            else -> return
        }
        val provider = intent.getStringExtra("provider")

        if (provider == "meta") {
            ALog.d("LoggingControlReceiver", "Meta logging set to: $enable")
            // The flag is written before initialize runs, so initialize rereads and applies it.
            // The write is skipped if MetaLogger has not loaded its preferences yet.
            MetaLogger.setLoggingEnabled(enable)
            AllEmailAccessApplication.getInstance()?.let { MetaLogger.initialize(it) }
        }
    }
}
