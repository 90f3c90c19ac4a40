/*
 * Drives PhoneStateHandler through three calls with all three after-call settings turned off, then
 * counts the stored stats events by name.
 */
package unnamed

import android.content.Intent
import android.telephony.TelephonyManager
import com.calldorado.CalldoradoApplication
import com.calldorado.CdoTestReset
import com.pelririx.android.stats.awaitTrue
import com.pelririx.android.stats.storedEvents
import info.myapp.allemailaccess.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class StatsTrackerTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = CdoTestReset.reset()

    /**
     * Each call is one RINGING broadcast and then one IDLE broadcast for the same incoming number.
     */
    private fun call() = listOf(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE).forEach {
        PhoneStateHandler.handlePhoneStateIntent(context, Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, it).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+4512345678"))
    }

    @Test
    fun callsWithTheAftercallTurnedOffReportInactiveUsersOncePerDayAndMonth() {
        // commit writes synchronously, so the settings are in place before the first call is
        // handled.
        context.getSharedPreferences("cdo_aftercall_settings", 0).edit()
            .putBoolean("missedCall", false).putBoolean("completedCall", false).putBoolean("noAnswer", false).commit()
        val communication = CalldoradoApplication.getInstance(context).configs.communicationConfig

        call()
        call()
        // Setting lastDiauTs to 24 hours (86,400,000 ms) back makes the test expect InactiveUsers
        // again for the third call, while MonthlyInactiveUsers stays at one.
        communication.lastDiauTs = System.currentTimeMillis() - 24 * 3600_000L
        call()

        // Waits until each of the three calls has stored its phone_calls_total event, and only
        // then counts the other names.
        awaitTrue { storedEvents(context).count { it.name == "phone_calls_total" } == 3 }
        val names = storedEvents(context).map { it.name }
        assertEquals(2, names.count { it == "InactiveUsers" })
        assertEquals(1, names.count { it == "MonthlyInactiveUsers" })
    }
}
