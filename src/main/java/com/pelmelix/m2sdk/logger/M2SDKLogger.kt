/*
 * The SDK's logger: getLogger gives one per category; d writes a debug line to Logcat under
 * "M2SDK_<category>", prefixed with the caller's tag.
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
    }
}
