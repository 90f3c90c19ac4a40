/*
 * Stand-in for the ObraZo tracking SDK (not served). Plain: nothing is tracked or sent; it keeps
 * whether it is initialised and tracking, and reports each request as done.
 */
package com.obrazo.sdk.workers

import android.content.Context

object TrackingManager {
    private var clientKey: String? = null

    @JvmStatic
    var isTracking: Boolean = false
        private set

    @JvmStatic
    fun init(context: Context, clientKey: String) {
        this.clientKey = clientKey
    }

    @JvmStatic
    fun startTracking(context: Context, callback: (Boolean) -> Unit) {
        isTracking = clientKey != null
        callback(isTracking)
    }

    @JvmStatic
    fun stopTracking(context: Context?) {
        isTracking = false
    }

    @JvmStatic
    fun clearUserData(context: Context, callback: (Boolean) -> Unit) {
        isTracking = false
        callback(true)
    }
}
