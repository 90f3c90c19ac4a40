/*
 * Builds one HTTP call to the stats endpoint, with optional query params, headers and a plain-text
 * body, and delivers the outcome to a ResponseListener. send records the start time in
 * ResponseHandler, stores the listener and posts httpRequest to the ThreadHolder's handler thread.
 * When that thread is null, nothing is posted and the listener is never called. httpRequest uses
 * POST when a body is set and GET otherwise. It reads the reply from the error stream for status
 * 400 and above. It then hands either an ApiResponse or the IOException to onResponse, which
 * forwards the result to the listener.
 */
package network

import android.os.Handler
import com.pelririx.android.stats.StatsUtils
import com.pelririx.logging.sdk.ALog
import java.io.DataOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.TreeMap

class ApiRequest {
    /**
     * Set once in init to the staging or the production URL, depending on the debug system
     * property.
     */
    var url: String
    private val params: HashMap<String, String> = HashMap()
    val headers: HashMap<String, String> = HashMap()
    private var body: ByteArray? = null
    private var listener: ResponseListener? = null
    private val threadHolder: ThreadHolder = ThreadHolder()

    fun setBody(body: String?): ApiRequest {
        if (body == null) {
            this.body = null
            return this
        }
        // A non-null body also fixes Content-Type to text/plain and makes httpRequest switch to
        // POST. Passing null clears the body, which brings back GET, but it leaves the header as
        // it was.
        headers["Content-Type"] = "text/plain"
        try {
            this.body = body.toByteArray(Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            ALog.e { e.message ?: "body: UnsupportedEncodingException" }
        }
        return this
    }

    private fun getQueryString(): String {
        // With no params the base URL is used unchanged. Otherwise the text starts with ? and
        // every key and value is URL-encoded as UTF-8.
        if (params.isEmpty()) { return "" }
        val sb = StringBuilder("?")
        for ((key, value) in params) {
            try {
                sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
                    .append(URLEncoder.encode(value, "UTF-8"))
            } catch (exception: Exception) {
                ALog.e {
                    exception.message ?: "getQueryString: exception"
                }
            }
        }
        return sb.toString()
    }

    private fun onResponse(response: ApiResponse?, exception: IOException?) {
        // The elapsed time uses the single lastRequestTime shared in ResponseHandler, so if
        // requests overlap it is measured from the most recent send.
        ALog.d { "TIME TAKEN FOR API CALL(MILLIS) : ${System.currentTimeMillis() - ResponseHandler.lastRequestTime}" }
        try {
            // When a listener is set, exactly one of onFailure or onResponse runs and the method
            // returns. The error log at the end is reached only when there is no listener or the
            // listener throws.
            listener?.apply {
                if (exception != null) {
                    onFailure(exception)
                    return
                } else {
                    onResponse(response)
                    return
                }
            }
        } catch (e: Exception) {
            ALog.e { e.message ?: "sendResponse: exception" }
        }
        ALog.e { exception?.message ?: "sendResponse: exception" }
    }

    private fun httpRequest() {
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url + getQueryString()).openConnection() as HttpURLConnection
            connection.let {
                it.connectTimeout = 10000
                it.readTimeout = 10000
                for ((key, value) in headers) {
                    it.setRequestProperty(key, value)
                }
                it.doOutput = body != null
                // The method is chosen from the body alone. The output stream is opened and
                // written only when a body exists.
                it.requestMethod = if (body != null) { "POST" } else { "GET" }
                body?.let { body ->
                    val postStream = DataOutputStream(it.outputStream)
                    postStream.write(body)
                    postStream.flush()
                    postStream.close()

                }
            }
            // Reading responseCode performs the request. A status of 400 or above switches reading
            // to the error stream further down.
            val status = connection!!.responseCode
            val cookiesHeader = connection.headerFields["Set-Cookie"]
            val receivedMessage = connection.responseMessage
            val responseHeaders: TreeMap<String, String> = TreeMap()

            try {
                for ((key, value) in connection.headerFields) {
                    // The entry with a null key, which HttpURLConnection uses for the status line,
                    // is skipped. A header that has several values is joined by
                    // connectionHeaderField.
                    if (key != null) { responseHeaders[key] = connectionHeaderField(value)}
                }
            } catch (ignore: IllegalStateException) {
            }
            val inp = if (status >= HttpURLConnection.HTTP_BAD_REQUEST)
                connection.errorStream else connection.inputStream

            val result: ByteArray = try {
                inputStream2ByteArray(inp)
            } finally {
                if (connection != null) {
                    inp?.close()
                    connection.disconnect()
                }
            }

            onResponse(
                ApiResponse(
                    result, status, receivedMessage ?: "", responseHeaders
                ), null
            )
        } catch (e: IOException) {
            // An IOException from opening, writing or reading goes to the listener's onFailure,
            // with no response.
            onResponse(null, e)
        } finally {
            if (connection != null) {
                    connection.disconnect()
            }
        }
    }

    private fun connectionHeaderField(headerItem: List<String>): String {
        // Values are concatenated in order with no separator, so ["a", "b"] becomes "ab".
        return StringBuilder().apply {
            for (value in headerItem) {
                this.append(value)
            }
        }.toString()
    }

    fun send(responseListener: ResponseListener) {
        ResponseHandler.lastRequestTime = System.currentTimeMillis()
        listener = responseListener
        val run = Runnable { httpRequest() }
        // The request runs on the holder's background thread, if it is available
        threadHolder.handlerThread?.let {
            Handler(it.looper).post(run)
        }
    }

    init {
        // The staging URL is chosen only when StatsUtils.getSystemDebugProperty returns true for
        // this property name; otherwise the server URL setting is used.
        this.url = if (StatsUtils.getSystemDebugProperty("debug.com.pelririx.android.stats.staging.endpoint")) {
            "https://staging-traffic.stats.example/stats"
        } else {
            StatsUtils.getServerUrl()
        }

    }
}
