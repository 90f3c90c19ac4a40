package com.calldorado.util

import android.util.Base64

/** Base64 of the server exchange, without line breaks. */
object Base64Util {
    @JvmStatic
    fun encodeToString(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)

    @JvmStatic
    fun decode(data: String): ByteArray = Base64.decode(data, Base64.NO_WRAP)

    @JvmStatic
    fun decode(data: ByteArray): ByteArray = Base64.decode(data, Base64.NO_WRAP)
}
