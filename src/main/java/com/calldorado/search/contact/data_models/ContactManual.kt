package com.calldorado.search.contact.data_models

import org.json.JSONObject

/** The server's answer to a contact sent by hand (contact-manual): its return code and the reply as it came. */
class ContactManual private constructor(val ret: Int, val json: JSONObject) {
    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject) = ContactManual(json.optInt("ret", -1), json)
    }
}
