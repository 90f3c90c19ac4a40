// Stand-in for the M2 SDK's internal configuration holder (the M2 SDK core is not in this repository): its stored
// settings are a preferences file the host app can fill; with no context given none is read (d() is null), so
// callers fall back to their defaults.
package com.pelmelix.m2sdk

import android.content.SharedPreferences

class X0(private val settings: Settings? = null) {

    /** The stored settings: their preferences file. */
    class Settings(@JvmField val a: SharedPreferences)

    fun d(): Settings? = settings

    companion object {
        /** The process-wide configuration. */
        @JvmField
        var j: X0? = null
    }
}
