/*
 * Shows a web mail login page (extra "Url") in a WebView. Files the page downloads are saved to
 * the app's Download/AllEmailAccess folder, where the attachments screen lists them.
 */
package info.myapp.allemailaccess

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

/**
 * Holds one WebView for the screen's whole life; the page and its back history survive recreation
 * through the saved instance state.
 */
class DisplayWebViewActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    /**
     * JavaScript and DOM storage are switched on for every loaded page; the annotation silences
     * the lint warning about enabling scripts.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_display_web_view)
        webView = findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to another app.
        webView.webViewClient = WebViewClient()
        webView.setDownloadListener { url, userAgent, contentDisposition, mimeType, _ ->
            download(url, userAgent, contentDisposition, mimeType)
        }
        // Back steps through the page history first and closes the screen only when no earlier
        // page exists.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (webView.canGoBack()) webView.goBack() else finish()
            }
        })
        val url = intent.getStringExtra(EXTRA_URL)
        // A missing or blank URL closes the screen; the return stops the rest of onCreate, which
        // finish() alone does not.
        if (url.isNullOrBlank()) {
            finish()
            return
        }
        // After recreation the saved history is restored instead of loading the URL again, so the
        // user stays on the page they reached.
        if (savedInstanceState == null) webView.loadUrl(url) else webView.restoreState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView.saveState(outState)
    }

    private fun download(url: String, userAgent: String?, contentDisposition: String?, mimeType: String?) {
        // Only http and https URLs go to DownloadManager; any other scheme is dropped without
        // notice.
        if (!URLUtil.isNetworkUrl(url)) return
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        // The page's cookies and user agent go with the request so the file is fetched in the same
        // session as the page; it lands in the app's external Download/AllEmailAccess folder.
        val request = DownloadManager.Request(Uri.parse(url))
            .setMimeType(mimeType)
            .addRequestHeader("User-Agent", userAgent)
            .addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "$ATTACHMENTS_FOLDER/$fileName")
        getSystemService(DownloadManager::class.java).enqueue(request)
        Toast.makeText(this, getString(R.string.downloading_file, fileName), Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val EXTRA_URL = "Url"
        const val ATTACHMENTS_FOLDER = "AllEmailAccess"
    }
}
