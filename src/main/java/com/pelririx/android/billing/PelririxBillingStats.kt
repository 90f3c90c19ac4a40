/*
 * Sets up billing stats once per main process and records paywall events. initialise starts
 * PelririxStats, puts a shared AppConfig and a BillingLifecycleObserver into ProcessUtils,
 * registers the observer with the process lifecycle, and only then sets isInitialized. Each
 * dispatch method checks that flag, builds an event from an internal key, stores it on a
 * background coroutine and sends the key name to Firebase. setBillingLaunchInfos reaches
 * BillingManager through the observer kept in ProcessUtils.
 */
package com.pelririx.android.billing

import android.app.Application
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import app.billing.BillingManager
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.exceptions.InitException
import com.pelririx.logging.sdk.ALog
import com.pelririx.logging.sdk.AdbLoggingController
import app.config.AppConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.lifecycle.BillingLifecycleObserver
import app.lifecycle.insertEventCoroutine
import app.lifecycle.ProcessUtils
import startup.initialiseComponents

public object PelririxBillingStats {

    public const val TAG = "Billing"
    /**
     * Volatile so dispatch calls on any thread see the value that initialise sets after every
     * setup step.
     */
    @Volatile public var isInitialized = false

    public fun dispatchPaywallShownEvent(context: Context) {
        // Dispatching before initialise throws instead of dropping the event.
        if (!isInitialized) {
            throw InitException("Please call initialise() before calling this dispatch function")
        }
        val key = InternalEventKey.IAS_PAYWALL_SHOWN
        val paywallShown = StatsUtils.makeEvent(key.printableName, null)
        // The insert runs in a new Default-dispatcher scope and is not awaited, so the Firebase
        // call below goes out without waiting for storage.
        CoroutineScope(Dispatchers.Default).launch(block = insertEventCoroutine(context, paywallShown))
        PelririxStats.sendFirebaseEvent(key.name)
    }

    public fun dispatchPaywallNoSubscriptionEvent(context: Context) {
        if (!isInitialized) {
            throw InitException("Please call initialise() before calling this dispatch function")
        }
        val key = InternalEventKey.IAS_PAYWALL_NO_SUBSCRIBE
        val paywallNoSubscribe =
            StatsUtils.makeEvent(key.printableName, null)
        CoroutineScope(Dispatchers.Default).launch(block = insertEventCoroutine(context, paywallNoSubscribe))
        PelririxStats.sendFirebaseEvent(key.name)
    }

    /**
     * Synchronized so two concurrent callers cannot both pass the isInitialized check and register
     * a second observer.
     */
    @Synchronized
    public fun initialise(application: Application, acId: String? = null, apId: String? = null) {
        val context = application.applicationContext ?: throw IllegalArgumentException("Context is null")
        AdbLoggingController.setConsumerType(AdbLoggingController.ConsumerType.LIBRARY)
        // Calls from any other process return without setting isInitialized, so dispatch calls
        // there will throw.
        if (ProcessUtils.currentProcessName() != context.applicationContext.packageName) {
            ALog.d {
                "Not main process, returning"
            }
            return
        }
        if (isInitialized) {
            return
        }
        PelririxStats.initialise(application, acId, apId)

        // An AppConfig already held by ProcessUtils is kept, not replaced.
        if (ProcessUtils.paywallConfig == null) {
            ProcessUtils.paywallConfig = AppConfig(context)
        }
        val paywallHandler = BillingLifecycleObserver(context)
        ProcessUtils.paywallHandler = paywallHandler
        // The observer is stored in ProcessUtils before it is registered, so setBillingLaunchInfos
        // can find it.
        ProcessLifecycleOwner.get().lifecycle.addObserver(paywallHandler)

        initialiseComponents(context)

        // Set last, so if any earlier step throws, the flag stays false and a later initialise
        // call runs the setup again.
        isInitialized = true
    }

    public fun setBillingLaunchInfos(billingLaunchInfos: List<BillingLaunchInfo?>) {
        // Does nothing while ProcessUtils holds no observer.
        ProcessUtils.paywallHandler?.also { paywallHandler ->
            // Launch infos are only stored once a billing connection exists
            val billingConnection = paywallHandler.billingConnection ?: return
            BillingManager.billingLaunchInfos = billingLaunchInfos.filterNotNull()
        }
    }
}
