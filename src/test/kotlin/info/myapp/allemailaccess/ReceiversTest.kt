/*
 * Sends broadcasts to the app's own package and checks what its receivers do. After an upgrade,
 * the consented partners are restarted, the accepted terms are passed on and the daily alarm is
 * scheduled. Caller-id SDK events reach the Firebase log. A logging-control broadcast switches
 * Meta debug logging on and off. broadcast idles the main looper, so the receivers have finished
 * before anything is asserted.
 */
package info.myapp.allemailaccess

import android.Manifest
import android.app.AlarmManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.preference.PreferenceManager
import com.calldorado.Calldorado
import com.calldorado.util.IntentUtil
import com.facebook.FacebookSdk
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welnevo.sdk.domain.WelneVoSdk
import info.myapp.allemailaccess.helper.DAUAlarmReceiver
import info.myapp.allemailaccess.helper.ThirdParties
import info.myapp.allemailaccess.logpoints.LoggingControlReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(AppTestRunner::class)
class ReceiversTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun broadcast(action: String, extras: Bundle = Bundle()) {
        // setPackage limits delivery to this app's own receivers.
        app.sendBroadcast(Intent(action).setPackage(app.packageName).putExtras(extras))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun upgradeRestartsTheConsentedPartnersReportsTheTermsAndSchedulesTheDailyStats() {
        // The remote config value is active only around the broadcast and is reset right after it,
        // so later tests see the defaults again.
        FirebaseRemoteConfig.getInstance().activateValues(mapOf("os_enable" to true))
        ThirdParties.setEulaAndPPAccepted(app)
        ThirdParties.setLocationConsentGiven(true, app)
        // Consent, the accepted terms and the location permission are all in place before the
        // broadcast, so the receiver finds them when it runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)

        broadcast(Intent.ACTION_MY_PACKAGE_REPLACED)
        FirebaseRemoteConfig.getInstance().reset()

        assertTrue(WelneVoSdk.c(app))
        assertEquals(mapOf(Calldorado.Condition.EULA to true, Calldorado.Condition.PRIVACY_POLICY to true), Calldorado.c(app))
        // An alarm only carries a PendingIntent, so the daily-stats receiver is found through the
        // component of the intent saved inside it.
        assertTrue(shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .any { shadowOf(it.operation).savedIntent.component?.className == DAUAlarmReceiver::class.java.name })
    }

    @Test
    fun sdkEventsReachFirebaseAndMetaLoggingIsSwitchedByBroadcast() {
        // the caller-id SDK's event broadcast is logged to Firebase with its parameters
        IntentUtil.logEvent(app, "aftercall_ad_shown", null, Bundle().apply { putString("zone", "aftercall") })
        // Idling lets the SDK's event broadcast reach the app's receiver before the log is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The event name and its bundle parameter must both appear in the one Firebase log line.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics")
            .any { it.msg.startsWith("event aftercall_ad_shown") && it.msg.contains("zone=aftercall") })

        val meta = Bundle().apply { putString("provider", "meta") }
        // The "provider" extra selects Meta. Enabling stores meta_logging_enabled and turns debug
        // on, and disabling turns debug off again.
        broadcast(LoggingControlReceiver.ACTION_ENABLE_LOGGING, meta)
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("meta_logging_enabled", false))
        assertTrue(FacebookSdk.isDebugEnabled())
        broadcast(LoggingControlReceiver.ACTION_DISABLE_LOGGING, meta)
        assertFalse(FacebookSdk.isDebugEnabled())
    }
}
