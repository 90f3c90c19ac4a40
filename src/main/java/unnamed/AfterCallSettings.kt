package unnamed

import android.content.Context

/**
 * The user's caller-id settings, kept in the private "cdo_aftercall_settings" file: whether the in-call overlay
 * is suppressed and which calls show the aftercall screen.
 */
class AfterCallSettings private constructor(context: Context) {

    private val prefs = context.getSharedPreferences("cdo_aftercall_settings", Context.MODE_PRIVATE)

    fun isWicSuppressed(): Boolean = prefs.getBoolean("wicSuppressed", false)

    /** True when the user turned the aftercall off for every kind of call. */
    fun isDisabledInSettings(): Boolean = !prefs.getBoolean("missedCall", true) &&
        !prefs.getBoolean("completedCall", true) && !prefs.getBoolean("noAnswer", true)

    companion object {
        @Volatile
        private var instance: AfterCallSettings? = null

        @JvmStatic
        fun getInstance(context: Context): AfterCallSettings = instance
            ?: synchronized(this) { instance ?: AfterCallSettings(context.applicationContext).also { instance = it } }
    }
}
