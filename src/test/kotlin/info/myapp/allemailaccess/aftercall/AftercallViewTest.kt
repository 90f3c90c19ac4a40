/*
 * Simulates an incoming call and checks the aftercall card's "send number" action. The caller's
 * number is put on the clipboard, and a dialog lists the providers chosen in preferences. Tapping
 * a provider opens its page in DisplayWebViewActivity, tagged as coming from the aftercall. Later
 * calls replace the clipboard text, and a withheld number gives a toast instead.
 */
package info.myapp.allemailaccess.aftercall

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calldorado.Calldorado
import info.myapp.allemailaccess.AppTestRunner
import info.myapp.allemailaccess.DisplayWebViewActivity
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.utilities.findProviderById
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class AftercallViewTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** A call from [number] (null: withheld) rings and ends; then the card's "send the number" is tapped. */
    private fun callAndSendNumber(number: String?): AftercallView {
        // Ringing followed by idle is what ends a call. Each broadcast is idled, so the receiver
        // sees the two states in order.
        for (state in listOf(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE)) {
            app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Calldorado holds the card that the app registered, and the cast gives access to its
        // views.
        val card = Calldorado.aftercallView as AftercallView
        assertTrue(card.shouldShow())
        card.rootView.findViewById<View>(R.id.sendNumberConstraintLayout).performClick()
        return card
    }

    @Test
    fun sendNumberCopiesEachCallsNumberAndOffersTheChosenProvidersPages() {
        // "1,0" stores two provider ids, and commit writes them before the call starts. The dialog
        // then shows exactly two rows, and its first row opens provider 1.
        app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit().putString("selectedEmails", "1,0").commit()

        callAndSendNumber("+4512345678")
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        assertEquals("+4512345678", clipboard.primaryClip!!.getItemAt(0).text)

        val dialog = ShadowDialog.getLatestDialog() as ChooseEmailDialog
        val rows = dialog.findViewById<RecyclerView>(R.id.idRVCourse)
        assertEquals(2, rows.adapter!!.itemCount)
        // A RecyclerView creates no view holders until it is measured and laid out. An exact 1080
        // by 1920 pass gives it room for its rows, so position 0 has a holder to click.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.container).performClick()

        val page = shadowOf(app).nextStartedActivity
        assertEquals(DisplayWebViewActivity::class.java.name, page.component?.className)
        assertEquals(findProviderById(1)!!.url, page.getStringExtra("Url"))
        // The page is marked with an "aftercall" extra, which separates this route from other
        // openings of DisplayWebViewActivity.
        assertEquals("aftercall", page.getStringExtra("aftercall"))

        // The second call must overwrite the clipboard, which shows that the number is read for
        // each call.
        callAndSendNumber("+4987654321")
        assertEquals("+4987654321", clipboard.primaryClip!!.getItemAt(0).text)
        callAndSendNumber(null)
        // With a null number nothing can be copied, so the user gets the no_phone_number toast
        // instead.
        assertEquals(app.getString(R.string.no_phone_number), ShadowToast.getTextOfLatestToast())
    }
}
