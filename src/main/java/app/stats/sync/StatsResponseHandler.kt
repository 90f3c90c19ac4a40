/*
 * Receives the server reply to a stats upload, decodes its body into JSON and logs it. A status
 * from 200 to 299 hands the JSON to ResponseHandler.parseStatsResponse. Only when that returns
 * true is the sent request passed to StatsUtils.insertEvents on a background coroutine. Any other
 * status becomes an "event_http_failure" analytics event carrying the code and message. Both
 * callbacks clear ResponseHandler.statsFlag as their last step, whether the reply was null,
 * rejected, unreadable or failed.
 */
package app.stats.sync

import android.content.Context
import android.os.Bundle
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.logging.sdk.ALog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.ApiResponse
import network.ParamsBuilder
import network.ResponseBodyDecoder
import network.ResponseHandler
import network.ResponseListener
import org.json.JSONObject

class StatsResponseHandler(val context: Context, val request: ParamsBuilder) : ResponseListener {
    override fun onResponse(response: ApiResponse?) {
        try {
            response?.let {
                val decompressed = ResponseBodyDecoder.decode(it.data)
                val res =
                    if (decompressed.isEmpty()) JSONObject() else JSONObject(decompressed)
                ALog.d { statResponseMessage(res) }
                // The range is inclusive at both ends, so 200, 204 and 299 take this branch while
                // 199, 300 or 404 take the failure branch.
                if (it.status in 200..299) {
                    if (ResponseHandler.parseStatsResponse(context, res)) {
                        // The new scope is not tied to any lifecycle, so onResponse returns before
                        // the insert runs.
                        CoroutineScope(Dispatchers.IO).launch {
                            StatsUtils.insertEvents(context, request)
                        }
                    } else {
                        ALog.d { serverErrorMessage() }
                    }
                } else {
                    val bundle = Bundle()

                    bundle.putInt("code", it.status)
                    bundle.putString("message", it.message)
                    PelririxStats.sendFirebaseEvent(
                        "event_http_failure",
                        bundle
                    )
                }
            }
        } finally {
            ResponseHandler.statsFlag = false
        }
    }

    override fun onFailure(e: Exception?) {
        e?.let {
            ALog.e { requestFailureMessage(e) }
        }
        ResponseHandler.statsFlag = false
    }

    private companion object {
        fun statResponseMessage(response: JSONObject): String {
            return "stat response : res=$response"
        }

        fun serverErrorMessage(): String {
            return "Server JSON response not successful"
        }

        fun requestFailureMessage(e: Exception): String {
            return e.message ?: "generateStatsRequest onFailure: exception"
        }
    }
}
