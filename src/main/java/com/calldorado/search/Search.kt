package com.calldorado.search

import android.content.Context
import org.json.JSONObject

/**
 * A search result from the server: its return code (0 = found), the number searched, the phone entry found, and
 * the rest of the reply as it came. Results are attached under the number they answer and written to the private
 * "cdo_search_results" file when the search ends.
 */
class Search(private val json: JSONObject) {

    val ret: Int? get() = if (json.has("ret")) json.optInt("ret") else null
    val number: String? get() = json.optString("number").ifEmpty { null }
    val phone: String? get() = json.optString("phone").ifEmpty { null }

    companion object {
        private val pending = HashMap<String, Search>()

        @JvmStatic
        fun fromJson(json: JSONObject): Search = Search(json)

        @JvmStatic
        fun toJsonString(search: Search): String = search.json.toString()

        @JvmStatic
        @Synchronized
        fun attach(key: String?, search: Search?) {
            if (key != null && search != null) pending[key] = search
        }

        @JvmStatic
        @Synchronized
        fun flushPending(context: Context) {
            val editor = context.getSharedPreferences("cdo_search_results", Context.MODE_PRIVATE).edit()
            pending.forEach { (key, search) -> editor.putString(key, toJsonString(search)) }
            editor.apply()
            pending.clear()
        }
    }
}
