/*
 * Robolectric test of the home list: which providers it shows after an edit-mode choice, and what
 * each kind of row opens. startMain builds MainActivity, drains the intents queued at start and
 * returns the activity with its list. clickRow lays the list out by hand so the matching row's
 * view holder exists before it is clicked. The call-log row is clicked three times, and each
 * outcome depends on how the shadow package manager answers the rationale check.
 */
package info.myapp.allemailaccess.presentation.home.ui

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.provider.Settings
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import info.myapp.allemailaccess.AppTestRunner
import info.myapp.allemailaccess.DisplayWebViewActivity
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.adapter.emailprovider.CallLogItem
import info.myapp.allemailaccess.adapter.emailprovider.EmailItem
import info.myapp.allemailaccess.adapter.emailprovider.EmailProvidersAdapter
import info.myapp.allemailaccess.adapter.emailprovider.ListItem
import info.myapp.allemailaccess.adapter.emailprovider.UseEmailTemplate
import info.myapp.allemailaccess.nameNetworks
import info.myapp.allemailaccess.presentation.editproviders.ui.EditModeActivity
import info.myapp.allemailaccess.presentation.main.ui.MainActivity
import info.myapp.allemailaccess.templates.ui.TemplateFragment
import info.myapp.allemailaccess.utilities.providers
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(AppTestRunner::class)
class HomeFragmentTest {

    /**
     * Runs all messages pending on the main looper, so a click's posted work finishes before the
     * test checks it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Clicks the first adapter item the predicate matches, in adapter order.
     */
    private fun RecyclerView.clickRow(match: (ListItem) -> Boolean) {
        val position = (adapter as EmailProvidersAdapter).items.indexOfFirst(match)
        scrollToPosition(position)
        // An exact 1080 × 1920 measure and layout makes the RecyclerView bind the scrolled-to
        // rows. findViewHolderForAdapterPosition returns null for any row not laid out.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun startMain(): Pair<MainActivity, RecyclerView> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Empties the queue of intents started on launch, so later nextStartedActivity calls see
        // only what the test's clicks start.
        while (shadowOf(main).nextStartedActivity != null) Unit
        return main to main.findViewById(R.id.listview)
    }

    /**
     * Only EmailItem rows count. Call-log and template rows are left out of the set.
     */
    private fun shownProviders(list: RecyclerView) =
        (list.adapter as EmailProvidersAdapter).items.filterIsInstance<EmailItem>().map { it.id }.toSet()

    @Test
    fun editModeChoiceIsWhatHomeShowsAndEachRowOpensItsPage() {
        nameNetworks()
        // Before any choice is stored, the home list shows every provider id.
        assertEquals("all providers until a choice is stored", providers.map { it.id }.toSet(), shownProviders(startMain().second))

        // edit mode: every provider starts ticked; untick all but Gmail and Yahoo, then save
        val edit = Robolectric.buildActivity(EditModeActivity::class.java).setup().get()
        // Each provider row other than Gmail and Yahoo Mail is scrolled to, laid out and clicked
        // once to untick it.
        val rows = edit.findViewById<RecyclerView>(R.id.providers_list)
        providers.forEachIndexed { i, p ->
            if (p.title != "Gmail" && p.title != "Yahoo Mail") {
                rows.scrollToPosition(i)
                rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                rows.layout(0, 0, 1080, 1920)
                rows.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
                idle()
            }
        }
        // Saving stores the choice and closes edit mode.
        edit.findViewById<View>(R.id.save_button).performClick()
        assertTrue(edit.isFinishing)

        // A new MainActivity reads the stored choice, so exactly two providers are shown.
        val (main, list) = startMain()
        val gmail = providers.first { it.title == "Gmail" }
        assertEquals(setOf(gmail.id, providers.first { it.title == "Yahoo Mail" }.id), shownProviders(list))

        list.clickRow { it is EmailItem && it.id == gmail.id }
        val page = shadowOf(main).nextStartedActivity
        assertEquals(DisplayWebViewActivity::class.java.name, page.component?.className)
        // The provider page receives the provider's url under the "Url" extra.
        assertEquals(gmail.url, page.getStringExtra("Url"))

        // Clicks the call-log row and confirms the dialog that follows, then idles so the result
        // of the confirmation runs.
        fun confirmCallLogRow() {
            list.clickRow { it == CallLogItem }
            (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        // the call log asks for its permission first
        confirmCallLogRow()
        // The first confirmation requests only READ_CALL_LOG.
        assertArrayEquals(arrayOf(Manifest.permission.READ_CALL_LOG), shadowOf(main).lastRequestedPermission.requestedPermissions)
        // asked before and no rationale offered any more (denied for good): the dialog leads to the settings
        confirmCallLogRow()
        // Asked once and no rationale offered, so the second confirmation sends the user to the
        // app's settings page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).nextStartedActivity?.action)
        // denied once, so the system offers a rationale: the dialog asks again
        shadowOf(main.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CALL_LOG, true)
        confirmCallLogRow()
        // With a rationale now offered, the shadow records the new request as a started intent
        // with the request-permissions action.
        assertEquals("asked again", PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).nextStartedActivity?.action)

        list.clickRow { it is UseEmailTemplate }
        // The template row puts a TemplateFragment into the main container.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.frame_container) is TemplateFragment)
    }
}
