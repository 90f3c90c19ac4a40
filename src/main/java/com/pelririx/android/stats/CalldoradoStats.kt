/*
 * Where the caller-id SDK meets the stats SDK: its events are stored as stats events, and its
 * client id, once the caller-id server has handed it out, becomes the stats client id and lets a
 * waiting initialise() go on.
 */
package com.pelririx.android.stats

import android.content.Context
import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CalldoradoStats {

    /**
     * Stores the event with the bundle's values; when immediately is true the stored events are
     * sent to the stats server at once.
     */
    @JvmStatic
    @JvmOverloads
    fun dispatchCDOEvent(context: Context, eventName: String, immediately: Boolean = false, bundle: Bundle? = null) =
        dispatchCDOEvent(context, eventName, immediately, bundle?.let { b -> b.keySet().associateWith { @Suppress("DEPRECATION") b.get(it) } })

    /** The same, with the values already flattened to a map (AdRevenueReporter). */
    @JvmStatic
    fun dispatchCDOEvent(context: Context, eventName: String, immediately: Boolean, params: Map<String, Any?>?) {
        val event = StatsUtils.makeEvent(eventName, params)
        val appContext = context.applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            StatsUtils.insertEvent(appContext, event)
            if (immediately) {
                StatsUtils.sendStatsRequest(appContext)
            }
        }
    }

    @JvmStatic
    fun onCdoClidReceived(context: Context, clid: String) {
        val prefs = StatsUtils.prefs(context)
        prefs.clid = clid
        prefs.markCdoClidReceived()
    }
}
