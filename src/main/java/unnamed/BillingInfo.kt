package unnamed

import org.json.JSONObject

/** The billing list the client reports (suid): its id and entries. JSON: {"id": "...", "entries": [...]}. */
class BillingInfo private constructor(val id: String, val entries: List<String>) {
    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): BillingInfo {
            val array = json.optJSONArray("entries")
            val entries = (0 until (array?.length() ?: 0)).map { array!!.optString(it) }
            return BillingInfo(json.optString("id", "0"), entries)
        }
    }
}
