/*
 * Checks that the web view screen loads the address from its "Url" extra, and closes on back or
 * when the extra is null. It also checks that the screen stays open when a download cannot be
 * fetched. open runs setup, so onCreate has already loaded the page before any assertion.
 */
package info.myapp.allemailaccess

import android.content.Intent
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class DisplayWebViewActivityTest {
    private fun open(url: String?) = Robolectric.buildActivity(
        DisplayWebViewActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), DisplayWebViewActivity::class.java).putExtra("Url", url)
    ).setup().get()

    @Test
    fun loadsTheProvidersPageAndBackLeavesIt() {
        val page = open("https://login.yahoo.com/")
        assertEquals("https://login.yahoo.com/", shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        page.onBackPressedDispatcher.onBackPressed()
        assertTrue(page.isFinishing)

        // A null extra leaves nothing to load, so the activity finishes right away.
        assertTrue("no address, nothing to show", open(null).isFinishing)
    }

    @Test
    fun aDownloadTheDownloadManagerCannotFetchLeavesThePageOpen() {
        val page = open("https://login.yahoo.com/")
        // A blob: address is one the download manager cannot fetch. The listener has to handle it
        // without closing the page.
        shadowOf(page.findViewById<WebView>(R.id.web_view)).downloadListener
            .onDownloadStart("blob:https://mail.yahoo.com/42", "Mozilla/5.0", null, "application/pdf", 10)
        assertFalse(page.isFinishing)
    }
}
