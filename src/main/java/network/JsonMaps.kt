/*
 * The top-level entries of a JSON object as a map; JSON null becomes null.
 */
package network

import org.json.JSONObject

fun toMap(json: JSONObject): Map<String, Any?> {
    val map = LinkedHashMap<String, Any?>()
    for (key in json.keys()) {
        val value = json.get(key)
        map[key] = if (value == JSONObject.NULL) null else value
    }
    return map
}
