/*
 * Billing settings shared by every billing path of one process: the user's Play billing country
 * and when the purchases were last fetched. The context is held weakly.
 */
package app.config

import android.content.Context
import android.content.SharedPreferences
import java.lang.ref.WeakReference

class AppConfig(context: Context) {
    val contextRef: WeakReference<Context> = WeakReference(context.applicationContext)
    val prefs: SharedPreferences = context.getSharedPreferences("pelririx_billing_pref", Context.MODE_PRIVATE)

    /**
     * Sets when the purchases were last fetched; -1 makes the next billing start fetch them.
     */
    fun configure(lastFetchedPurchases: Long, commit: Boolean) = setLastFetchedPurchases(lastFetchedPurchases, commit)

    fun setLastFetchedPurchases(time: Long, commit: Boolean) {
        val editor = prefs.edit().putLong("last_fetched_purchases", time)
        if (commit) editor.commit() else editor.apply()
    }

    fun saveBillingCountryCode(countryCode: String) {
        prefs.edit().putString("user_billing_country_code", countryCode).apply()
    }
}
