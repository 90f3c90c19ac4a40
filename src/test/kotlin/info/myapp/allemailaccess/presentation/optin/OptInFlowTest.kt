/*
 * Robolectric tests of the opt-in flow, from splash to MainActivity, and of the US do-not-sell
 * path. Permission prompts are answered by hand with answerPermissions, which grants through the
 * application's shadow, clears the activity's pending-request flag and calls
 * onRequestPermissionsResult. nextStarted skips the permission-request intents the shadow records,
 * so the test sees the next real screen. The first test walks each step in order: EULA, phone
 * state, overlay, notifications, then location. The second test stores a do-not-sell choice and
 * checks that accepting the terms afterwards still gives no data consent.
 */
package info.myapp.allemailaccess.presentation.optin

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.cuebiq.cuebiqsdk.CuebiqSDK
import info.myapp.allemailaccess.AppTestRunner
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.helper.CuebiqInitClass
import info.myapp.allemailaccess.helper.ThirdParties
import info.myapp.allemailaccess.presentation.main.ui.MainActivity
import info.myapp.allemailaccess.presentation.optin.screens.EulaAndPpFragment
import info.myapp.allemailaccess.presentation.optin.screens.ac.OverlayGuideActivity
import info.myapp.allemailaccess.presentation.optin.screens.ccpa.dns.DoNotSellDataFragment
import info.myapp.allemailaccess.presentation.optin.screens.ccpa.selectstate.states
import info.myapp.allemailaccess.presentation.splash.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(AppTestRunner::class)
class OptInFlowTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Answers the activity's last permission request as the system dialog would. */
    private fun answerPermissions(activity: Activity, granted: Boolean) {
        // The activity's most recent request, so the matching requestCode goes back to it.
        val request = shadowOf(activity).lastRequestedPermission
        // Granting in the application's shadow makes later permission checks see the permissions
        // as held.
        if (granted) shadowOf(app).grantPermissions(*request.requestedPermissions)
        // the system's answer ends the pending request, as Activity's own dispatch of the result does
        Activity::class.java.getDeclaredField("mHasCurrentPermissionsRequest").apply { isAccessible = true }.setBoolean(activity, false)
        // Every requested permission gets the same answer, one entry per permission, as in the
        // system's result array.
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result }
        )
        idle()
    }

    /** The next activity the app started, past the system's permission dialogs. */
    private fun nextStarted(activity: Activity): Intent =
        generateSequence { shadowOf(activity).nextStartedActivity }
            .first { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }

    /**
     * Clicks a view and idles, so fragment changes caused by the click are done before the next
     * lookup.
     */
    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun freshUserGoesThroughEveryStepToMainAndTheConsentReachesThePartners() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        val optIn: AppCompatActivity =
            Robolectric.buildActivity(OptInActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        idle()

        // EULA: back asks before leaving; the privacy link opens the policy; accept moves on
        optIn.onBackPressedDispatcher.onBackPressed()
        idle()
        // Back on the EULA shows the exit dialog instead of leaving. It is dismissed so the flow
        // can go on.
        assertEquals(optIn.getString(R.string.exit_app_message),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txt_exit).text.toString())
        ShadowDialog.getLatestDialog().dismiss()
        val description = optIn.findViewById<TextView>(R.id.txt_description)
        // Takes the first ClickableActionSpan in the description, which must open the privacy
        // policy URL.
        val spans = (description.text as Spanned).getSpans(0, description.text.length, ClickableActionSpan::class.java)
        spans.first().onClick(description)
        assertEquals(optIn.getString(R.string.optin_paragraph_url), nextStarted(optIn).dataString)
        click(optIn, R.id.txt_accept)
        // Accepting stores the EULA and privacy acceptance, which ThirdParties reads back.
        assertTrue(ThirdParties.hasEulaAndPPAccepted(app))

        // phone state granted, then the overlay settings with the guide over them; the user comes back without it
        click(optIn, R.id.fragment_continue_button)
        // Grants the phone-state request started by the continue button, which leads to the
        // overlay settings.
        answerPermissions(optIn, granted = true)
        // The overlay settings are started for a result, so receiveResult below can deliver the
        // user's return.
        val overlaySettings = shadowOf(optIn).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlaySettings.action)
        // Advances the looper clock by 400 ms so the guide's delayed start has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(OverlayGuideActivity::class.java.name, nextStarted(optIn).component?.className)
        // RESULT_CANCELED means the user comes back without granting the overlay, and the flow
        // must still go on.
        shadowOf(optIn).receiveResult(overlaySettings, Activity.RESULT_CANCELED, null)
        idle()

        // notifications (API 33+), then location: coarse/fine, then background
        click(optIn, R.id.tv_carousel_screen_optin)
        answerPermissions(optIn, granted = true)
        click(optIn, R.id.title_text)
        answerPermissions(optIn, granted = true)
        // Only after foreground location is granted is background location requested, on its own.
        assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
            shadowOf(optIn).lastRequestedPermission.requestedPermissions.toList())
        answerPermissions(optIn, granted = true)
        // The last grant ends the opt-in by starting MainActivity.
        assertEquals(MainActivity::class.java.name, nextStarted(optIn).component?.className)

        // the choices are read where they are stored: the Cuebiq consent follows the opt-in
        CuebiqInitClass.updateCuebiq(app)
        assertTrue(CuebiqSDK.consentGranted)
    }

    @Test
    fun usUserCanPickAStateAndOptOutOfDataSaleBeforeAccepting() {
        // A US SIM country makes the opt-in show the privacy-choice link.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimCountryIso("us")
        // The controller is kept so recreate can rebuild the activity later.
        val screen = Robolectric.buildActivity(OptInActivity::class.java).setup()
        // A var, because recreate replaces the activity instance.
        var optIn: AppCompatActivity = screen.get()
        idle()

        // the region asks for the privacy choice: state picker, then that state's do-not-sell screen
        val choice = optIn.findViewById<TextView>(R.id.btn_privacy_choice)
        assertEquals(View.VISIBLE, choice.visibility)
        (choice.text as Spanned).getSpans(0, choice.text.length, ClickableSpan::class.java).single().onClick(choice)
        idle()
        val stateList = optIn.findViewById<RecyclerView>(R.id.state_list_view)
        // Index of California in the same states list the picker shows.
        val california = states.indexOfFirst { it.getName() == "California" }
        stateList.scrollToPosition(california)
        stateList.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        stateList.layout(0, 0, 1000, 2000)
        // With rows that wrap their content, a 2000-pixel-high layout fits more than one state.
        assertTrue("rows wrap their content: several states on one screen", stateList.childCount > 1)
        // The click goes to the row's optin_up_item view, not to the row itself.
        stateList.findViewHolderForAdapterPosition(california)!!
            .itemView.findViewById<View>(R.id.optin_up_item).performClick()
        click(optIn, R.id.header_text)
        // a rotation rebuilds the do-not-sell screen, for the same state
        optIn = screen.recreate().get()
        idle()
        val doNotSell = optIn.supportFragmentManager.fragments.filterIsInstance<DoNotSellDataFragment>().single().requireView()
        assertEquals("California", doNotSell.findViewById<TextView>(R.id.footer_text).text.toString())
        // Switching opt-out on shows a confirmation dialog, whose OK button is checked and
        // clicked.
        doNotSell.findViewById<SwitchCompat>(R.id.opt_out_switch).isChecked = true
        assertEquals(optIn.getString(R.string.ok), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dns_back).text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dns_back).performClick()
        // header_text leads from the do-not-sell screen back to the terms.
        doNotSell.findViewById<View>(R.id.header_text).performClick()
        idle()

        // back on the terms; whatever is accepted afterwards, no partner may collect
        assertTrue(optIn.supportFragmentManager.fragments.last() is EulaAndPpFragment)
        ThirdParties.setEulaAndPPAccepted(app)
        ThirdParties.setLocationConsentGiven(true, app)
        // The stored opt-out wins over the later acceptances, so there is still no data consent.
        assertFalse(ThirdParties.hasDataConsent(app))
    }
}
