/*
 * Sends the legislation test broadcast to the app's own receiver and checks which value the
 * receiver keeps.
 */
package com.calldorado.optin.receivers

import android.content.Intent
import android.os.Looper
import info.myapp.allemailaccess.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class LegislationTestReceiverTest {
    private val context get() = RuntimeEnvironment.getApplication()

    private fun send(legislation: String) {
        // setPackage aims the broadcast at this app, and idling the main looper delivers it before
        // the next step runs.
        context.sendBroadcast(Intent("cfgQWCB").setPackage(context.packageName).putExtra("legislation", legislation))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun storesAnAcceptedLegislationAndIgnoresOthers() {
        send("CCPA")
        // The expected result is still "CCPA", so this second value must not replace the stored
        // one.
        send("us")
        assertEquals("CCPA", LegislationTestReceiver.getTestLegislation(context))
    }
}
