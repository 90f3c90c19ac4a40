// Stand-in for the caller-id SDK's event manager (not in this repository): errors of the server exchange become
// events that go to the server with the next exchange; pending events need no extra push here, as every exchange
// takes them along.
package com.calldorado

import android.content.Context
import com.calldorado.ui.aftercall.reengagement.database.dao.EventDao
import com.pelririx.logging.sdk.ALog
import org.json.JSONObject

class CalldoradoEventsManager private constructor(private val context: Context) {

    fun sendPendingEvents() {
        ALog.d("CalldoradoEventsManager", "${EventDao.getInstance(context).getEventsAsJson().length()} events pending")
    }

    fun reportError(error: String) {
        EventDao.getInstance(context).insertEvent(
            JSONObject().put("event", "communication_error").put("message", error).put("ts", System.currentTimeMillis())
        )
    }

    companion object {
        private var instance: CalldoradoEventsManager? = null

        /** The instance made for the application's context by CalldoradoApplication. */
        @JvmStatic
        fun getInstance(): CalldoradoEventsManager = instance ?: throw IllegalStateException("Calldorado not started")

        @JvmStatic
        fun init(context: Context) {
            if (instance == null) instance = CalldoradoEventsManager(context.applicationContext)
        }
    }
}
