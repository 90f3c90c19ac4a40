/*
 * Analytics events that the SDK raises on its own: cancellations, and milestones of ad clicks, ad
 * views, custom revenues and days of retention. A milestone fires when its counter reaches it.
 */
package com.pelririx.android.stats.firebase

sealed class FirebaseKey(val key: String) {
    object IapCancelled : FirebaseKey("iap_cancelled")
    object SubCancelled : FirebaseKey("sub_cancelled")
    class Milestone(key: String) : FirebaseKey(key)
}

/**
 * Counts at which an ad click, ad view or custom revenue milestone fires, and days after install at
 * which a retention milestone fires.
 */
internal val MILESTONE_COUNTS = listOf(1L, 5L, 10L, 25L)
internal val RETENTION_DAYS = listOf(1L, 3L, 7L, 14L, 30L)

fun getRelevantAdClickedEvents(clickCount: Long): List<FirebaseKey> = milestonesAt("ad_clicked", clickCount)

fun getRelevantAdViewedEvents(viewCount: Long): List<FirebaseKey> = milestonesAt("ad_viewed", viewCount)

fun getRelevantCustomRevenueOccurredEvents(occurrences: Long): List<FirebaseKey> =
    milestonesAt("custom_revenue", occurrences)

private fun milestonesAt(prefix: String, count: Long): List<FirebaseKey> =
    if (count in MILESTONE_COUNTS) listOf(FirebaseKey.Milestone("${prefix}_$count")) else emptyList()
