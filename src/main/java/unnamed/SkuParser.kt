package unnamed

import org.json.JSONObject

/** The server's "sku" reply as it came. */
class SkuParser private constructor(val json: JSONObject) {
    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject) = SkuParser(json)
    }
}
