/*
 * Builds the stats upload from the given params, encrypts and compresses it, and posts it. The
 * StatsResponseHandler it posts with keeps the unencoded JSON for use after a successful reply. A
 * debug system property switches the request to the staging endpoint.
 */
package app.stats.sync

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.logging.sdk.ALog
import network.ApiRequest
import network.ResponseHandler
import org.json.JSONObject

internal suspend fun buildStatsRequest(context: Context, params: ArrayList<*>) {
    try {
        val statsRequest = ResponseHandler.createStatsRequest(context, params)
        ALog.d { statRequestMessage(statsRequest) }
        // A null from encryptAndCompress throws here and lands in the catch below like any other
        // failure.
        val path = StatsUtils.encryptAndCompress(statsRequest.toString())!!
        ALog.d { encryptedStatMessage(path) }
        val apiRequest = ApiRequest()
        apiRequest.url =
            if (StatsUtils.getSystemDebugProperty("debug.com.pelririx.android.stats.staging.endpoint")) {
                "https://staging-traffic.example/stats"
            } else {
                StatsUtils.getServerUrl()
            }
        apiRequest.headers["Content-Encoding"] = "gzip"
        // The header carries the label with its "-SNAPSHOT" suffix removed.
        apiRequest.headers["Pelririx-Stats-Version"] = "stats-apk-2.3.0.357-SNAPSHOT".replace("-SNAPSHOT", "")
        apiRequest
            .setBody(path)
            .send(StatsResponseHandler(context, statsRequest))
    } catch (e: Exception) {
        // Any exception while building, encrypting or sending clears statsFlag, the same flag
        // StatsResponseHandler clears once a reply arrives.
        ResponseHandler.statsFlag = false
        ALog.e { requestExceptionMessage(e) }
    }
}

private fun statRequestMessage(statsRequest: JSONObject): String {
    return "stat request: $statsRequest"
}

private fun encryptedStatMessage(path: String): String {
    return "stat request: encrypted and compressed = $path"
}

private fun requestExceptionMessage(e: Exception): String {
    return e.message ?: "generateStatsRequest: exception"
}
