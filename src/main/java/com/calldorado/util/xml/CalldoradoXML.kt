package com.calldorado.util.xml

import org.json.JSONObject

/** The server's "xml" reply: its return code (0 = new XML), the XML's id and the XML text. */
class CalldoradoXML(val returnCode: Int?, val xlid: String, val xml: String) {
    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject) = CalldoradoXML(
            if (json.has("ret")) json.optInt("ret") else null,
            json.optString("xlid", "0"),
            json.optString("xml")
        )
    }
}
