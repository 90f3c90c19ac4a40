/*
 * Collects the user's call settings through setters and turns them into the JSON object sent to
 * the server; toJson reads the fields as they stand when it is called, so every setter it depends
 * on must run first.
 */
package unnamed

import org.json.JSONArray
import org.json.JSONObject

/** The user's call settings as they go to the server: {"cst-id", "clid", "enabled", "settings": [...]}. */
class SettingsPayload {
    private var cstId = 0
    private var clid: String? = null
    private var enabled = false
    private var settings: SettingsList = SettingsList()

    fun setCstId(cstId: Int) { this.cstId = cstId }
    fun setClid(clid: String?) { this.clid = clid }
    fun setEnabled(enabled: Boolean) { this.enabled = enabled }
    fun setSettings(settings: SettingsList) { this.settings = settings }

    companion object {
        /**
         * Each entry of settings is added through its own toJson, in list order, and an empty list
         * gives an empty array; org.json's put drops the "clid" key when clid is null.
         */
        @JvmStatic
        fun toJson(payload: SettingsPayload): JSONObject = JSONObject()
            .put("cst-id", payload.cstId)
            .put("clid", payload.clid)
            .put("enabled", payload.enabled)
            .put("settings", JSONArray().apply { payload.settings.forEach { put(it.toJson()) } })
    }
}
