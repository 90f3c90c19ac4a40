package unnamed

import org.json.JSONObject

/** The server's follow-up lists for the aftercall screen: their id (fuid) and the lists as they came. */
class FollowUpList private constructor(val id: String, private val json: JSONObject) {
    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject) = FollowUpList(json.optString("fuid", ""), json)

        @JvmStatic
        fun toJson(list: FollowUpList): JSONObject = list.json
    }
}
