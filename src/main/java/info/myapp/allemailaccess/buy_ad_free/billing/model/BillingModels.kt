package info.myapp.allemailaccess.buy_ad_free.billing.model

import com.android.billingclient.api.ProductDetails

/** Results handed to the purchase-flow callback of BillingClientWrapper. */
data object FlowSuccess

data object FlowCanceled

data object FlowError

/** The kinds of premium, stored as their string in UserPremiumData.subType. */
enum class PremiumType(val string: String) {
    SUBSCRIPTION_PREMIUM("subscription_premium"),
    LIFETIME_PREMIUM("lifetime_premium"),
    NOT_PREMIUM("not_premium")
}

/** A subscription's base-plan offer and, when one exists, its free-trial offer. */
data class SubscriptionData(
    val productDetails: ProductDetails,
    val base: ProductDetails.SubscriptionOfferDetails,
    val trial: ProductDetails.SubscriptionOfferDetails?
)

/** The stored premium state (preferences key user_prem_key, as JSON). */
data class UserPremiumData(
    val token: String?,
    val subID: String?,
    val subTime: Long?,
    val subType: String
) {
    fun isPremiumUser(): Boolean =
        subType == PremiumType.SUBSCRIPTION_PREMIUM.string || subType == PremiumType.LIFETIME_PREMIUM.string

    @get:JvmName("isPremiumValue")
    val isPremium: Boolean
        get() = isPremiumUser()

    fun isPremium(): Boolean = isPremiumUser()
}

/** Whether a lifetime (one-time) purchase is stored. */
data class LifetimePurchase(val isPurchased: Boolean)
