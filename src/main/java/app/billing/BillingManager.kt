/*
 * Keeps a single billing client connected, reports the user's current and new purchases to the
 * stats layer and stores the billing country code. `init` builds or reuses the client. Once it is
 * ready, `init` fetches the billing config and, at most once every eight hours, walks
 * subscriptions and then in-app purchases. Every purchase is enriched through
 * `queryProductDetails` before its event is dispatched. New purchases arrive through
 * `onPurchasesUpdated`, which tries the subscription product type first and falls back to in-app.
 * `appConfig` is shared by every path and must be set by `init` before any callback reads it.
 */
package app.billing

import android.content.Context
import app.billing2.BillingDispatcher
import app.config.AppConfig
import app.events.EventParams
import app.lifecycle.ProcessUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.pelririx.android.billing.BillingLaunchInfo
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.billing.BillingAction
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.logging.sdk.ALog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * One process-wide instance, also registered as the client's purchase listener, so every client
 * built here reports updates back to this object.
 */
object BillingManager : PurchasesUpdatedListener {

    const val INAPP = BillingClient.ProductType.INAPP
    const val SUBS = BillingClient.ProductType.SUBS

    /**
     * Query parameters are built once and reused; `queryPurchases` picks one of these two by
     * product type and ignores any other type.
     */
    private val inAppParams =
        QueryPurchasesParams.newBuilder()
            .setProductType(INAPP)
            .build()

    private val subsParams =
        QueryPurchasesParams.newBuilder()
            .setProductType(SUBS)
            .build()

    /**
     * Assigned only in `init` when no client exists yet; reading it earlier throws, so `init` must
     * run before purchase queries or listener callbacks.
     */
    lateinit var appConfig: AppConfig

    /**
     * Null until the first `init`; replaced whenever `init` finds the old client disconnected,
     * closed or in an unknown state.
     */
    @JvmField
    var billingClient: BillingClient? = null

    /**
     * Each entry produces one `BillingDispatcher` call per updated purchase, so an empty list
     * means no dispatcher call for that purchase.
     */
    var billingLaunchInfos: List<BillingLaunchInfo> = emptyList()

    /**
     * The subscription order ids of the last subscription pass, for the in-app pass after it.
     */
    private var currentSubOrderIds: MutableList<String> = mutableListOf()

