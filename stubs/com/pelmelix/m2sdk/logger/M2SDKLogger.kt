// Stand-in for the M2 SDK's logger (the M2 SDK core is not in this repository): it writes to Android's log.
package com.pelmelix.m2sdk.logger

import android.util.Log

class M2SDKLogger private constructor(private val name: String) {

    fun d(tag: String, message: String) {
        Log.d("$name/$tag", message)
    }

    companion object {
        @JvmStatic
        fun getLogger(name: String) = M2SDKLogger(name)

        @JvmStatic
        fun logThread(tag: String, message: String) {
            Log.d(tag, "[${Thread.currentThread().name}] $message")
        }
    }
}
