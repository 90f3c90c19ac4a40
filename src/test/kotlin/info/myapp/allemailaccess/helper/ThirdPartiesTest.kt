package info.myapp.allemailaccess.helper

import android.app.AlarmManager
import android.os.Looper
import com.calldorado.Calldorado
import com.cuebiq.cuebiqsdk.CuebiqSDK
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.obrazo.sdk.workers.TrackingManager
import com.pelririx.android.stats.awaitTrue
import com.pelririx.android.stats.storedEvents
import com.welnevo.sdk.domain.WelneVoSdk
import info.myapp.allemailaccess.AppTestRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.ThirdPartyApi

@RunWith(AppTestRunner::class)
class ThirdPartiesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun partnersRunning() =
        listOf(WelneVoSdk.c(app), TrackingManager.isTracking, CuebiqSDK.isDataCollectionEnabled, CuebiqSDK.consentGranted)

    @Before
    fun consentGivenAndPartnersSwitchedOn() {
        // the config server turns OpenSignal, Cuebiq and ObraZo on (Outlogic and M2 stay off)
        FirebaseRemoteConfig.getInstance().activateValues(mapOf("os_enable" to true, "cu_enabled" to true, "obrazo_enable" to true))
        ThirdParties.setEulaAndPPAccepted(app)
        ThirdParties.setLocationConsentGiven(true, app)
    }

    @After
    fun resetRemoteConfig() {
        FirebaseRemoteConfig.getInstance().reset()
    }

    @Test
    fun partnersFollowConsentAndSwitchesAndTheDailyAlarmSendsTheirStats() {
        ThirdParties.startTracking(app)
        assertEquals(listOf(true, true, true, true), partnersRunning())

        // the daily alarm goes to DAUAlarmReceiver, which sends the stats of the partners that pass
        val alarmManager = app.getSystemService(AlarmManager::class.java)
        val alarm = shadowOf(alarmManager).scheduledAlarms
            .single { shadowOf(it.operation).savedIntent.component?.className == DAUAlarmReceiver::class.java.name }
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        awaitTrue { storedEvents(app).map { it.name }.containsAll(listOf("daily_init_app_data", "daily_init_data_partner_os", "dau_cu_consent", "dau_obrazo_consent")) }
        assertFalse(storedEvents(app).any { it.name == "daily_init_data_partner_outlogic" })

        // data sale disabled: every partner stops
        ThirdParties.setDataSellDisabled(true, app)
        ThirdParties.startTracking(app)
        assertEquals(listOf(false, false, false, false), partnersRunning())
    }

    @Test
    fun stopMyDataDeletesThePartnersDataReportsTheOutcomeAndKeepsThemStopped() {
        ThirdParties.startTracking(app)

        // the caller-id SDK's "stop my data" reaches the app, whose cleaner reports back: failed,
        // because Outlogic's stand-in answers that its SDK is not available
        ThirdPartyApi.sendStopMyDataBroadcast(app)
        awaitTrue { Calldorado.lastCleaningResult != null }
        assertEquals(false, Calldorado.lastCleaningResult)
        assertEquals(listOf(false, false, false, false), partnersRunning())
    }
}
