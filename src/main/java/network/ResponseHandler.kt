/*
 * Builds the parameter trees for the config and stats requests and applies the server's replies to
 * the stats prefs. The create functions return a ParamsBuilder whose lambda fills in device, app
 * and id fields read from StatsUtils and its prefs. For config those fields go in a config section
 * nested under command, and for stats in a stats section. parseConfigResponse expects
 * command.config.ret, while parseStatsResponse expects ret at the top level. When ret is 0, every
 * returned key is written to prefs. Otherwise the code is stored and an event_failed_parsing event
 * goes to Firebase. lastRequestTime is shared state that ApiRequest writes in send and reads in
 * onResponse.
 */
package network

import android.content.Context
import android.os.Build
import android.os.Bundle
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.logging.sdk.ALog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Helper to create a built request with the data we wish to send.
 */
internal object ResponseHandler {
    var configFlag = false
    var statsFlag = false
    var lastRequestTime: Long = 0

    fun createStatsRequest(context: Context, eventList: ArrayList<*>): ParamsBuilder {
        return ParamsBuilder {
            addStatsCommand(context, eventList, it)
        }
    }

    fun createConfigRequest(
        context: Context,
        referrer: String?,
        adIdInput: String?,
        acidInput: String?,
        apidInput: String?
    ): ParamsBuilder {
        return ParamsBuilder {
            addConfigCommand(context, acidInput, apidInput, referrer, adIdInput, it)
        }
    }

    private fun addStatsCommand(
        context: Context,
        events: List<Any?>,
        builder: ParamsBuilder
    ) {
        builder.section({ addStatsFields(context, events, it) }, "stats")
    }

    private fun addConfigCommand(
        context: Context,
        acid: String?,
        apid: String?,
        referrer: String?,
        advertisingId: String?,
        builder: ParamsBuilder
    ) {
        // The config section is built in a separate ParamsBuilder and stored under command. The
        // stats section is added directly to the top-level builder.
        val command = ParamsBuilder()
        addConfigSection(
            context, acid, apid, referrer, advertisingId, command
        )
        builder.put("command", command)
    }

    private fun addConfigSection(
        context: Context,
        acid: String?,
        apid: String?,
        referrer: String?,
        advertisingId: String?,
        builder: ParamsBuilder
    ) {
        builder.section(
            {
                addConfigFields(
                    context, acid, apid, referrer, advertisingId, it
                )
            }, "config"
        )
    }

    private fun addConfigFields(
        context: Context,
        acidInput: String?,
        apidInput: String?,
        referrer: String?,
        adIdInput: String?,
        builder: ParamsBuilder
    ) {
        builder.apply {
            put("cgid", StatsUtils.prefs(context).cgid)
            put("am", StatsUtils.androidModelManufacturer)
            put("av", StatsUtils.androidVersion)
            // An explicit argument takes precedence. A null argument falls back to the value
            // stored in prefs.
            put("acid", acidInput ?: StatsUtils.prefs(context).acid)
            put("apid", apidInput ?: StatsUtils.prefs(context).apid)
            put("clid", StatsUtils.prefs(context).clid)
            // The SNAPSHOT suffix is removed, so the id sent is stats-apk-2.3.0.357.
            put("bnid", "stats-apk-2.3.0.357-SNAPSHOT".replace("-SNAPSHOT", ""))
            put("package", StatsUtils.getApplicationId(context))
            // referral falls back to the install_referer pref, and advid further down falls back
            // to advertising_id. Either one can still be null.
            put("referral", referrer ?: StatsUtils.prefs(context).prefs.getString("install_referer", null))
            put("mcc", StatsUtils.getMcc(context))
            put("mnc", StatsUtils.getMnc(context))
            put("app-version", StatsUtils.getVersionName(context))
            put("app-version-code", StatsUtils.getVersionCode(context))
            put("advid", adIdInput ?: StatsUtils.prefs(context).prefs.getString("advertising_id", null))
            put("first-install-time", StatsUtils.firstInstallTime(context))
            put("last-update-time", StatsUtils.lastUpdateTime(context))
        }
    }

