/*
 * Tracks whether the user has bought an ad-free product through Google Play Billing and keeps that
 * status in shared preferences as a JSON string. startConnection builds the billing client and
 * connects it. Once setup succeeds, it loads subscription offers and then rebuilds the stored
 * status from owned subscriptions, falling back to one-time purchases. New purchases reported to
 * onPurchasesUpdated are acknowledged and saved through the same savePremiumData path. Every
 * public status query re-reads preferences rather than caching, so the stored JSON is the single
 * source of truth behind premiumFlow.
 */
package info.myapp.allemailaccess.buy_ad_free.billing

import android.content.Context
import android.content.SharedPreferences

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.calldorado.Calldorado
import com.google.common.collect.ImmutableList
import com.google.gson.GsonBuilder

import info.myapp.allemailaccess.buy_ad_free.billing.model.FlowCanceled
import info.myapp.allemailaccess.buy_ad_free.billing.model.FlowError
import info.myapp.allemailaccess.buy_ad_free.billing.model.FlowSuccess
import info.myapp.allemailaccess.buy_ad_free.billing.model.LifetimePurchase
import info.myapp.allemailaccess.buy_ad_free.billing.model.PremiumType
import info.myapp.allemailaccess.buy_ad_free.billing.model.SubscriptionData
import info.myapp.allemailaccess.buy_ad_free.billing.model.UserPremiumData
import info.myapp.allemailaccess.utilities.getAppPreferences

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

public class BillingClientWrapper(private val context: Context) : PurchasesUpdatedListener {
    private var billingClient: BillingClient? = null
    private var prefs: SharedPreferences? = null
    private var resultCallback: ((Any) -> Unit)? = null
    /**
     * Only ever set to true, once any base plan has a free trial offer; it stays false until
     * product details load.
     */
    private var hasTrialOffer = false
    /**
     * Rebuilt on each product-details response, with one entry per base plan that has a base
     * offer.
     */
    private val subscriptions = mutableListOf<SubscriptionData>()

    /**
     * These initializers run at construction, before startConnection, so loadPremiumData
     * initializes prefs itself because prefs is still null at this point.
     */
    private val userPremiumFlow = MutableStateFlow(loadPremiumData())
    private val mutablePremiumFlow = MutableStateFlow(isPremium())
    val premiumFlow: StateFlow<Boolean> = mutablePremiumFlow

    /**
     * A stored purchase counts only if one of its product IDs is in this list, whether it is a
     * subscription or a one-time product.
     */
    private val lifetimePurchaseId: List<String> = listOf("ad_free", "lifetime_adfree")
    private val subscriptionProduct: QueryProductDetailsParams.Product =
        QueryProductDetailsParams.Product.newBuilder().setProductId("ad_free").setProductType(BillingClient.ProductType.SUBS).build()
    private val productDetailsQuery: QueryProductDetailsParams =
        QueryProductDetailsParams.newBuilder().setProductList(ImmutableList.of(subscriptionProduct)).build()
    private val inAppPurchasesQuery: QueryPurchasesParams =
        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
    private val subscriptionsQuery: QueryPurchasesParams =
        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()


