/*
 * One completed purchase as the stats SDK records it. isValid() tells a usable purchase from an
 * error.
 */
package com.pelririx.android.stats.billing

interface BillingProvider {
    val action: BillingAction
    val productId: String
    val orderId: String
    val value: Double
    val currency: String
    val country: String

    fun isValid(): Boolean
}
