/*
 * Helpers that detect JSON content types and reformat JSON bodies with two-space indentation,
 * falling back to the body as given.
 */
package com.calldorado.util

import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

object JsonUtils {

    /**
     * Determines whether the given content type denotes JSON.
     */
    fun isJsonContentType(contentType: String?): Boolean {
        if (contentType == null) return false
        val ct = contentType.lowercase(Locale.ROOT)
        // This is a substring match, so a type with parameters such as application/json;
        // charset=utf-8, or a suffix type like application/problem+json, also counts.
        return ct.contains("application/json") || ct.contains("+json")
    }

    /**
     * Returns a pretty-printed JSON string if contentType is JSON and parsing succeeds,
     * otherwise returns the original body unchanged.
     */
    fun prettyPrintJson(body: String, contentType: String?): String {
        if (!isJsonContentType(contentType)) return body
        val trimmed = body.trim()
        // Trimming only guides parsing; a body that is neither an object nor an array, or that
        // fails to parse, comes back untrimmed.
        return try {
            if (trimmed.startsWith("{")) JSONObject(trimmed).toString(2)
            else if (trimmed.startsWith("[")) JSONArray(trimmed).toString(2)
            else body
        } catch (e: Throwable) {
            body
        }
    }
}
