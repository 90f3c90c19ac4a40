/*
 * Receives a broadcast carrying a legislation value, accepts it only if it is one of three fixed
 * strings, and stores it in a private preferences file. The companion reads the same file and key
 * back. The file name and key must stay identical in onReceive and getTestLegislation, or writes
 * and reads stop matching.
 */
package com.calldorado.optin.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pelririx.logging.sdk.ALog

/**
 * Test helper: stores a legislation override received by broadcast.
 * With extra: legislation (e.g., "US", "CCPA")
 */
class LegislationTestReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast with any other action is ignored without logging.
        if (intent.action == "cfgQWCB") {
            val newLegislation = intent.getStringExtra("legislation")
            if (!newLegislation.isNullOrEmpty()) {
                val validValues = setOf("US","CCPA","CPRA")
                // Matching is case-sensitive, so "us" or "ccpa" is rejected and any value stored
                // earlier stays as it was.
                if (!validValues.contains(newLegislation)) {
                    ALog.w("LegislationTestReceiver", "Invalid legislation value: $newLegislation. Valid values: $validValues")
                    return
                }

                val prefs = context.getSharedPreferences("LegislationTestPrefs", Context.MODE_PRIVATE)
                prefs.edit()
                    .putString("test_legislation", newLegislation)
                    .apply()

                ALog.d("LegislationTestReceiver", "Test legislation set to: $newLegislation - 'Your Privacy Choices' link will be visible")
            } else {
                ALog.w("LegislationTestReceiver", "Received broadcast without legislation extra")
            }
        }
    }

    companion object {
        /**
         * Get the test legislation override, or null if not set
         */
        fun getTestLegislation(context: Context): String? {
            val prefs = context.getSharedPreferences("LegislationTestPrefs", Context.MODE_PRIVATE)
            return prefs.getString("test_legislation", null)
        }


        /**
         * Check if test override is active
         */
        fun isTestLegislationSet(context: Context): Boolean {
            // onReceive never stores an empty or unlisted string, so a non-null result here is one
            // of the three accepted values.
            return getTestLegislation(context) != null

        }
    }
}
