/*
 * Checks that CalldoradoStats.dispatchCDOEvent only stores an event when called with the defaults,
 * and starts an upload when its third argument is true. That upload carries every stored event,
 * here both of them, with the Bundle's extras sent as event fields.
 */
package com.pelririx.android.stats

import android.os.Bundle
import info.myapp.allemailaccess.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class CalldoradoStatsTest {

    @Test
    fun cdoEventsAreStoredAndGoOutWhenAskedForImmediately() {
        val app = freshApp()
        PelririxStats.applicationContext = app
        startServer(app).use { server ->
            CalldoradoStats.dispatchCDOEvent(app, "InactiveUsers")
            awaitTrue { storedEvents(app).map { it.name } == listOf("InactiveUsers") }
            assertEquals(0, server.received.size)

            CalldoradoStats.dispatchCDOEvent(app, "ActiveUsers", true, Bundle().apply { putString("source", "aftercall") })
            awaitTrue { storedEvents(app).isEmpty() }
            val sent = sentEvents(server).associateBy { it.getString("name") }
            assertEquals(setOf("InactiveUsers", "ActiveUsers"), sent.keys)
            assertEquals("aftercall", sent.getValue("ActiveUsers").getString("source"))
        }
    }
}
