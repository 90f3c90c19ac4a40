/*
 * Triggers a stats request through StatsUtils.sendStatsRequest, then sends an analytics event
 * named after the key with the params copied into a fresh Bundle.
 */
package app.stats.sync

import android.content.Context
import android.os.Bundle
import app.bundle.BundleUtils
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.InternalEventKey

internal suspend fun runFirebaseEvent(context: Context, eventKey: InternalEventKey, params: Map<String, Any?>) {
    StatsUtils.sendStatsRequest(context)
    PelririxStats.sendFirebaseEvent(eventKey.name, BundleUtils.fillBundle(Bundle(), params))
}
