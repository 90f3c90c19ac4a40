/*
 * Stand-in for Firebase Analytics (not served). Plain: no analytics backend; events and consent
 * settings go to the log.
 */
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    enum class ConsentType { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    enum class ConsentStatus { GRANTED, DENIED }

    fun logEvent(name: String, params: Bundle?) {
        Log.d(TAG, "event $name $params")
    }

    fun setConsent(consentSettings: Map<ConsentType, ConsentStatus>) {
        Log.d(TAG, "consent $consentSettings")
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
