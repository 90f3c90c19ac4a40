package com.calldorado.ui.aftercall.reengagement.database.dao

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * The events waiting to go to the server with the next exchange, kept as one JSON array in the private
 * "cdo_events" file.
 */
class EventDao private constructor(context: Context) {

    private val prefs = context.getSharedPreferences("cdo_events", Context.MODE_PRIVATE)

    @Synchronized
    fun insertEvent(event: JSONObject) {
        val events = getEventsAsJson().put(event)
        prefs.edit().putString("events", events.toString()).apply()
    }

    @Synchronized
    fun getEventsAsJson(): JSONArray = try {
        JSONArray(prefs.getString("events", "[]"))
    } catch (e: Exception) {
        JSONArray()
    }

    /** Removes every stored event and returns how many there were. */
    @Synchronized
    fun deleteAllEvents(): Int {
        val count = getEventsAsJson().length()
        prefs.edit().remove("events").apply()
        return count
    }

    companion object {
        @Volatile
        private var instance: EventDao? = null

        @JvmStatic
        fun getInstance(context: Context): EventDao =
            instance ?: synchronized(this) { instance ?: EventDao(context.applicationContext).also { instance = it } }
    }
}
