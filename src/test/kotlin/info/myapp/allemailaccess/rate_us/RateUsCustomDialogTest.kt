/*
 * Checks the rate-us flow under Robolectric. With the remote flag on, edit mode marked as shown
 * and a first launch over a day old, MainActivity shows the rating dialog by itself, and five
 * stars must open the store page. Two stars on a second dialog must lead to SendFeedBackDialog.
 * Its send button starts nothing while the input is empty, then starts a chooser around a mailto
 * intent that carries the typed text.
 */
package info.myapp.allemailaccess.rate_us

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.preference.PreferenceManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import info.myapp.allemailaccess.AppTestRunner
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.nameNetworks
import info.myapp.allemailaccess.presentation.main.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class RateUsCustomDialogTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Taps the star with the given view id, then rateText to submit, and idles the main looper.
     * The dialog's posted follow-up, a started activity or a new dialog, has then happened before
     * the caller asserts.
     */
    private fun rate(dialog: RateUsCustomDialog, star: Int) {
        dialog.findViewById<View>(star).performClick()
        dialog.findViewById<View>(R.id.rateText).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun automaticPromptSendsHighRatingsToTheStoreAndLowOnesToTheFeedbackMail() {
        // a day after the first launch, with the prompt switched on remotely and edit mode done
        nameNetworks()
        FirebaseRemoteConfig.getInstance().activateValues(mapOf("in_app_rating_controller" to true))
        app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit().putBoolean("EditModeShown", true).commit()
        // Backdates the first launch by 25 hours: 25 × 3600 × 1000 = 90,000,000 ms, just past one
        // day.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putLong("firstLaunchTime", System.currentTimeMillis() - 25 * 3600 * 1000L).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity removes each intent it returns. This loop drains every activity
        // started during launch, so the store intent checked below is the first one left.
        while (shadowOf(main).nextStartedActivity != null) Unit

        rate(ShadowDialog.getLatestDialog() as RateUsCustomDialog, R.id.star5)
        assertEquals("market://details?id=${app.packageName}", shadowOf(main).nextStartedActivity.dataString)

        // A second dialog is shown by hand for the low-rating path.
        val dialog = RateUsCustomDialog(main).apply { show() }
        rate(dialog, R.id.star2)
        val feedback = ShadowDialog.getLatestDialog() as SendFeedBackDialog
        feedback.findViewById<View>(R.id.sendFeedButton).performClick()
        assertNull("nothing written, nothing sent", shadowOf(main).nextStartedActivity)
        assertTrue("the dialog stays for the feedback", feedback.isShowing)
        feedback.findViewById<EditText>(R.id.feedBackInput).setText("The calendar is hard to find")
        feedback.findViewById<View>(R.id.sendFeedButton).performClick()
        // The chooser carries the actual mail intent in EXTRA_INTENT.
        val chooser = shadowOf(main).nextStartedActivity
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        // Only the start of the text is checked, so anything appended after the typed message
        // still passes.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("The calendar is hard to find"))
    }
}
