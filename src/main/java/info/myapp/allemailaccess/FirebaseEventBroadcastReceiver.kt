/*
 * Receives broadcasts that carry an analytics event and forwards them to Firebase Analytics.
 * onReceive accepts only the "custom_firebase_event" action and first hands the intent to
 * MetaLogger. It then reads the event name and the optional image and text extras, and merges them
 * into the event's parameter bundle. Everything goes to logFirebaseEvent, which other code can
 * also call directly.
 */
package info.myapp.allemailaccess

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelririx.logging.sdk.ALog
import com.google.firebase.analytics.FirebaseAnalytics
import info.myapp.allemailaccess.logpoints.MetaLogger

class FirebaseEventBroadcastReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "FirebaseEventB"

        private val aftercallEvents = listOf("first_aftercall", "aftercall_ad_shown")

        /**
         * Does nothing when context is null. A null params bundle logs the event with no
         * parameters.
         */
        fun logFirebaseEvent(context: Context?, event: String, params: Bundle? = null) {
            context?.let {
                FirebaseAnalytics.getInstance(it).logEvent(event, params)
                ALog.d(TAG, "logFBEvent: event = $event params = $params")
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "custom_firebase_event") {
            MetaLogger.logEventFromIntent(intent)
            val eventName = intent.getStringExtra("eventName")
            val imageName = intent.getStringExtra("imageName")
            val fullText = intent.getStringExtra("fullText")

            // An event without a name cannot be logged, so the broadcast stops here, after
            // MetaLogger has already seen it.
            if (eventName == null) {
                ALog.d(TAG, "onReceive: Event name is null")
                return
            }

            ALog.d(
                TAG,
                "logging firebase event.. eventName = $eventName, " +
                "    imageName = $imageName," +
                "    fullText = $fullText"
            )

            // Starts from the sender's bundle when there is one, so its keys are kept. image_name
            // and full_text are written on top of it and replace any keys with the same name.
            val eventParams = intent.getBundleExtra("eventParams").run {
                this ?: Bundle()
            }

            imageName?.let {
                eventParams.putString("image_name", it)
            }

            fullText?.let {
                eventParams.putString("full_text", it)
            }

            ALog.d(TAG, "onReceive: firebase event params = ${eventParams}")

            // Log the Firebase event to our analytics provider
            logFirebaseEvent(context, eventName, eventParams)
        }
    }
}
