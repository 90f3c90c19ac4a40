/*
 * Stand-in for the WelneVo (OpenSignal) data SDK (not served), with the members ThirdParties calls:
 * b = register with a key, c = is it running, e = forget this device, f = start, g = stop.
 * Plain: nothing is measured or sent; it only keeps whether it is registered and running.
 */
package com.welnevo.sdk.domain

import android.content.Context
import com.welnevo.sdk.data.rtbf.OnForgetResettableIdListener

object WelneVoSdk {
    private var key: String? = null
    private var running = false

    @JvmStatic
    fun b(context: Context, key: String) {
        this.key = key
    }

    @JvmStatic
    fun c(context: Context): Boolean = running

    @JvmStatic
    fun e(context: Context, listener: OnForgetResettableIdListener) {
        running = false
        listener.onForgetResettableId(true)
    }

    @JvmStatic
    fun f(context: Context) {
        running = key != null
    }

    @JvmStatic
    fun g(context: Context) {
        running = false
    }
}