    private fun addStatsFields(
        context: Context,
        events: List<Any?>,
        builder: ParamsBuilder
    ) {
        builder.apply {
            // Compared with config, stats add os-version, cdo-version and the events array, and
            // leave out referral, advid and the install and update times.
            put("os-version", Build.VERSION.SDK_INT.toString())
            put("am", StatsUtils.androidModelManufacturer)
            put("av", StatsUtils.androidVersion)
            put("acid", StatsUtils.prefs(context).acid)
            put("apid", StatsUtils.prefs(context).apid)
            put("clid", StatsUtils.prefs(context).clid)
            put("bnid", "stats-apk-2.3.0.357-SNAPSHOT".replace("-SNAPSHOT", ""))
            put("package", StatsUtils.getApplicationId(context))
            put("mcc", StatsUtils.getMcc(context))
            put("mnc", StatsUtils.getMnc(context))
            put("app-version", StatsUtils.getVersionName(context))
            put("app-version-code", StatsUtils.getVersionCode(context))
            put("cdo-version", StatsUtils.getCdoVersion(context))
            put("cgid", StatsUtils.prefs(context).cgid)
            // Events are put into the array one by one in list order.
            put("events", JSONArray().apply {
                for (event in events) { put(event) }
            })
        }
    }

    @Throws(JSONException::class)
    fun parseConfigResponse(context: Context, inputObject: JSONObject) {
        // Each level is checked with has before it is read, so a missing command, config or ret
        // leads to the invalid-response branch instead of a JSONException.
        if (inputObject.has("command") &&
            inputObject.getJSONObject("command").has("config") &&
            inputObject.getJSONObject("command")
                .getJSONObject("config")
                .has("ret")
        ) {
            val responseObject =
                inputObject.getJSONObject("command").getJSONObject("config")
            val responseCode = responseObject.getInt("ret")

            if (responseCode == 0) {
                if (responseObject.has("config-params")) {
                    val configParams =
                        toMap(responseObject.getJSONObject("config-params"))
                    for ((key, value) in configParams) {
                        ALog.d{"parseConfigResponse: config param: $key=$value"}

                        // cgid is saved as a string through its own property. The server's ret is
                        // saved as last_ret_value_config so it cannot be confused with a plain
                        // key. Any other key, such as stats_request_interval, is stored under its
                        // own name, which is where StatsWorkerScheduler reads it.
                        if (key == "cgid") {
                            StatsUtils.prefs(context).cgid = value.toString()
                        } else if (key == "ret") {
                            StatsUtils.prefs(context).putValue("last_ret_value_config", value)
                        } else {
                            StatsUtils.prefs(context).putValue(key, value)
                        }
                    }
                } else {
                    ALog.d{"parseConfigResponse: ${"no config params"}"}

                }
            } else {
                ALog.e { "parseConfigResponse: config response failed with code ${responseObject.getInt("ret")}" }

                // A non-zero code is still stored so the last result is kept, and it is reported
                // to Firebase with type config.
                StatsUtils.prefs(context).putValue("last_ret_value_config", responseCode)
                val bundle = Bundle()
                bundle.putInt("code", responseObject.getInt("ret"))
                bundle.putString("type", "config")
                PelririxStats.sendFirebaseEvent("event_failed_parsing", bundle)
            }
        } else {
            // With no ret to report, the Firebase event carries a message instead of a code.
            ALog.e{"parseConfigResponse: ${"not a valid config response"}"}
            val bundle = Bundle()
            bundle.putString("message", "not a valid config response")
            bundle.putString("type", "config")
            PelririxStats.sendFirebaseEvent("event_failed_parsing", bundle)
        }
    }

    @Throws(JSONException::class)
    fun parseStatsResponse(context: Context, inputObject: JSONObject): Boolean {
        if (inputObject.has("ret")) {
            val responseCode = inputObject.getInt("ret")
            if (responseCode == 0) {
                // The whole top-level object is copied into prefs, including ret, which is stored
                // as last_ret_value_stats.
                val statsParams =
                    toMap(inputObject)
                for ((key, value) in statsParams) {
                    ALog.d { "parseStatsResponse: stat param: $key=$value" }

                    if (key == "ret") {
                        StatsUtils.prefs(context).putValue("last_ret_value_stats", value)
                    } else {
                        StatsUtils.prefs(context).putValue(key, value)
                    }
                }
                // True only when ret is 0. Every failure path falls through to return false.
                return true
            } else {
                ALog.e { "parseStatsResponse: stat response failed with code ${inputObject.getInt("ret")}" }
                StatsUtils.prefs(context).putValue("last_ret_value_stats", responseCode)
                val bundle = Bundle()
                bundle.putInt("code", inputObject.getInt("ret"))
                bundle.putString("type", "stats")
                PelririxStats.sendFirebaseEvent("event_failed_parsing", bundle)
            }
        } else {
            // A reply with no ret is reported with a message instead of a code, and no
            // last_ret_value_stats is written.
            ALog.e{ "parseStatsResponse: ${"stat response parsing failed with no response code"}" }
            val bundle = Bundle()
            bundle.putString("message", "stat response parsing failed with no response code")
            bundle.putString("type", "stats")
            PelririxStats.sendFirebaseEvent("event_failed_parsing", bundle)
        }
        return false
    }
}
