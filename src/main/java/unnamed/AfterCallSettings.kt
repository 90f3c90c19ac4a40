package unnamed

import android.content.Context

/**
 * The user's caller-id settings, kept in the private "cdo_aftercall_settings" file: whether the in-call overlay
 * is suppressed and which calls show the aftercall screen.
 */
class AfterCallSettings private constructor(context: Context) {

    private val prefs = context.getSharedPreferences("cdo_aftercall_settings", Context.MODE_PRIVATE)

    fun isWic(): Boolean = prefs.getBoolean("wic", true)

    fun isWicSuppressed(): Boolean = prefs.getBoolean("wicSuppressed", false)

    fun isMissedCall(): Boolean = prefs.getBoolean("missedCall", true)

    fun isCompletedCall(): Boolean = prefs.getBoolean("completedCall", true)

    fun isNoAnswer(): Boolean = prefs.getBoolean("noAnswer", true)

    fun isShowUnknownCaller(): Boolean = prefs.getBoolean("showUnknownCaller", true)

    /** True when the user turned the aftercall off for every kind of call. */
    fun isDisabledInSettings(): Boolean = !isMissedCall() && !isCompletedCall() && !isNoAnswer()

    companion object {
        @Volatile
        private var instance: AfterCallSettings? = null

        @JvmStatic
        fun getInstance(context: Context): AfterCallSettings = instance
            ?: synchronized(this) { instance ?: AfterCallSettings(context.applicationContext).also { instance = it } }
    }
}
