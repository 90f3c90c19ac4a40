/*
 * Drives the Play in-app update process for the whole app as a single instance, created by
 * initialize and fetched with getInstanceOrThrow. checkUpdateAvailability combines
 * InAppUpdateConfig with a time throttle from InAppUpdatePreferences, queries Play and reports
 * states to the registered listeners. An Available state leaves the Play info in pendingUpdateInfo
 * for startUpdateFlow to consume. Play install-state events arrive through installStateListener,
 * which is hooked while at least one listener is registered and forwards download progress and
 * completion. Log points go through InAppUpdateLogHelper, tagged with the type of the flow started
 * last.
 */
package com.calldorado.inappupdate

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.util.Log
import androidx.work.WorkManager
import com.calldorado.inappupdate.notification.NotificationManager
import com.calldorado.inappupdate.notification.WorkerScheduler
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Manages the Google Play In-App Update flow.
 **/
public class InAppUpdateManager(context: Context) {

    /**
     * Set only when an update is reported Available and cleared by startUpdateFlow, so each
     * Available report can start at most one flow.
     */
    private var pendingUpdateInfo: AppUpdateInfo? = null
    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(context)
    private val preferences = InAppUpdatePreferences(context)
    /**
     * Iteration runs over a snapshot, so a listener that removes itself during dispatch does not
     * disturb the loop.
     */
    private val listeners = CopyOnWriteArrayList<(InAppUpdateState) -> Unit>()
    private val versionCode = context.getVersionCode()
    private val logHelper = InAppUpdateLogHelper(context, versionCode)
    /**
     * The last Play install state seen, kept to spot the start of a download and to replay to
     * listeners added later.
     */
    private var lastInstallState: InstallState? = null
    /**
     * Null until startUpdateFlow runs; while it is null, download and install log points are
     * skipped.
     */
    private var activeUpdateType: InAppUpdateType? = null

    private fun calculateUpdatePercent(info: AppUpdateInfo): Int {
        // Ratio of bytes downloaded to bytes to download as a truncated percentage, capped at 100. For example, 30 and 120
        // give 25, while 130 and 120 give 108, which is returned as 100.
        val percent = (info.bytesDownloaded().toDouble() / info.totalBytesToDownload() * 100).toInt()
        return if (percent > 100) 100 else percent
    }

    private fun calculateInstallPercent(state: InstallState): Int {
        val percent = (state.bytesDownloaded().toDouble() / state.totalBytesToDownload() * 100).toInt()
        return if (percent > 100) 100 else percent
    }

    private fun dispatchInstallState(
        state: InstallState,
        listeners: List<(InAppUpdateState) -> Unit>
    ) {
        if (state.installStatus() == InstallStatus.DOWNLOADING) {
            // Compares with the previous state, so the downloading log point fires once when a
            // download begins rather than on every progress event.
            if (lastInstallState?.installStatus() != InstallStatus.DOWNLOADING) {
                Log.d("InAppUpdateManager", "In-App Update started downloading")
                activeUpdateType?.let {
                    logHelper.logDownloading(it)
                }
            }
            val downloadPercent: Int = calculateInstallPercent(state)
            Log.d("InAppUpdateManager", "In-App Update download progress: $downloadPercent")
            for (listener in listeners) {
                listener(InAppUpdateState.Downloading(downloadPercent))
            }
        } else if (state.installStatus() == InstallStatus.DOWNLOADED) {
            Log.d("InAppUpdateManager", "In-App Update download complete")
            for (listener in listeners) {
                listener(InAppUpdateState.Downloaded)
            }
        }
        else if (state.installStatus() == InstallStatus.INSTALLING) {
            Log.d("InAppUpdateManager", "In-App Update started installing")
            activeUpdateType?.let {
                logHelper.logInstalling(it)
            }
        }
        // Recorded for every status, including ones not forwarded, so the transition check and the
        // replay see the latest one.
        lastInstallState = state
    }

    private val installStateListener = InstallStateUpdatedListener { state ->
        dispatchInstallState(state, listeners)
    }

