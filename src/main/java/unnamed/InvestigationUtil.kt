package unnamed

import android.content.Context
import android.widget.ScrollView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Timestamps of the steps of a call and of the server exchange, kept in the private "cdo_investigation" file
 * for the debug pages.
 */
object InvestigationUtil {
    private const val PREFS = "cdo_investigation"

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun logEvent(context: Context, key: String) {
        prefs(context).edit().putLong(key, System.currentTimeMillis()).apply()
    }

    @JvmStatic
    fun getSavedTime(context: Context, key: String): Long = prefs(context).getLong(key, 0L)

    @JvmStatic
    fun getSavedString(context: Context, key: String, defaultValue: String): String =
        prefs(context).getString(key, defaultValue) ?: defaultValue

    /** "HH:mm:ss.SSS" of the time, "-" for none. */
    @JvmStatic
    fun formatTime(time: Long): String =
        if (time <= 0L) "-" else SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(Date(time))

    @JvmStatic
    fun formatSavedTime(context: Context, key: String): String = formatTime(getSavedTime(context, key))

    /** " (+N ms)" from the first saved step to the second, empty when either is missing. */
    @JvmStatic
    fun formatDiff(context: Context, fromKey: String, toKey: String): String {
        val from = getSavedTime(context, fromKey)
        val to = getSavedTime(context, toKey)
        return if (from <= 0L || to <= 0L) "" else " (+${to - from} ms)"
    }

    @JvmStatic
    fun createScrollView(context: Context): ScrollView = ScrollView(context).apply { isFillViewport = true }
}
