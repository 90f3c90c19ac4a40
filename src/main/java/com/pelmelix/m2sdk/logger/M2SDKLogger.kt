/*
 * The SDK's logger: getLogger gives one per category; d writes a debug line to Logcat under
 * "M2SDK_<category>", prefixed with the caller's tag; logThread adds the current thread's name.
 */
package com.pelmelix.m2sdk.logger

import android.util.Log

class M2SDKLogger private constructor(private val category: String) {

    fun d(tag: String, message: String) {
        Log.d("M2SDK_$category", "$tag: $message")
    }

    companion object {
        @JvmStatic
        fun getLogger(category: String) = M2SDKLogger(category)

        @JvmStatic
        fun logThread(tag: String, message: String) {
            Log.d(tag, "[${Thread.currentThread().name}] $message")
        }
    }
}