    /**
     * Add In-App Update state listener.
     */
    fun addStateListener(listener: (InAppUpdateState) -> Unit) {
        // A listener already present, by equality, is ignored, so adding it twice neither
        // duplicates events nor replays state.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            lastInstallState?.let {
                // Replays the last install state only to the new listener, so a listener that
                // registers mid-download gets progress at once.
                dispatchInstallState(it, listOf(listener))
            }
            // installStateListener is registered only when the list grows from empty
            // to one. removeStateListener unregisters it when the list empties again.
            if (listeners.size == 1) {
                Log.d("InAppUpdateManager", "registered In-App Update state change listener")
                appUpdateManager.registerListener(installStateListener)
            }
        }
    }

    /**
     * Check Firebase Remote Config and query Google Play to see if an update should be initiated.
     */
    fun checkUpdateAvailability() {
        // Without a usable config, listeners hear nothing, not even NotAvailable.
        val config = InAppUpdateConfig.loadFromRemoteConfig(versionCode) ?: return

        val useImmediate = config.isImmediateEnabledForVersion()
        val useFlexible = config.isFlexibleEnabledForVersion()

        Log.d("InAppUpdateManager", "Remote config: use immediate update = $useImmediate")
        Log.d("InAppUpdateManager", "Remote config: use flexible update = $useFlexible")

        if (useFlexible) {
            val lastDisplayed = preferences.getLastDisplayedTimestamp()
            val currentTimestamp = preferences.getCurrentTimestamp()
            // A last timestamp later than now is treated as 0, so the elapsed time becomes the
            // current timestamp itself. With 72 hours configured and a display 10 hours ago,
            // 36,000,000 ms have passed and 223,200,000 remain, so the method returns. This return
            // also skips immediate updates when both types apply.
            val msSinceLastDisplayed = currentTimestamp - if (currentTimestamp < lastDisplayed) 0L else lastDisplayed
            if (msSinceLastDisplayed < config.getFlexibleIntervalMillis()) {
                val msUntilNextCheck: Long = config.getFlexibleIntervalMillis() - msSinceLastDisplayed
                Log.d("InAppUpdateManager", "Milliseconds since last in-app update displayed: $msSinceLastDisplayed")
                Log.d("InAppUpdateManager", "Milliseconds until next in-app update check: $msUntilNextCheck")
                return
            }
        }
        if (useImmediate || useFlexible) {
            // The Play result arrives later in a callback. An existing download is reported before
            // availability, so a finished download yields Downloaded rather than a new offer.
            appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
                if (info.installStatus() == InstallStatus.DOWNLOADED) {
                    Log.d("InAppUpdateManager", "In-App Update downloaded")
                    for (listener in listeners) {
                        listener(InAppUpdateState.Downloaded)
                    }
                } else if (info.installStatus() == InstallStatus.DOWNLOADING) {
                    Log.d("InAppUpdateManager", "In-App Update downloading")
                    val downloadPercent: Int = calculateUpdatePercent(info)
                    for (listener in listeners) {
                        listener(InAppUpdateState.Downloading(downloadPercent))
                    }
                } else if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    // Immediate wins when both types apply, which the config allows only at the
                    // single version where the two ranges touch.
                    if (useImmediate) {
                        Log.d("InAppUpdateManager", "In-App Update (Immediate) available")
                        pendingUpdateInfo = info
                        for (listener in listeners) {
                            listener(InAppUpdateState.Available(InAppUpdateType.IMMEDIATE))
                        }
                    } else if (useFlexible) {
                        Log.d("InAppUpdateManager", "In-App Update (Flexible) available")
                        pendingUpdateInfo = info
                        for (listener in listeners) {
                            listener(InAppUpdateState.Available(InAppUpdateType.FLEXIBLE))
                        }
                    }
                }
            }
        } else {
            // NotAvailable is sent only when neither type applies; when Play reports no update,
            // nothing is sent.
            for (listener in listeners) {
                listener(InAppUpdateState.NotAvailable)
            }
        }
    }

    /**
     * Complete DOWNLOADED update.
     */
    fun completeUpdate() {
        appUpdateManager.completeUpdate()
    }

    fun onUpdateInstallRequested() {
        // Stamping now restarts the flexible interval checked in checkUpdateAvailability.
        preferences.setLastDisplayedTimestamp(preferences.getCurrentTimestamp())
        NotificationManager.getInstance().cancelUpdateNotification()
    }

    fun logUpdateNotification(updateType: InAppUpdateType) {
        logHelper.logNotification(updateType)
    }

    fun logUpdateFailed(updateType: InAppUpdateType) {
        logHelper.logFailed(updateType)
    }

    /**
     * Remove In-App Update state listener.
     */
    fun removeStateListener(listener: (InAppUpdateState) -> Unit) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
            if (listeners.isEmpty()) {
                Log.d("InAppUpdateManager", "unregistered In-App Update state change listener")
                appUpdateManager.unregisterListener(installStateListener)
            }
        }
    }

    /**
     * Show the In-App Update request dialog for the pending update.
     *
     * @param activity Activity that receives the update flow result
     * @param type Type of the In-App Update to start
     */
    fun startUpdateFlow(activity: Activity, type: InAppUpdateType) {
        // Requires an earlier Available report from checkUpdateAvailability on this instance.
        if (pendingUpdateInfo == null) {
            return // update was not available
        }
        try {
            Log.d("InAppUpdateManager", "Showing In-App Update request dialog")
            // Remembered so later download and install events log under this type.
            activeUpdateType = type
            logHelper.logDialog(type)
            // The request code comes from the type, which is how onActivityResult in
            // InAppUpdateActivity tells the two flows apart.
            appUpdateManager.startUpdateFlowForResult(
                /* appUpdateInfo = */ pendingUpdateInfo!!,
                /* appUpdateType = */ type.appUpdateType,
                /* activity = */ activity,
                /* requestCode = */ type.requestCode
            )
        } catch (e: IntentSender.SendIntentException) {
            Log.d("InAppUpdateManager", "Starting in-app update failed with error: ${e.message}")
        } finally {
            // Cleared even on failure, so a retry needs a new availability check.
            pendingUpdateInfo = null
        }
    }

    public companion object {

        @Volatile
        private var instance: InAppUpdateManager? = null

        /**
         * Get an initialized [InAppUpdateManager].
         *
         * @return Initialized [InAppUpdateManager]
         * @throws Exception Thrown when [InAppUpdateManager] was not initialized using [initialize] before it is used
         */
        @Synchronized
        public fun getInstanceOrThrow(): InAppUpdateManager {
            if (instance == null) {
                throw Exception("InAppUpdateManager not initialized yet")
            } else {
                return instance!!
            }
        }

        /**
         * Initialize InAppUpdateManager.
         *
         * @param applicationContext Android application context
         */
        public fun initialize(applicationContext: Context) {
            // Repeated calls after the instance exists return at once. Notification and
            // WorkerScheduler setup and scheduling run before the instance is assigned, so
            // getInstanceOrThrow still throws during that time.
            if (instance != null) return
            NotificationManager.initialize(applicationContext)
            with (WorkerScheduler) {
                initialize(applicationContext, WorkManager.getInstance(applicationContext))
                getInstance().schedule()
            }
            synchronized(this) {
                instance = InAppUpdateManager(applicationContext)
            }
        }
    }
}
