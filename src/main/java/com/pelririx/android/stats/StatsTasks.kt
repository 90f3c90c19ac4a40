/*
 * The work that PelririxStats launches off the caller's thread: each task stores its event and
 * then sends it on, to the stats server, to the analytics relay or both.
 */
package com.pelririx.android.stats

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import app.bundle.BundleUtils
import app.stats.sync.recordBillingEvent
import app.stats.sync.runFirebaseEvent
import com.pelririx.android.stats.ads.AdImpressionProvider
import com.pelririx.android.stats.billing.BillingProvider
import com.pelririx.android.stats.events.Event
import com.pelririx.android.stats.events.InternalEventKey
import kotlinx.coroutines.delay
import network.ParamsBuilder

/**
 * How often the wait for the caller-id SDK's client id looks at the preferences.
 */
internal const val CDO_CLID_POLL_MS = 500L

internal suspend fun dispatchAdImpressionTask(provider: AdImpressionProvider) {
    val event = StatsUtils.makeEvent(
        "av_ad_impression",
        mapOf("value" to provider.value, "currency" to provider.currency, "ad_platform" to provider.adPlatform)
    )
    StatsUtils.insertEvent(PelririxStats.applicationContext, event)
}

internal suspend fun dispatchBillingEventTask(provider: BillingProvider) = recordBillingEvent(provider)

internal suspend fun dispatchAdClickedTask(event: Event) {
    StatsUtils.insertEvent(PelririxStats.applicationContext, event)
    PelririxStats.onAdClicked()
}

internal suspend fun dispatchAdViewedTask(event: Event) {
    StatsUtils.insertEvent(PelririxStats.applicationContext, event)
    PelririxStats.onAdViewed()
}

internal suspend fun dispatchCustomRevenueWithValueTask(event: Event, eventName: String, eventValue: Double, eventCurrency: String) {
    StatsUtils.insertEvent(PelririxStats.applicationContext, event)
    PelririxStats.onCustomRevenueOccurred(eventName, eventValue, eventCurrency)
}

internal suspend fun dispatchCustomRevenueTask(event: Event, eventName: String) {
    StatsUtils.insertEvent(PelririxStats.applicationContext, event)
    PelririxStats.onCustomRevenueOccurred(eventName)
}

/**
 * Stores the event, then relays it; when it is to go out at once, the stored events are sent to
 * the stats server first.
 */
internal suspend fun dispatchEventTask(
    context: Context,
    event: Event,
    shouldDispatchImmediately: Boolean?,
    eventKey: InternalEventKey,
    params: Map<String, Any?>?
) {
    StatsUtils.insertEvent(context, event)
    if (shouldDispatchImmediately == true) {
        runFirebaseEvent(context, eventKey, params ?: emptyMap())
    } else {
        PelririxStats.sendFirebaseEvent(eventKey.name, BundleUtils.fillBundle(Bundle(), params))
    }
}

/**
 * Waits until the caller-id SDK's client id has arrived, then sets up the requests.
 */
internal suspend fun initialiseCdoIdTask(prefs: SharedPreferences, acId: String?, apId: String?) {
    while (!prefs.getBoolean("is_cdo_clid_received", false)) {
        delay(CDO_CLID_POLL_MS)
    }
    StatsUtils.initRequests(PelririxStats.applicationContext, acId, apId)
    PelririxStats.sdkState = PelririxStats.SdkState.INITIALISED
}

internal suspend fun dispatchAttributionDataTask(context: Context, event: Event) {
    StatsUtils.insertEvent(context, event)
    StatsUtils.sendStatsRequest(context)
}

internal suspend fun reportPurchaseTask(params: ParamsBuilder) {
    val context = PelririxStats.applicationContext
    StatsUtils.insertEvent(
        context,
        StatsUtils.makeEvent(InternalEventKey.PURCHASE_UPDATE.printableName, mapOf("purchase-update" to params))
    )
    StatsUtils.sendStatsRequest(context)
}