    /**
     * Calling this again reuses the existing client rather than building a second one, but it
     * still starts a new connection and reloads preferences.
     */
    public fun startConnection() {
        val pendingParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().enablePrepaidPlans().build()
        billingClient = billingClient ?: BillingClient.newBuilder(context)
            .enablePendingPurchases(pendingParams)
            .setListener(this)
            .build()

        //connecting client to backend
        billingClient?.startConnection(object : BillingClientStateListener {
            // Disconnects and failed setups get a single retry; the retry's own listener ignores
            // further disconnects and non-OK results.
            override fun onBillingServiceDisconnected() = startBillingConnection()
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryProductDetails()
                    querySubscriptionPurchases()
                } else {
                    startBillingConnection()
                }
            }
        })

        // Loading preferences here
        initPreferences(context)
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        // Only OK results reach acknowledgement; cancel and every other code go straight to the
        // callback without touching stored data.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> handlePurchases(purchases)
            BillingClient.BillingResponseCode.USER_CANCELED -> notifyFlowCanceled()
            else -> notifyFlowError()
        }
    }

    private fun startBillingConnection() {
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {}

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryProductDetails()
                    querySubscriptionPurchases()
                }
            }
        })
    }

    private fun notifyFlowCanceled() {
        resultCallback?.invoke(FlowCanceled)
    }

    private fun notifyFlowError() {
        resultCallback?.invoke(FlowError)
    }

    /**
     * Pending and unspecified purchases are skipped, so a pending purchase is saved only if a
     * later update reports it as PURCHASED.
     */
    private fun handlePurchases(purchases: List<Purchase>?) {
        purchases.orEmpty().forEach { purchase ->
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> acknowledgePurchase(purchase)
            }
        }
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        // Already acknowledged purchases are neither acknowledged again nor saved here; their
        // status comes from the purchase queries instead.
        if (!purchase.isAcknowledged) {
            val params =
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()

            billingClient?.acknowledgePurchase(params) { result ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK && purchase.products.first() == "ad_free") {
                    val data = UserPremiumData(
                        token = purchase.purchaseToken,
                        subID = purchase.products.first(),
                        subTime = purchase.purchaseTime,
                        subType = PremiumType.SUBSCRIPTION_PREMIUM.string
                    )
                    savePremiumData(data)
                }
            }
        }
    }

    private fun querySubscriptionPurchases() {
        // A non-OK result saves nothing, so the previously stored status stays in place.
        billingClient?.queryPurchasesAsync(subscriptionsQuery) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                // No subscription found, falling back to in-app purchases
                if (purchases.isEmpty()) {
                    queryInAppPurchases()
                } else {
                    // A non-empty subscription list stops the in-app query, so when none of its
                    // products match lifetimePurchaseId, NOT_PREMIUM is stored even if an in-app
                    // purchase exists.
                    applyPurchaseResult(purchases, PremiumType.SUBSCRIPTION_PREMIUM)
                }
            }
        }
    }

    private fun queryInAppPurchases() {
        billingClient?.queryPurchasesAsync(inAppPurchasesQuery) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                applyPurchaseResult(purchases, PremiumType.LIFETIME_PREMIUM)
            }
        }
    }


    private fun queryProductDetails() {
        // The list is cleared before the response code is checked, so a failed query leaves it
        // empty.
        billingClient?.queryProductDetailsAsync(productDetailsQuery) { result, details ->
            subscriptions.clear()
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                details.forEach { productDetails ->
                    val groupedOffers = groupOffersByBasePlan(productDetails)
                    groupedOffers?.values?.forEach { offers ->
                        val trial = findTrialOffer(offers)
                        // A base-plan group without a base offer is skipped entirely, even when it
                        // has a trial.
                        val base = findBaseOffer(offers) ?: return@forEach
                        if (trial != null) {
                            hasTrialOffer = true
                            // Re-emits the stored premium flag next to the trial flag; the flag
                            // itself is still read from preferences.
                            mutablePremiumFlow.value = isPremium()
                        }
                        subscriptions.add(SubscriptionData(productDetails, base, trial))
                    }
                }
            }
        }
    }

    private fun groupOffersByBasePlan(
        details: ProductDetails
    ): Map<String, MutableList<ProductDetails.SubscriptionOfferDetails>>? {
        // Returns null for products without subscription offers, such as one-time products.
        val offers = details.subscriptionOfferDetails ?: return null
        val map = mutableMapOf<String, MutableList<ProductDetails.SubscriptionOfferDetails>>()

        // Grouping the subscription offers by base plan
        offers.forEach {
            // For example, offers with base plan IDs "monthly", "monthly", "yearly" give two keys,
            // with two offers under "monthly".
            map.getOrPut(it.basePlanId) { mutableListOf() }.add(it)
        }
        return map
    }


    private fun findTrialOffer(offers: List<ProductDetails.SubscriptionOfferDetails>): ProductDetails.SubscriptionOfferDetails? {
        // The first offer whose first pricing phase costs 0 micros counts as the trial; later
        // phases are not looked at.
        return offers.find { offer ->
            offer.pricingPhases.pricingPhaseList.first().priceAmountMicros == 0L // Check if it's a trial offer
        }
    }

    private fun findBaseOffer(offers: List<ProductDetails.SubscriptionOfferDetails>): ProductDetails.SubscriptionOfferDetails? {
        // The base offer is the plan's default pricing, which the Billing library reports with a
        // null offerId.
        return offers.find { offer ->
            offer.offerId == null // Check if it's not associated with any offer
        }
    }

    private fun applyPurchaseResult(
        purchases: List<Purchase>,
        purchaseType: PremiumType
    ) {
        // Picks the first purchase that contains any listed product ID; subID is still the
        // purchase's first product, which can differ from the matching one.
        val purchase =
            purchases.firstOrNull { p -> p.products.any(lifetimePurchaseId::contains) }
        val data = if (purchase != null) {
            UserPremiumData(
                token = purchase.purchaseToken,
                subID = purchase.products.first(),
                subTime = purchase.purchaseTime,
                subType = purchaseType.string
            )
        } else {
            UserPremiumData(
                token = null,
                subID = null,
                subTime = null,
                subType = PremiumType.NOT_PREMIUM.string
            )
        }
        // Storing NOT_PREMIUM when nothing matches overwrites any earlier premium record, so
        // losing a purchase on Play clears it here too.
        savePremiumData(data)
    }

    private fun savePremiumData(data: UserPremiumData) {
        // Called before the preferences write, with the flag computed from the new data rather
        // than the stored one.
        Calldorado.q(context, data.isPremiumUser())
        val json = GsonBuilder().create().toJson(data)
        // apply updates the in-memory preferences at once, so the loadPremiumData call below
        // already sees the new JSON even though the disk write is asynchronous.
        prefs?.edit()
            ?.putString("user_prem_key", json)
            ?.apply()

        // Also fires for saves that come from purchase queries, not only for a purchase the user
        // just made.
        resultCallback?.invoke(FlowSuccess)
        userPremiumFlow.value = loadPremiumData()
        mutablePremiumFlow.value = isPremium()
    }

    public fun loadPremiumData(): UserPremiumData {
        var data = UserPremiumData(null, null, null, PremiumType.NOT_PREMIUM.string)
        try {
            if (prefs == null) initPreferences(context)
            // Missing key and null prefs map to two sentinel strings; both, and blank values,
            // yield NOT_PREMIUM.
            val string = prefs?.getString("user_prem_key", "No string found") ?: "shared pref null"
            if (string == "No string found" || string == "shared pref null" || string.isBlank()) {
                data = UserPremiumData(
                    token = null,
                    subID = null,
                    subTime = null,
                    subType = PremiumType.NOT_PREMIUM.string
                )

            } else {
                val s = string.trim()

                // Only text wrapped in braces is handed to Gson; anything else is treated as not
                // premium without parsing.
                if (s.startsWith("{") && s.endsWith("}")) {
                    // it's JSON text
                    data = try {
                        GsonBuilder().create()
                            .fromJson(s, UserPremiumData::class.java)
                            ?: UserPremiumData(
                                null,
                                null,
                                null,
                                PremiumType.NOT_PREMIUM.string
                            )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        UserPremiumData(
                            null,
                            null,
                            null,
                            PremiumType.NOT_PREMIUM.string
                        )
                    }
                } else {
                    // invalid/junk string
                    data = UserPremiumData(
                        null,
                        null,
                        null,
                        PremiumType.NOT_PREMIUM.string
                    )
                }
            }
        } catch (t : Exception){
            // Any unexpected failure keeps the NOT_PREMIUM default set at the start.
            t.printStackTrace()
        }

        return data
    }

    /**
     * Reads and parses preferences on every call; nothing is cached.
     */
    public fun isPremium(): Boolean = loadPremiumData().isPremiumUser()

    /**
     * Premium users never see an offer; otherwise this depends on product details having loaded
     * and found a trial.
     */
    public fun isOfferAvailable(): Boolean {
        return when (loadPremiumData().isPremiumUser()) {
            false -> hasTrialOffer
            true -> false    //has already subscribed
        }
    }

    /**
     * No billing query is made; this only compares the stored subType, which is LIFETIME_PREMIUM
     * only after the in-app fallback found a match.
     */
    public fun queryLifetimePurchases(): LifetimePurchase =
        LifetimePurchase(loadPremiumData().subType == PremiumType.LIFETIME_PREMIUM.string)

    private fun initPreferences(context: Context) {
        prefs = context.getAppPreferences()
    }

    companion object
}
