/*
 * A purchase from Play Billing. The price comes in micros, as ProductDetails gives it; value is
 * the price in currency units.
 */
package com.pelririx.android.stats.billing

import com.pelririx.android.stats.StatsUtils

class AndroidBillingClientProvider(
    override val productId: String,
    override val orderId: String,
    priceValue: Long,
    accountCurrency: String,
    accountCountry: String,
    billingAction: BillingAction
) : BillingProvider {
    override val action: BillingAction = billingAction
    override val value: Double = priceValue / 1_000_000.0
    override val currency: String = accountCurrency
    override val country: String = accountCountry

    override fun isValid(): Boolean =
        productId.isNotBlank() && orderId.isNotBlank() && value >= 0 && StatsUtils.isValidCurrency(currency)
}
