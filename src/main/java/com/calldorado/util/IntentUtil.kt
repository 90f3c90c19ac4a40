/*
 * Every public method ends in sendEventWithState, which logs the event and hands it to the stats
 * SDK with the state bundle and message as parameters; i, sendStatIntent and sendStatBroadcast are
 * plain aliases of sendEvent, and logEvent adds the host broadcast.
 */
package com.calldorado.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelririx.android.stats.CalldoradoStats
import com.pelririx.logging.sdk.ALog

/**
 * The SDK's events: stat events go to the stats SDK, and events with parameters also go to the host app as the
 * explicit broadcast "custom_firebase_event" (extras eventName, eventParams).
 */
object IntentUtil {
    private const val TAG = "IntentUtil"

    @JvmStatic
    fun sendEvent(context: Context, event: String, message: String?) =
        sendEventWithState(context, event, message, null)

    @JvmStatic
    fun sendEventWithState(context: Context, event: String, message: String?, state: Bundle?) {
        ALog.d(TAG, "event $event: ${message.orEmpty()}")
        // Bundle entries become map entries and a non-null message is appended under "message",
        // overriding any bundle key of that name: state {message=a} with message "b" gives
        // message=b.
        val params = (state?.let { bundle -> bundle.keySet().associateWith { bundle.get(it) } } ?: emptyMap()) +
            listOfNotNull(message?.let { "message" to it })
        CalldoradoStats.dispatchCDOEvent(context, event, false, params)
    }

    @JvmStatic
    fun i(context: Context, event: String, message: String?) = sendEvent(context, event, message)

    @JvmStatic
    fun sendStatIntent(context: Context, stat: String, message: String?) = sendEvent(context, stat, message)

    @JvmStatic
    fun sendStatBroadcast(context: Context, stat: String, message: String?) = sendEvent(context, stat, message)

    @JvmStatic
    fun logEvent(context: Context, event: String, message: String?, params: Bundle?) {
        sendEventWithState(context, event, message, params)
        // setPackage limits the broadcast to the host app's own package.
        context.sendBroadcast(
            Intent("custom_firebase_event").setPackage(context.packageName)
                .putExtra("eventName", event)
                .putExtra("eventParams", params)
        )
    }
}
