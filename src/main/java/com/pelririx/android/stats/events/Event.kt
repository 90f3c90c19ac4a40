/*
 * One stored stats event: a row of the Event table and, once sent, an entry of the request's
 * events array. eventId is the event's own unique id, which the server's reply is matched on.
 */
package com.pelririx.android.stats.events

import org.json.JSONObject

data class Event(
    val id: Int = 0,
    val name: String,
    val eventId: String,
    val time: Long,
    val cgid: String,
    val optionalParams: String? = null
) {
    /**
     * An ad unit, when given, travels in the optional params under "adunit".
     */
    constructor(name: String, eventId: String, time: Long, cgid: String, adunit: String? = null) :
        this(0, name, eventId, time, cgid, adunit?.let { JSONObject().put("adunit", it).toString() })

    /**
     * The form sent in the stats request: name, id, time and cgid, then the optional params.
     */
    fun toJson(): JSONObject {
        val json = JSONObject(optionalParams ?: "{}")
        json.put("name", name)
        json.put("id", eventId)
        json.put("time", time)
        json.put("cgid", cgid)
        return json
    }
}
