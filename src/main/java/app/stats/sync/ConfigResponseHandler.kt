/*
 * Handles the reply to a config request. A successful body is Base64-decoded, AES-decrypted,
 * GZip-decompressed into a string and parsed as JSON for ResponseHandler.parseConfigResponse. A
 * status outside 200..299 is reported through StatsUtils.sendConfigBadResponseFirebaseEvents
 * instead. Both callbacks clear ResponseHandler.configFlag, also when the reply can't be read.
 */
package app.stats.sync

import android.content.Context
import android.util.Base64
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.logging.sdk.ALog
import network.ApiResponse
import network.ResponseHandler
import network.ResponseListener
import org.json.JSONObject

class ConfigResponseHandler(val context: Context) : ResponseListener {
    override fun onResponse(response: ApiResponse?) {
        try {
            response?.let {
                ALog.d { responseOkMessage(it) }
                if (it.status in 200..299) {
                    val decoded = Base64.decode(it.data, Base64.DEFAULT)
                    val decompressed = StatsUtils.decryptAES(decoded)?.let { StatsUtils.decompressWithGZip(it) }
                    // When decryptAES or decompressWithGZip returns null the let block is skipped, and the elvis call
                    // reports the reply as a bad response instead.
                    decompressed?.let { decr ->
                        val str = String(decr)
                        ALog.d { decompressedConfigMessage(str) }
                        ResponseHandler.parseConfigResponse(context, JSONObject(str))
                    } ?: StatsUtils.sendConfigBadResponseFirebaseEvents(it)
                } else {
                    StatsUtils.sendConfigBadResponseFirebaseEvents(it)
                }
            }
        } finally {
            ResponseHandler.configFlag = false
        }

        // The first onResponse of any outcome, even a null or rejected reply, sets the flag and
        // sends "first_config_received" once. commit() writes synchronously, and onFailure never
        // sets the flag.
        if (!StatsUtils.localPrefs.prefs.getBoolean("first_config_received", false)) {
            val editor = StatsUtils.localPrefs.prefs.edit()
            editor.putBoolean("first_config_received", true)
            editor.commit()
            PelririxStats.sendFirebaseEvent("first_config_received")
        }
    }

    override fun onFailure(e: Exception?) {
        e?.let {
            ALog.e("PelririxStats", "Failed with ${it.message}")
            StatsUtils.sendConfigOnFaileFirebaseEvents(it)
            ALog.e { configFailureMessage(e) }
        }
        ResponseHandler.configFlag = false
    }

    private companion object {
        fun responseOkMessage(it: ApiResponse): String {
            return "on config response: is response ok = ${it.status in 200..299}"
        }

        fun decompressedConfigMessage(str: String): String {
            return "on config response: decompressed and decrypted config response = $str"
        }

        fun configFailureMessage(e: Exception): String {
            return e.message ?: "generateConfigRequest onFailure: exception"
        }
    }
}
