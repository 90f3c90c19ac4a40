/*
 * Sends one form POST through a client that OkHttpClientFactory builds with its flag set to true,
 * aimed at a local CommunicationServer, then requires the newest NetworkLogWriter file to hold the
 * method and URL, the status 400 and the form body.
 */
package unnamed

import com.calldorado.server.CommunicationServer
import com.calldorado.util.workmanagers.OkHttpClientFactory
import info.myapp.allemailaccess.AppTestRunner
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class NetworkLogTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun theDebugClientWritesEachCallToTheNetworkLog() {
        val server = CommunicationServer("127.0.0.1", "AAAAAAAAAAAAAAAAAAAAAA==", JSONObject())
        try {
            val request = Request.Builder().url(server.url + "/client").post(FormBody.Builder().add("iv", "x").build()).build()
            OkHttpClientFactory.createClient(context, true).newCall(request).execute().close()
        } finally {
            // The server is stopped in finally, so it shuts down even when the call throws, and
            // the log is read only after that.
            server.stop()
        }
        val log = NetworkLogWriter(context).getLatestLogFile()!!.readText()
        assertTrue(log, log.contains("[POST] ${server.url}/client") && log.contains("status: 400") && log.contains("iv=x"))
    }
}
