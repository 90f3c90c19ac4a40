/*
 * Ties billing setup and teardown to a lifecycle: on start it assigns the BillingManager object
 * and initializes it with the application context, and on stop it ends the connection of that manager's
 * billing client. Exceptions from either step are logged, not rethrown.
 */
package app.lifecycle

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.billing.BillingManager
import com.pelririx.logging.sdk.ALog
import java.lang.ref.WeakReference

class BillingLifecycleObserver(context: Context): DefaultLifecycleObserver {
    /**
     * Only the application context is referenced, and weakly, so when it has been collected
     * onStart logs and skips initialization.
     */
    private val contextRef = WeakReference(context.applicationContext)
    var billingConnection: BillingManager? = null

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

        contextRef.get()?.let { context ->
            try {
                billingConnection = BillingManager
                billingConnection?.init(context)
            } catch (e: Exception) {
                ALog.e { e.message ?: "ApplicationObserver onStart: exception" }
            }
        } ?: run {
            ALog.d { "onStart: no context. Not starting billingclient" }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        try {
            if (billingConnection != null) {
                billingConnection?.billingClient?.endConnection()
            }
        } catch (e: Exception) {
            ALog.e { e.message ?: "ApplicationObserver onStop: exception" }
        }

        super.onStop(owner)
    }
}
