/*
 * Public entry point of the stats library: one shared object that checks caller input on the
 * calling thread and then launches a task function on Dispatchers.Default, so the caller never
 * waits for delivery. initialise() must run first in the app's main process. It records the
 * application context, stores optional ids in preferences and moves sdkState forward. Most
 * dispatch methods throw InitException while sdkState is still NOT_INITIALISED. A second path
 * relays analytics events to a consumer callback: sendFirebaseEvent() caches events until
 * listenToFirebaseEvents() registers a callback, then replays the cache in order ahead of each new
 * event, and the ad click, view and custom-revenue hooks feed their qualifying events into that
 * relay.
 */
package com.pelririx.android.stats

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.core.content.edit
import com.pelririx.android.stats.ads.AdImpressionProvider
import com.pelririx.android.stats.ads.CustomImpressionProvider
import com.pelririx.android.stats.billing.BillingProvider
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.exceptions.AdUnitException
import com.pelririx.android.stats.exceptions.InitException
import com.pelririx.android.stats.firebase.getRelevantAdClickedEvents
import com.pelririx.android.stats.firebase.getRelevantAdViewedEvents
import com.pelririx.android.stats.firebase.getRelevantCustomRevenueOccurredEvents
import com.pelririx.android.stats.lifecycle.PelririxActivityLifecycleTracker
import com.pelririx.logging.sdk.ALog
import com.pelririx.logging.sdk.AdbLoggingController
import network.ParamsBuilder
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object PelririxStats {
	const val TAG = "PelririxStats"


	/**
	 * Volatile so a state written by initialise() is visible to dispatch calls on other threads.
	 * The dispatch methods reject only NOT_INITIALISED, so calls made while the state is
	 * WAITING_FOR_CDO_ID pass their checks.
	 */
	@Volatile
	var sdkState = SdkState.NOT_INITIALISED

	/**
	 * Assigned at the start of every initialise() call, even in a non-main process. Reading it
	 * before any initialise() call throws UninitializedPropertyAccessException, which
	 * listenToFirebaseEvents() and the on* hooks would hit.
	 */
	lateinit var applicationContext: Context

	/* Firebase helper related state */
	private var firebaseEventCallback: ((eventName: String, bundle: Bundle?) -> Unit)? = null
	/**
	 * Holds events sent before a callback exists, in arrival order; only
	 * processEarlyFirebaseEvents() empties it.
	 */
	private val earlyFirebaseEventsList: MutableList<Pair<String, Bundle?>> = arrayListOf()


	/**
	 * Dispatch implemented ad impression record event
	 *
	 * @param adImpressionProvider impression data provided from client consuming this library
	 */
	fun dispatchAdImpressionEvent(adImpressionProvider: AdImpressionProvider?) {
		// requireNotNull throws IllegalArgumentException on the caller's thread; this overload has
		// no init-state check.
		requireNotNull(adImpressionProvider) {
			"Ad Impression Provider is null"
		}
		// A new scope is created per call and nothing is returned, so the caller cannot await or
		// observe the task's outcome.
		CoroutineScope(Dispatchers.Default).launch {
			dispatchAdImpressionTask(adImpressionProvider)
		}
	}

	/**
	 * Dispatch implemented billing event for the client
	 *
	 * @param billingProvider implemented billing provider for the client consuming this library
	 */
	fun dispatchBillingEvent(billingProvider: BillingProvider?) {
		requireNotNull(billingProvider) {
			"Billing Provider is null"
		}
		CoroutineScope(Dispatchers.Default).launch {
			dispatchBillingEventTask(billingProvider)
		}
	}


	/**
	 * Dispatch custom currency ad impression event
	 *
	 * @param value numeric amount generated from the ad impression
	 * @param currency currency of the numeric amount
	 * @param adPlatform ad network or ad impression source
	 */
	fun dispatchAdImpressionEvent(value: Double?,
	                              currency: String?,
	                              adPlatform: String? = ""
	) {

		requireNotNull(value) {
			"Value argument is null"
		}

		requireNotNull(currency) {
			"Currency argument is null"
		}

		// A null adPlatform becomes "", so the provider never receives null there.
		dispatchAdImpressionEvent(CustomImpressionProvider(
				value,
				currency,
				adPlatform = adPlatform?:""
		))
	}

	/**
	 * Dispatch custom currency ad impression event
	 *
	 * @param value numeric amount generated from the ad impression
	 * @param currency currency of the numeric amount
	 */
	fun dispatchAdImpressionEvent(value: Double?, currency: String?) {
		requireNotNull(value) {
			"Value argument is null"
		}

		requireNotNull(currency) {
			"Currency argument is null"
		}
		// Calls with exactly two arguments resolve to this overload rather than the three-argument
		// one, because Kotlin prefers the candidate that needs no default values; the provider is
		// then built without an adPlatform.
		dispatchAdImpressionEvent(CustomImpressionProvider(value,currency))

	}

	/**
	 * Dispatch implemented event for ad clicked
	 *
	 * @param adUnitId ad unit id
	 */
	@Throws(InitException::class)
	fun dispatchAdClickedEvent(adUnitId: String?) {

		if (sdkState == SdkState.NOT_INITIALISED) {
			throw InitException("Please call initialise() before calling dispatchAdClickedEvent()")
		}

		// The exception is caught and logged on the spot, so the caller never sees an exception
		// for a missing ad unit, and execution continues to build and launch the event.
		if (adUnitId == null || adUnitId.isEmpty()) {
			try {
				throw AdUnitException("Ad unit string cannot be null or empty")
			} catch (e: AdUnitException) {
				ALog.e { e.message?: "dispatchAdViewedEvent: AdUnitException" }
			}
		}


		// The "adunit" parameter carries adUnitId exactly as given.
		val event = StatsUtils.makeEvent(InternalEventKey.AD_CLICKED.printableName, mapOf(Pair("adunit", adUnitId)))

		CoroutineScope(Dispatchers.Default).launch {
			dispatchAdClickedTask(event)
		}
	}

	/**
	 * Dispatch implemented event for ad viewed
	 *
	 * @param adUnitId ad unit id
	 */
	@Throws(InitException::class)
	fun dispatchAdViewedEvent(adUnitId: String?) {

		if (sdkState == SdkState.NOT_INITIALISED) {
			throw InitException("Please call initialise() before calling dispatchAdViewedEvent()")
		}

		if (adUnitId == null || adUnitId.isEmpty()) {
			try {
				throw AdUnitException("Ad unit string cannot be null or empty")
			} catch (e: AdUnitException) {
				ALog.e { e.message?: "dispatchAdViewedEvent: AdUnitException" }
			}
		}

		val event = StatsUtils.makeEvent(InternalEventKey.AD_VIEWED.printableName, mapOf(Pair("adunit", adUnitId)))


		CoroutineScope(Dispatchers.Default).launch {
			dispatchAdViewedTask(event)
		}
	}

	/**
	 * Dispatch implemented event for custom event occurred
	 *
	 * @param eventName event name
	 * @param eventValue event value
	 * @param eventCurrency event currency
	 */
	@Throws(Exception::class)
	fun dispatchCustomRevenueEvent(eventName: String?, eventValue: Double?, eventCurrency: String?) {

		if (sdkState == SdkState.NOT_INITIALISED) {
			throw InitException("Please call initialise() before calling dispatchEvent()")
		}

		// Checks run in a fixed order (name, then currency, then value), and the first failing
		// check throws IllegalArgumentException before anything is launched.
		if (eventName.isNullOrBlank()) {
			throw IllegalArgumentException("Event name should not be null or blank")
		}
		if (!StatsUtils.isValidForm(eventName)) {
			throw IllegalArgumentException("Event name should contain only uppercase letters (A-Z), digits (0-9), and underscores (_)")
		}
		if (!StatsUtils.isWithin255CharLength(eventName)) {
			throw IllegalArgumentException("Event name should not be longer then 256 chars")
		}


		if (eventCurrency.isNullOrBlank()) {
			throw IllegalArgumentException("Event currency should is null or blank")
		}
		if (!StatsUtils.isThreeLetters(eventCurrency)) {
			throw IllegalArgumentException("Event currency should be 3 letters!")
		}
		if (!StatsUtils.isValidCurrency(eventCurrency)) {
			throw IllegalArgumentException("Unknown currency, please use a valid currency!")
		}


		// isNaN() rejects only NaN; positive or negative infinity passes this check.
		if (eventValue == null || eventValue.isNaN()) {
			throw IllegalArgumentException("Event value is null or not a number")
		}


		// Locale.ROOT keeps uppercasing independent of the device locale, so a Turkish locale
		// cannot turn "i" into a dotted capital. The event carries the uppercased name and
		// currency.
		val event = StatsUtils.makeCustomRevenueEvent(eventName.uppercase(Locale.ROOT),eventValue,eventCurrency.uppercase(Locale.ROOT))

		CoroutineScope(Dispatchers.Default).launch {
			// The task receives both the built event and the raw arguments as the caller passed
			// them, before uppercasing.
			dispatchCustomRevenueWithValueTask(event,eventName,eventValue,eventCurrency)
		}
	}

	/**
	 * Dispatch implemented event for custom event occurred
	 *
	 * @param eventName event name
	 */
	@Throws(Exception::class)
	fun dispatchCustomRevenueEvent(eventName: String?) {

		if (sdkState == SdkState.NOT_INITIALISED) {
			throw InitException("Please call initialise() before calling dispatchEvent()")
		}


		// Only null is rejected here; an empty or blank name goes on to StatsUtils.isValidForm().
		if (eventName == null) {
			throw IllegalArgumentException("EventName is null")
		}
		if (!StatsUtils.isValidForm(eventName)) {
			throw IllegalArgumentException("Event name should contain only uppercase letters (A-Z), digits (0-9), and underscores (_)")
		}
		if (!StatsUtils.isWithin255CharLength(eventName)) {
			throw IllegalArgumentException("Event name should not be longer then 256 chars")
		}

		val event = StatsUtils.makeCustomRevenueEvent(eventName.uppercase(Locale.ROOT))

		CoroutineScope(Dispatchers.Default).launch {
			dispatchCustomRevenueTask(event,eventName)
		}
	}


	/**
	 * Dispatch implemented event
	 *
	 * @param context Context
	 * @param eventName Event name (See: InternalEventKey enum)
	 * @param optionalParams Optional params for event
	 * @param shouldDispatchImmediately Whether the event should be dispatched immediately
	 */
	fun dispatchEvent(
		context: Context?,
		eventName: InternalEventKey?,
		optionalParams: Map<String, Any?>? = null,
		shouldDispatchImmediately: Boolean? = true
	) {
		// Unlike the other dispatch methods, this one checks its arguments before the init state.
		if (context == null) {
			throw IllegalArgumentException("Context is null")
		}

		if (eventName == null) {
			throw IllegalArgumentException("EventName is null")
		}

		if (sdkState == SdkState.NOT_INITIALISED) {
			throw InitException("Please call initialise() before calling dispatchEvent()")
		}

		val event = StatsUtils.makeEvent(eventName.printableName, optionalParams)

		CoroutineScope(Dispatchers.Default).launch {
			// shouldDispatchImmediately is forwarded as received, so an explicit null reaches the
			// task unchanged.
			dispatchEventTask(
				context,
				event,
				shouldDispatchImmediately,
				eventName!!,
				optionalParams
			)
		}
	}

	/**
	 * Synchronized on the object, so two concurrent calls cannot both pass the sdkState check and
	 * initialise twice.
	 */
	@Synchronized
	fun initialise(
		application: Application,
		acId: String? = null,
		apId: String? = null
	) {
		applicationContext = application.applicationContext
		AdbLoggingController.setConsumerType(AdbLoggingController.ConsumerType.LIBRARY)

		val processName = StatsUtils.getProcessName()
		val applicationId = StatsUtils.getApplicationId(applicationContext)

		// In any process whose name differs from the application id, this return leaves sdkState
		// at NOT_INITIALISED. In those processes the dispatch methods throw InitException, and no
		// lifecycle tracker is registered.
		if (processName != applicationId) {
			// Only the main process initialises the SDK
			ALog.d { "Not main process, returning" }
			return
		}

		// Repeated calls in the main process stop here, so stored ids are not rewritten and the
		// lifecycle tracker is registered only once.
		if (sdkState != SdkState.NOT_INITIALISED) {
			return
		}

		val prefs = StatsUtils.prefs(applicationContext).prefs

		// Store the given ids in prefs
		if (acId != null) {
			// Each id is written only when non-null, so passing null keeps whatever value was
			// stored earlier.
			prefs.edit {
				putString(
					"acid",
					acId
				)
			}
		}

		if (apId != null) {
			prefs.edit {
				putString(
					"apid",
					apId
				)
			}
		}
		// The waiting branch is taken only when StatsUtils.isCdoPResent() is true and the
		// "is_cdo_clid_received" flag is not yet true. That branch sets the waiting state and
		// defers setup to the launched task. Otherwise StatsUtils.initRequests() runs
		// synchronously and the state becomes INITIALISED.
		if (StatsUtils.isCdoPResent() &&
			!prefs.getBoolean("is_cdo_clid_received", false)) {
			sdkState = SdkState.WAITING_FOR_CDO_ID
			CoroutineScope(Dispatchers.Default).launch {
				initialiseCdoIdTask(prefs,acId,apId)
			}

		} else {
			ALog.d { "init requested" }
			StatsUtils.initRequests(applicationContext, acId, apId)
			sdkState = SdkState.INITIALISED
		}


		// Reached on both branches, so the tracker is registered even while the state is still
		// WAITING_FOR_CDO_ID.
		application.registerActivityLifecycleCallbacks(PelririxActivityLifecycleTracker())
	}


	/**
	 * Dispatches attribution data
	 *
	 * @param context context of the application
	 * @param type attribution source type
	 * @param dataMap attribution data to dispatch
	 */
	fun dispatchAttributionData(context: Context?, type: AttributionDataType?, dataMap: Map<String, Any?>?) {

		if (context == null) {
			throw IllegalArgumentException("Context is null")
		}

		if (type == null) {
			throw IllegalArgumentException("Attribution type is null")
		}

		if (dataMap == null) {
			throw IllegalArgumentException("Attribution data map is null")
		}

		val params = hashMapOf<String, Any?>()
		// This is an exhaustive when-expression over the enum, so any new AttributionDataType
		// constant needs a branch here or the code will not compile.
		val attrProvider = when(type) {
			AttributionDataType.DEFERRED_DEEP_LINK -> "appsflyer_deferred_deep_linking"
			AttributionDataType.APP_OPEN -> "appsflyer_app_open"
		}

		params["av_stats_attribution_provider"] = attrProvider
		// The caller's map is passed through StatsUtils.removeNullKeyEntriesFromMap() and nested
		// under a single key beside the provider string.
		params["av_stats_attribution_data"] = StatsUtils.removeNullKeyEntriesFromMap(dataMap)

		// This method has no init-state check, so it can launch before initialise() has run.
		val event = StatsUtils.makeEvent(InternalEventKey.AV_STATS_CONVERSION.printableName, params)

		CoroutineScope(Dispatchers.Default).launch {
			dispatchAttributionDataTask(context,event)
		}
	}


	/**
	 * Register a listener callback for foreground tracked firebase events for the consumer side.
	 * These arbitrary firebaseEventCallback are used to handle logic of the consumer
	 */
	@Suppress("unused")
	fun listenToFirebaseEvents(firebaseEventCallback: ((eventName: String, bundle: Bundle?) -> Unit)?) {
		requireNotNull(firebaseEventCallback) {
			"Firebase Event Callback is null"
		}
		// Replaces any earlier callback; only one listener is held at a time.
		this.firebaseEventCallback = firebaseEventCallback

		// Reads applicationContext, so initialise() must have run first. Retention events go
		// through sendFirebaseEvent(), which replays cached early events ahead of them. If no
		// retention event qualifies, cached events stay queued until the next sendFirebaseEvent()
		// call.
		dispatchRetentionEventsIfNeeded()
	}





	/**
	 * Send foreground analytics event with an optional bundle for the consumer consumer.
	 * Note that it needs to be consumed by the callback listenToFirebaseEvents()
	 */
	@Suppress("unused")
	@Synchronized
	fun sendFirebaseEvent(eventName: String?, bundle: Bundle? = Bundle()) {
		// A null bundle becomes an empty Bundle, so the callback always receives a non-null
		// bundle.
		val bundle = bundle ?: Bundle()

		if (eventName == null) {
			throw IllegalArgumentException("Event Name is null")
		}

		// For example, if A and B are sent before a listener exists and C is sent afterwards, the
		// callback receives A, then B, then C.
		firebaseEventCallback?.let {
			// Publish all early events and remove them from list
			processEarlyFirebaseEvents()
			it.invoke(eventName, bundle)

			if (bundle.isEmpty) {
				ALog.d { "firebase event: $eventName" }
			} else {
				ALog.d { "firebase event: $eventName with bundle: $bundle" }
			}

			return
		}

		// Cache events until a callback is registered
		earlyFirebaseEventsList.add(Pair(eventName, bundle))
	}

	private fun processEarlyFirebaseEvents() {
		if (earlyFirebaseEventsList.isEmpty()) {
			return
		}

		// Runs only from the synchronized sendFirebaseEvent(), so the callback is invoked while
		// the object's lock is held.
		for (event in earlyFirebaseEventsList) {
			val eventName = event.first
			val bundle  = event.second ?: Bundle()

			firebaseEventCallback?.invoke(event.first, bundle)

			if (bundle.isEmpty) {
				ALog.d { "firebase event (early): $eventName" }
			} else {
				ALog.d { "firebase event (early): $eventName with bundle: $bundle" }
			}

		}

		// Clear all from list
		earlyFirebaseEventsList.clear()
	}






	/**
	 * Initiate dispatch of retention events
	 */
	private fun dispatchRetentionEventsIfNeeded() {
		// Each qualifying key's key string is sent as an event name with an empty bundle.
		val eventsToFire = StatsUtils.getRelevantRetentionEvents(applicationContext)
		for (key in eventsToFire) {
			sendFirebaseEvent(key.key)
		}
	}







	/**
	 * On Ad revenue generation or click, dispatch if any event matches criteria
	 */
	internal fun onAdClicked() {
		// StatsUtils.onAdClicked() returns the revenue parameters, and
		// getRelevantAdClickedEvents() selects which events they qualify for; onAdViewed() follows
		// the same two steps.
		val revenueParams = StatsUtils.onAdClicked(applicationContext)
		val eventsToFire = getRelevantAdClickedEvents(revenueParams)
		for (key in eventsToFire) {
			sendFirebaseEvent(key.key)
		}
	}

	/**
	 * On Ad revenue generation or view, dispatch if any event matches criteria
	 */
	internal fun onAdViewed() {
		val revenueParams = StatsUtils.onAdViewed(applicationContext)
		val eventsToFire = getRelevantAdViewedEvents(revenueParams)
		for (key in eventsToFire) {
			sendFirebaseEvent(key.key)
		}
	}

	/**
	 * On any revenue generation, dispatch if any event matches criteria
	 */
	@Suppress("MemberVisibilityCanBePrivate")
	internal fun onCustomRevenueOccurred(eventName: String, eventValue: Double? = 0.0,
	                                     eventCurrency: String? = "") {

		val revenueParams = StatsUtils.onCustomRevenueOccurred(applicationContext)
		val eventsToFire = getRelevantCustomRevenueOccurredEvents(revenueParams)
		for (key in eventsToFire) {
			sendFirebaseEvent(key.key)
		}

		// Publish event with revenue value and currency params
		if(eventValue != null && eventValue != 0.0 &&
			!eventCurrency.isNullOrEmpty()) {
			val eventsBundle = Bundle()
			eventsBundle.putDouble("value", eventValue)
			eventsBundle.putString("currency", eventCurrency)
			eventsBundle.putDouble("av_revenue", eventValue)
			eventsBundle.putString("av_currency", eventCurrency)

			sendFirebaseEvent(eventName, eventsBundle)
		} else {
			sendFirebaseEvent(eventName)
		}
	}

	/**
	 * Dispatch purchase
	 *
	 * @param originalJson Original json to report
	 */
	@Throws(InitException::class, JSONException::class)
	fun reportPurchase(originalJson: String?) {

		if (sdkState == SdkState.NOT_INITIALISED) {
			throw InitException("Please call initialise() before calling dispatchAdClickedEvent()")
		}

		if (originalJson.isNullOrBlank()) {
			throw IllegalArgumentException("The originalJson should not be null or blank")
		}

		// A malformed string throws JSONException here, on the caller's thread, before anything is
		// launched.
		val purchaseObject = JSONObject(originalJson)
		val params = ParamsBuilder {

			put("purchase", purchaseObject)

			val details = listOf<Map<String, Any>>()
			val detailsArray = JSONArray()
			for (detail in details) {
				detailsArray.put(detail)
			}
			put("details", detailsArray)
		}


		CoroutineScope(Dispatchers.Default).launch {
			reportPurchaseTask(params)
		}
	}



	/**
	 * Moves forward only: NOT_INITIALISED becomes either WAITING_FOR_CDO_ID or INITIALISED inside
	 * initialise().
	 */
	enum class SdkState {
		NOT_INITIALISED,
		WAITING_FOR_CDO_ID,
		INITIALISED
	}



	/**
	 * Each constant maps to a fixed provider string in dispatchAttributionData().
	 */
	enum class AttributionDataType {
		DEFERRED_DEEP_LINK,
		APP_OPEN,
	}
}
