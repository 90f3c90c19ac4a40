package com.calldorado.util.crypt

import android.content.Context
import com.calldorado.configs.BaseConfig

/** The former secure settings store: init moves what it holds into the shared "cdo_prefs_unsec" file. */
object SecurePreferences {
    @JvmStatic
    fun init(context: Context) {
        val old = context.getSharedPreferences("cdo_prefs_secure", Context.MODE_PRIVATE)
        val unsec = context.getSharedPreferences("cdo_prefs_unsec", Context.MODE_PRIVATE)
        old.all.forEach { (key, value) -> BaseConfig.putValue(key, value, false, unsec) }
        old.edit().clear().commit()
    }
}
