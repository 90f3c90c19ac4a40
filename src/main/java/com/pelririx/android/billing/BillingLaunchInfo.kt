/*
 * Pairs a product's details with one of its offer tokens.
 */
package com.pelririx.android.billing

import com.android.billingclient.api.ProductDetails

public data class BillingLaunchInfo(
    public val productDetails: ProductDetails,
    public val offerToken: String
)
