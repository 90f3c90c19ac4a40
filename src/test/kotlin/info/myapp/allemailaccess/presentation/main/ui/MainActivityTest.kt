/*
 * Robolectric tests of MainActivity's drawer, Back handling and opening from a calendar
 * notification. start builds the activity, optionally with an intent, idles and drains the intents
 * started on launch. click returns the fragment then held by frame_container, and opened returns
 * the intent a click started. Drawer entries either swap the fragment in frame_container or start
 * another activity or URL.
 */
package info.myapp.allemailaccess.presentation.main.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.allViews
import androidx.fragment.app.Fragment
import com.calldorado.ui.settings.SettingsActivity
import com.mikepenz.aboutlibraries.ui.LibsActivity
import com.pelririx.android.stats.awaitTrue
import info.myapp.allemailaccess.AppTestRunner
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.nameNetworks
import info.myapp.allemailaccess.attachments.AttachmentsFragment
import info.myapp.allemailaccess.calendar.ui.CalendarFragment
import info.myapp.allemailaccess.paywall.PaywallScreenActivity
import info.myapp.allemailaccess.presentation.editproviders.ui.EditModeActivity
import info.myapp.allemailaccess.presentation.home.ui.HomeFragment
import info.myapp.allemailaccess.rate_us.RateUsCustomDialog
import info.myapp.allemailaccess.reminder.screens.ReminderFragment
import info.myapp.allemailaccess.templates.ui.TemplateFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class MainActivityTest {

    /**
     * A null intent builds the activity with its default launch intent, and
     * calendarNotificationOpensTheCalendar passes its own.
     */
    private fun start(intent: Intent? = null): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // the first start offers the opt-in paywall and the app-open ad
        while (shadowOf(main).nextStartedActivity != null) Unit
        return main
    }

    /**
     * Returns null when frame_container holds no fragment after the click.
     */
    private fun MainActivity.click(id: Int): Fragment? {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.findFragmentById(R.id.frame_container)
    }

    /**
     * Reads the next intent from the shadow's queue, so each call returns the intent started by
     * this click.
     */
    private fun MainActivity.opened(id: Int): Intent {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun drawerEntriesOpenTheirScreens() {
        val main = start()
        // The reminder fragment sits in its own container, apart from frame_container.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.frame_reminder) is ReminderFragment)
        // Each of these four entries replaces frame_container's fragment, and the last one brings
        // back HomeFragment.
        assertTrue(main.click(R.id.calender) is CalendarFragment)
        assertTrue(main.click(R.id.ll_email_templates) is TemplateFragment)
        assertTrue(main.click(R.id.ll_attachments) is AttachmentsFragment)
        assertTrue(main.click(R.id.ll_home) is HomeFragment)

        assertEquals(EditModeActivity::class.java.name, main.opened(R.id.ll_edit_mode).component?.className)
        assertEquals(SettingsActivity::class.java.name, main.opened(R.id.ll_settings).component?.className)
        // Privacy and terms open their URLs from string resources.
        assertEquals(main.getString(R.string.optin_paragraph_url), main.opened(R.id.ll_privacy).dataString)
        assertEquals(main.getString(R.string.optin_eula_url), main.opened(R.id.ll_terms).dataString)
        val licenses = main.opened(R.id.ll_licenses)
        // Only the class-name suffix is compared.
        assertTrue(licenses.component!!.className.endsWith("LibsActivity"))
        // the library's screen lists the app's libraries (loaded off the main thread) with their licences
        val screen = Robolectric.buildActivity(LibsActivity::class.java, licenses).setup().get().window.decorView
        // One library's name, version and licence text, which must all appear as TextViews on the
        // screen.
        val row = listOf("Activity", "1.9.3", "The Apache Software License, Version 2.0")
        awaitTrue("a library listed") { screen.allViews.filterIsInstance<TextView>().map { it.text.toString() }.toList().containsAll(row) }
        assertEquals(PaywallScreenActivity::class.java.name, main.opened(R.id.action_become_premium).component?.className)

        nameNetworks()
        main.findViewById<View>(R.id.ll_rate_us).performClick()
        // Rate us shows RateUsCustomDialog as the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog() is RateUsCustomDialog)
    }

    @Test
    fun backGoesHomeFromAScreenAndLeavesFromHome() {
        val main = start()
        main.click(R.id.ll_email_templates)
        main.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.frame_container) is HomeFragment)
        // Back from a drawer screen goes to HomeFragment and keeps the activity open.
        assertFalse(main.isFinishing)

        main.onBackPressedDispatcher.onBackPressed()
        // Back from home finishes the activity.
        assertTrue(main.isFinishing)
    }

    @Test
    fun calendarNotificationOpensTheCalendar() {
        // The "from_calender" extra, spelled as the app reads it, makes the activity start on
        // CalendarFragment.
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("from_calender", true)
        val main = start(intent)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.frame_container) is CalendarFragment)
    }
}
