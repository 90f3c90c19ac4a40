/*
 * Forwards a fixed set of ad and purchase events to the Facebook SDK's AppEventsLogger, giving
 * each one a currency and a value. initialize must run first: it loads the default shared
 * preferences, caches the debug flag, sets up the SDK and creates the logger that dispatchEvent
 * needs. Both logEvent and logEventFromIntent lead into dispatchEvent. That method drops events
 * that arrive before initialization or are not in the allowed set, then calls sendToFacebook once,
 * or twice for av_ad_impression.
 */
package info.myapp.allemailaccess.logpoints

import android.app.Application
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.PreferenceManager
import com.pelririx.logging.sdk.ALog
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsLogger

object MetaLogger {

    /**
     * This stays null until initialize runs, and setLoggingEnabled writes nothing while it is
     * null.
     */
    private var preferences: SharedPreferences? = null
    /**
     * A cached copy of the preference that only initialize refreshes, so a changed preference
     * takes effect on the next initialize call.
     */
    private var loggingEnabled = false

    // Meta events that are allowed to be forwarded
    private val allowedEvents = setOf(
        "ac_ad_shown",
        "av_ad_impression",
        "AdImpression",
        "av_in_app_subscription",
        "av_in_app_purchase"
    )

    private fun isAllowedEvent(eventName: String): Boolean = eventName in allowedEvents

    private fun isMetaLoggingEnabled() = preferences?.run {
        getBoolean("meta_logging_enabled", false)
    } ?: false

    private fun logDebug(message: String) {
        if (loggingEnabled) ALog.d("MetaLogger", message)
    }

    /**
     * Set by initialize; while it is null, dispatchEvent discards every event.
     */
    private var appEventsLogger: AppEventsLogger? = null

    private fun dispatchEvent(
        event: String,
        eventParams: Bundle?
    ) {
        val logger = appEventsLogger ?: run {
            logDebug("EventLogger not initialized - cannot log event: $event")
            return
        }

        // Check if event is allowed to be forwarded
        if (!isAllowedEvent(event)) {
            logDebug("Event '$event' filtered out - not in allowed events list")
            return
        }

        // Extract financial parameters from eventParams
        val currency = eventParams?.getString("av_currency")
        // Bundle.getDouble returns 0.0 for a missing key, and a null bundle also falls to 0.0, so
        // revenue is never null. That 0.0 then triggers the default values in sendToFacebook.
        val revenue = eventParams?.getDouble("av_revenue")
            ?: 0.0

        // Send primary event
        sendToFacebook(logger, event, currency, revenue)

        // Also send AdImpression if this is av_ad_impression
        if (event == "av_ad_impression") {
            // A single av_ad_impression therefore produces two logged events, each with USD and
            // 1.0.
            sendToFacebook(logger, "AdImpression", currency, revenue)
        }
    }

    private fun sendToFacebook(
        logger: AppEventsLogger,
        event: String,
        currency: String?,
        revenue: Double
    ) {
        // Map event to appropriate currency and value
        val currencyAndValue: Pair<String, Double> = when (event) {
            "ac_ad_shown", "av_ad_impression", "AdImpression" -> "USD" to 1.0
            "av_in_app_subscription" -> {
                // For subscription events, use provided values or defaults
                val curr = currency ?: "USD"
                // A revenue of 0 or below is replaced. For example, a subscription with EUR and
                // 0.0 logs EUR 10.0, while EUR with 4.99 logs EUR 4.99.
                val value = if (revenue > 0) revenue else 10.0
                curr to value
            }

            "av_in_app_purchase" -> {
                // For purchase events, use provided values or defaults
                val curr = currency ?: "USD"
                val value = if (revenue > 0) revenue else 5.0
                curr to value
            }

            else -> {
                // Default case - use provided values
                val curr = currency ?: "USD"
                val value = revenue
                curr to value
            }
        }

        // Populate custom event params
        val customEventParamBundle = Bundle()

        customEventParamBundle.putString("fb_currency", currencyAndValue.first)
        // The pair's number is passed as the event's value to sum, and its currency travels in the
        // fb_currency parameter. Incoming params other than currency and revenue are not
        // forwarded.
        logger.logEvent(
            event,
            currencyAndValue.second,
            customEventParamBundle
        )
        logDebug("Logging Meta event: $event with params \n\tfb_currency = ${currencyAndValue.first} \n\tvalue = ${currencyAndValue.second}")
    }

    /**
     * Each call reloads preferences, reapplies the debug flag and replaces appEventsLogger with a
     * new instance. LoggingControlReceiver calls it again after toggling logging.
     */
    fun initialize(application: Application) {
        preferences = PreferenceManager.getDefaultSharedPreferences(application.applicationContext)
        loggingEnabled = isMetaLoggingEnabled()
        FacebookSdk.setIsDebugEnabled(loggingEnabled)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()
        AppEventsLogger.activateApp(application)
        appEventsLogger = AppEventsLogger.newLogger(application)
        logDebug("Initialised (isLoggingEnabled=$loggingEnabled)")
    }

    fun logEventFromIntent(intent: Intent) {
        val event = intent.getStringExtra("eventName") ?: return
        val eventParams = intent.getBundleExtra("eventParams")
        dispatchEvent(event, eventParams)
    }

    fun logEvent(event: String, eventParams: Bundle? = null) {
        dispatchEvent(event, eventParams)
    }

    fun setLoggingEnabled(enabled: Boolean) {
        preferences?.let {
            val editor = it.edit()
            editor.putBoolean("meta_logging_enabled", enabled)
            editor.apply()
        }
    }
}