    /**
     * The callback gets the JSON forms of the product details whose productId matches, with
     * duplicates removed, plus the matching `ProductDetails` object; both are null on blank input
     * or a non-OK response.
     */
    fun queryProductDetails(
        productId: String,
        productType: String,
        callback: (List<JSONObject>?, ProductDetails?) -> Unit
    ) {
        // Blank input answers at once with (null, null), which callers treat the same as a failed
        // query.
        if (productId.isBlank() || productType.isBlank()) {
            ALog.d { "fetchProductsItems product id or type is blank" }
            callback(null, null)
            return
        }

        val listOfDetails = mutableListOf<JSONObject>()
        var productDetails: ProductDetails? = null

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
        val products =
            listOf( QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build() )

        // If no client exists yet, nothing is queried and the callback never runs.
        billingClient?.queryProductDetailsAsync(
            queryProductDetailsParams.setProductList(products).build()
        ) { billingResult, result ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val listOfMutableProductDetails = result
                listOfMutableProductDetails.forEach {
                    ALog.d { "fetchProductsItems: listOfProductDetails $result" }

                    // When several entries share the id, the last one wins.
                    if (it.productId == productId) productDetails = it

                    try {
                        //  extract the parsed JSON from the ProductDetails string form
                        val substringBefore = it.toString()
                            .substringAfter("', parsedJson=")
                            .substringBefore(", productId='")
                            .replace("\u00a0", "")
                        // A parse failure in one entry is logged and skipped, so the callback
                        // still receives the entries that did parse.
                        val json = JSONObject(substringBefore)

                        // Only JSON whose productId equals the requested id is kept; an OK
                        // response with no match yields an empty list, not null.
                        if (json.getString("productId") == productId) listOfDetails += json

                    } catch (e: Exception) {
                        ALog.e { e.message ?: "fetchProductDetails: exception" }
                    }
                }

                // Callers tell 'queried but not found' (empty list) apart from 'failed' (null).
                callback(listOfDetails.distinct(), productDetails)

            } else callback(null, null)

        }
    }


    /**
     * Reports every owned purchase of one product type; a SUBS pass ends by starting an INAPP
     * pass.
     */
    private fun queryPurchases(productType: String) {
        val bIAP = InternalEventKey.PURCHASE_CURRENT
        val params = when(productType) {
            SUBS -> subsParams
            INAPP -> inAppParams
            else -> return
        }

        // The callback runs only if a client exists; non-OK results do nothing further.
        billingClient?.queryPurchasesAsync(params) { billingResult, purchases ->
            ALog.d { "queryPurchasesAsync, billingResult.responseCode = ${billingResult.responseCode}" }
            ALog.d { "queryPurchasesAsync, purchaseActive list = $purchases" }

            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                // The order ids are collected before the per-purchase events are sent: a
                // subscription pass keeps its own for the in-app pass that follows it, which hands
                // both to `processCanceledPurchases` with the current context.
                    appConfig.contextRef.get()?.also { context ->
                        val inApp = mutableListOf<String>()
                        val subs = if (productType == INAPP) currentSubOrderIds else mutableListOf()

                        purchases.forEach {
                            it.orderId?.also { orderId ->
                                when (productType) {
                                    INAPP -> inApp.add(orderId)
                                    SUBS -> subs.add(StatsUtils.makeSubEventFromOrderId(orderId).orderId)
                                }
                            }
                        }

                        if (productType == SUBS) currentSubOrderIds = subs
                        else StatsUtils.processCanceledPurchases(
                            context,
                            inApp,
                            subs
                        )
                    }

                // With no subscriptions there is no 'last purchase' to trigger the in-app pass
                // below, so it is started here instead.
                if (purchases.isEmpty() && productType == SUBS)
                    queryPurchases(INAPP)

                // Each purchase is looked up by its productId, and its event is sent only after
                // that lookup answers.
                purchases.forEach { purchase ->
                    val purchaseJson = JSONObject(purchase.originalJson)

                    val productId = purchaseJson.getString("productId")

                    queryProductDetails(productId, productType) { details, productDetails ->

                        val detailsJson: Any? = details?.let { if (it.size > 1) JSONArray(it.distinct()) else it.distinct().firstOrNull() }
                        // Details become a JSON array when more than one distinct entry exists,
                        // else the single object; a failed lookup puts null under "details".
                        val eventParams = EventParams { params ->
                            params.put("billing-sdk", StatsUtils.BILLING_SDK_VERSION)
                            params.put("purchase", purchaseJson)
                            params.put("details", detailsJson)
                        }

                        // True for the purchase at the final index; for example, with three
                        // purchases only the one at index 2 qualifies.
                        val isLastPurchase = purchases.lastIndexOf(purchase) == purchases.size - 1

                        // Only the final in-app purchase passes `true` as the last `dispatchEvent`
                        // argument; every other event passes `false`.
                        val dryDispatch = productType == INAPP && isLastPurchase

                        // Chains the in-app pass once the last subscription's details arrive.
                        if (productType == SUBS && isLastPurchase)
                            queryPurchases(INAPP)

                        // Events are skipped silently if the context held by `appConfig` is gone.
                        appConfig.contextRef.get()?.also { context ->

                            PelririxStats.dispatchEvent(
                                context, bIAP, mapOf("purchase-current" to eventParams, "gp-country" to (appConfig.prefs.getString("user_billing_country_code", "") ?: "")), dryDispatch
                            )

                            if (productType == SUBS)
                                StatsUtils.processSubEvent(context, purchase.orderId)

                        }
                    }
                }
            }
        }
    }

    /**
     * The listener for new purchases: each purchase's product is looked up as a subscription first
     * and as an in-app product only when that lookup finds nothing.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        ALog.d { "onPurchasesUpdated" }
        val bIAP = InternalEventKey.PURCHASE_UPDATE

        // Errors and empty or null lists are ignored entirely.
        if (result.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty()) {
            purchases.forEach {

                try {
                    val purchaseJson = JSONObject(it.originalJson)
                    val productId = purchaseJson.getString("productId")

                    // A null result (failed query) stops handling of this purchase; only an empty
                    // result triggers the in-app lookup.
                    queryProductDetails(productId, SUBS) { details, productDetails ->

                        if (details == null) return@queryProductDetails

                        if (details.isEmpty()) {
                            queryProductDetails(productId, INAPP) { inAppDetails, inAppProductDetails ->

                                if (inAppDetails != null) {

                                    // An empty in-app lookup puts null under "details".
                                    val detailsJson = if (inAppDetails.size > 1) JSONArray(inAppDetails.distinct()) else inAppDetails.distinct().firstOrNull()
                                    val eventParams = EventParams { params ->
                                        params.put("purchase", purchaseJson)
                                        params.put("details", detailsJson)
                                    }

                                    appConfig.contextRef.get()?.also { context ->

                                        ALog.d { "onPurchasesUpdated: in app purchase" }

                                        PelririxStats.dispatchEvent(
                                            context, bIAP, mapOf("billing-sdk" to StatsUtils.BILLING_SDK_VERSION, "gp-country" to (appConfig.prefs.getString("user_billing_country_code", "") ?: ""), "purchase-update" to eventParams)
                                        )

                                        // The order id falls back to an empty string here, while
                                        // `insertIapEventFromOrderId` below gets the raw, possibly
                                        // null, id.
                                        billingLaunchInfos.forEach { billingLaunchInfo ->

                                            val orderId = it.orderId ?: ""

                                            val dispatcherApp = BillingDispatcher(inAppProductDetails, orderId, appConfig.prefs.getString("user_billing_country_code", "") ?: "", BillingAction.Purchase, billingLaunchInfo.offerToken)
                                            dispatcherApp.dispatchPurchase()
                                        }

                                        StatsUtils.insertIapEventFromOrderId(context, it.orderId)

                                    }
                                }
                            }

                        } else {

                            // Non-empty subscription details mean the purchase is a subscription:
                            // an update event is sent, one dispatcher call is made per launch
                            // info, and a sub event is stored.
                            appConfig.contextRef.get()?.also { context ->

                                val detailsJson = if (details.size > 1) JSONArray(details.distinct()) else details.distinct().first()
                                val eventParams = EventParams { params ->
                                    params.put("purchase", purchaseJson)
                                    params.put("details", detailsJson)
                                }

                                ALog.d { "onPurchasesUpdated: sub purchased" }

                                PelririxStats.dispatchEvent(
                                    context, bIAP, mapOf("billing-sdk" to StatsUtils.BILLING_SDK_VERSION, "gp-country" to (appConfig.prefs.getString("user_billing_country_code", "") ?: ""), "purchase-update" to eventParams)
                                )

                                billingLaunchInfos.forEach { billingLaunchInfo ->

                                    val orderId = it.orderId ?: ""

                                    val dispatcherSub = BillingDispatcher(productDetails, orderId, appConfig.prefs.getString("user_billing_country_code", "") ?: "", BillingAction.Subscription, billingLaunchInfo.offerToken)
                                    dispatcherSub.dispatchPurchase()
                                }

                                // Blank or missing order ids store no sub event.
                                it.orderId?.also { orderId ->
                                    if (orderId.isNotBlank()) {
                                        val subEvent = StatsUtils.makeSubEventFromOrderId(orderId)

                                        // The insert runs off the calling thread in a new IO
                                        // scope; nothing waits for it.
                                        CoroutineScope(Dispatchers.IO).launch {
                                            StatsUtils.insertSubEvent(context, subEvent)
                                        }
                                    }
                                }
                            }
                        }
                    }

                } catch (e: Exception) { ALog.e { e.message ?: "onPurchasesUpdated: exception" } }
            }
        }
    }

    /**
     * Safe to call repeatedly: the first call creates config and client, and later calls either
     * reuse a ready client or rebuild one.
     */
    fun init(context: Context) {
        if (billingClient == null) {
            // Reuses the process-wide config when present, so all entry points share one
            // `AppConfig`.
            appConfig = ProcessUtils.paywallConfig ?: AppConfig(context).also { ProcessUtils.paywallConfig = it }

            buildBillingClient(context)

        } else {
            // The Elvis return only guards the smart cast; the branch is reached only with a
            // non-null client.
            val cachedBillingClient = billingClient ?: return
            // A ready client skips the state check and fetches config and purchases directly.
            if (cachedBillingClient.isReady) {
                fetchBillingConfig(cachedBillingClient)
                fetchPurchasesIfDue()
                return
            }
            val billingResponseState = cachedBillingClient.connectionState
            when (billingResponseState) {
                BillingClient.ConnectionState.DISCONNECTED -> {
                    ALog.d { "initBillingClient: disconnected from client" }
                    buildBillingClient(context)
                }

                // A connection attempt is already running, so no second client is built.
                BillingClient.ConnectionState.CONNECTING ->
                    ALog.d { "initBillingClient: connecting to client" }

                BillingClient.ConnectionState.CLOSED -> {
                    ALog.d { "initBillingClient: client closed" }
                    buildBillingClient(context)
                }

                BillingClient.ConnectionState.CONNECTED -> {
                    fetchBillingConfig(cachedBillingClient)
                    fetchPurchasesIfDue()
                }

                else -> {
                    ALog.d { "initBillingClient: unknown state" }
                    buildBillingClient(context)
                }
            }
        }
    }

    /**
     * Replaces any existing client without ending its connection, then starts connecting the new
     * one; what happens on setup is handled by `BillingSetupListener`.
     */
    fun buildBillingClient(context: Context) {
        val pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().enablePrepaidPlans().build()
        billingClient =
            BillingClient.newBuilder(context)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(this)
                .build()

        billingClient?.startConnection(
            BillingSetupListener(true)
        )
    }

    /**
     * Throttles the full purchase walk to once every eight whole hours, using the timestamp stored
     * in prefs.
     */
    @JvmStatic
    fun fetchPurchasesIfDue() {
        val now = System.currentTimeMillis()
        // The -1 default means a first run always fetches, because now minus -1 is far more than
        // eight hours.
        val lastFetch = appConfig.prefs.getLong("last_fetched_purchases", -1)
        val msDiff = now - lastFetch

        //  fetch if at least 8 hours have passed since the last fetch
        val hoursDiff = msDiff / (1000 * 60 * 60)

        val pc = ProcessUtils.paywallConfig

            // Integer division truncates, so 7h59m (28,740,000 ms) gives 7 and skips, while
            // exactly 8h (28,800,000 ms) gives 8 and fetches.
            if (hoursDiff >= 8) {

                // The timestamp is saved before the query runs, so a failed query still waits
                // eight hours before retrying.
                appConfig.setLastFetchedPurchases(System.currentTimeMillis(), false)

                queryPurchases(SUBS)
            } else ALog.d { "Currently not time to fetch current & historic purchases, skipping" }
    }

    /**
     * The result is handled by `onBillingConfigResponse`; with a null client nothing is requested.
     */
    @JvmStatic
    fun fetchBillingConfig(client: BillingClient?) {
        client?.getBillingConfigAsync(
            GetBillingConfigParams.newBuilder().build(),
            onBillingConfigResponse
        )
    }

    /**
     * On an OK result with a non-null config, the country code is passed to
     * `appConfig.saveBillingCountryCode`. Event code reads it back from the
     * "user_billing_country_code" pref and uses an empty string when it is absent.
     */
    private val onBillingConfigResponse =
        BillingConfigResponseListener { billingResult, billingConfig ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                billingConfig?.run {
                    appConfig.saveBillingCountryCode(countryCode)
                }
            }
        }
}
