/*
 * Turns a completed purchase into a billing event for PelririxStats, using the price data taken
 * from ProductDetails. For a one-time purchase, the product's one-time offer supplies the price,
 * with 0 and "" used when that offer is absent. For a subscription, the offer whose offerToken equals
 * offerToken is chosen and its lowest-priced phase is reported. Nothing is dispatched when
 * productDetails is null, when no offer matches, or for any other BillingAction.
 */
package app.billing2

import com.android.billingclient.api.ProductDetails
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.billing.AndroidBillingClientProvider
import com.pelririx.android.stats.billing.BillingAction

internal class BillingDispatcher(
    private val productDetails: ProductDetails?,
    private val productId: String,
    private val purchaseToken: String,
    private val billingAction: BillingAction,
    private val offerToken: String,
) {
    fun dispatchPurchase() {
        // Without product details there is no price to report, so the whole dispatch is skipped.
        productDetails?.let { productDetail ->
            when (billingAction) {
                is BillingAction.Purchase -> {
                    val offerDetail = productDetail.oneTimePurchaseOfferDetails
                    PelririxStats.dispatchBillingEvent(
                        AndroidBillingClientProvider(
                            productDetail.productId,
                            productId,
                            offerDetail?.priceAmountMicros ?: 0L,
                            offerDetail?.priceCurrencyCode ?: "",
                            purchaseToken,
                            billingAction,
                        )
                    )
                }
                is BillingAction.Subscription -> {
                    productDetail.subscriptionOfferDetails?.firstOrNull { token ->
                        token.offerToken == offerToken
                    }?.let { selectedOfferDetail ->
                        // The cheapest pricing phase of the selected offer is reported
                        val cheapestSubscriptionPhaseDetail = selectedOfferDetail.pricingPhases.pricingPhaseList
                            .minBy { subscriptionPhaseDetail -> subscriptionPhaseDetail.priceAmountMicros }
                        // Prices are in micros. For phases of 0 and 4,990,000 micros, the 0-micros
                        // phase is reported.
                        PelririxStats.dispatchBillingEvent(
                            AndroidBillingClientProvider(
                                productDetail.productId,
                                productId,
                                cheapestSubscriptionPhaseDetail.priceAmountMicros,
                                cheapestSubscriptionPhaseDetail.priceCurrencyCode,
                                purchaseToken,
                                billingAction,
                            )
                        )
                    }
                }
                else -> {}
            }
        }
    }
}
