/*
 * Constructs three trackers and keeps none of them, so each one's work must begin in its
 * constructor.
 */
package app.stats.tracking

import android.content.Context

class StatsInitializer(private val context: Context) {

    fun initialize() {
        PermissionStatsReporter(context)
        SessionTracker(context)
        AppUsageTracker(context)
    }
}
