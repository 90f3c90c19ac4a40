/*
 * A subscription known to the stats store: its first order id and how many renewals were seen.
 */
package com.pelririx.android.stats.events

data class SubEvent(val id: Int = 0, val orderId: String, val renewCount: Int)
