/*
 * Starts PaywallScreenActivity from any context; the NEW_TASK flag lets a non-activity context
 * start it.
 */
package info.myapp.allemailaccess.paywall

import android.content.Context
import android.content.Intent

object PaywallHelper {
    @JvmStatic
    fun startPaywall(context: Context) {
        val intent = Intent(context, PaywallScreenActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
