/*
 * An in-app purchase known to the stats store, by order id.
 */
package com.pelririx.android.stats.events

data class IapEvent(val id: Int = 0, val orderId: String)
