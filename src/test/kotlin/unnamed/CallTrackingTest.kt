/*
 * Tests call tracking. Phone state broadcasts sent to the app must leave a ringing-then-idle call
 * recorded as incoming and not completed, with its number. UnansweredCallsList must return stored
 * unanswered calls and drop them once a matching call completes.
 */
package unnamed

import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import com.calldorado.CalldoradoApplication
import com.calldorado.CdoTestReset
import info.myapp.allemailaccess.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class CallTrackingTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = CdoTestReset.reset()

    /**
     * Sends ACTION_PHONE_STATE_CHANGED, restricted to the app's package, with the given state and
     * a fixed incoming number. It then idles the main looper so the receiver has run before the
     * next step.
     */
    private fun state(state: String) {
        context.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setPackage(context.packageName)
            .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+4512345678"))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aRingingCallThatEndsUnansweredIsAMissedIncomingCall() {
        // Ringing then idle, never offhook, is the sequence of a call that was not answered.
        state(TelephonyManager.EXTRA_STATE_RINGING)
        state(TelephonyManager.EXTRA_STATE_IDLE)

        val phoneState = CalldoradoApplication.getInstance(context).phoneStateData
        assertTrue(phoneState.isIncomingCall())
        assertFalse(phoneState.isCallCompleted())
        assertEquals("+4512345678", phoneState.getPhoneNumber())
        assertEquals(TelephonyManager.CALL_STATE_IDLE, phoneState.getPhoneState())
    }

    @Test
    fun unansweredCallsKeepTheirFieldsWhenStored() {
        val now = System.currentTimeMillis()
        // Ann is stored one second before Bob. getNextCall must return Bob's entry, whose element
        // 1 is the name.
        UnansweredCallsList.getInstance(context).addItem("111", "Ann", now - 1000, false, false)
        UnansweredCallsList.getInstance(context).addItem("222", "Bob", now, false, false)

        assertEquals("Bob", UnansweredCallsList.getInstance(context).getNextCall("000")!![1])
    }

    @Test
    fun aNumberWithinAStoredOneIsAddedAndACallFromItWithItsPrefixRemovesIt() {
        val calls = UnansweredCallsList.getInstance(context)
        calls.addItem("4512345678", "Ann", System.currentTimeMillis() - 1000, false, false)
        // 12345 is contained in 4512345678.
        calls.addItem("12345", "Bob", System.currentTimeMillis(), false, false)
        assertEquals("Bob", calls.getNextCall("000")!![1])

        // After a call from +4512345678 completes, getNextCall returns null, so neither Ann's nor
        // Bob's entry is left to return.
        calls.notifyCallCompleted("+4512345678")
        assertNull(calls.getNextCall("000"))
    }
}
