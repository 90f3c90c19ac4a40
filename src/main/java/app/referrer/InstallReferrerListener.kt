/*
 * Receives the outcome of an install referrer connection and turns it into a callback value: the
 * referrer string on success, or null on failure. A service disconnect gets one retry through the
 * given ReferrerFetcher, limited by its shared retryCount, before it gives up. Each failure sends
 * an analytics event, and after a successful setup the connection is closed whether reading the
 * referrer worked or not.
 */
package app.referrer

import android.content.Context
import android.os.DeadObjectException
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.logging.sdk.ALog
import kotlin.Unit

/**
 * Listener for install referrer client state changes.
 * Handles success, service unavailable, feature not supported, and dead object exceptions.
 */
class InstallReferrerListener(
    private val client: InstallReferrerClient,
    private val context: Context,
    private val callback: (String?) -> Unit,
    private val retrier: ReferrerFetcher
) : InstallReferrerStateListener {

    private companion object {
        fun featureNotSupportedMessage() = "onInstallReferrerSetupFinished: FEATURE_NOT_SUPPORTED"
        fun serviceUnavailableMessage() = "onInstallReferrerSetupFinished: SERVICE_UNAVAILABLE"
        fun referrerMessage(referrer: String?) = "onInstallReferrerSetupFinished: $referrer"
        fun deadObjectMessage(e: DeadObjectException) = e.message ?: "onInstallReferrerSetupFinished: DeadObjectException"
    }

    /**
     * retryCount belongs to ReferrerFetcher, not to this listener, so every listener shares the
     * single retry. It is raised before the fetch, so a second disconnect reports null.
     */
    override fun onInstallReferrerServiceDisconnected() {
        if (ReferrerFetcher.retryCount == 0) {
            ReferrerFetcher.retryCount++
            retrier.fetchReferrer(context) { callback(it) }
        } else {
            PelririxStats.sendFirebaseEvent("event_referral_disconnected")
            callback(null)
        }
    }

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        when (responseCode) {
            InstallReferrerClient.InstallReferrerResponse.OK -> {
                try {
                    val referrer = client.installReferrer.installReferrer
                    StatsUtils.prefs(context).setInstallReferer(referrer)
                    ALog.d { referrerMessage(referrer) }
                    callback(referrer)
                } catch (e: DeadObjectException) {
                    ALog.e { deadObjectMessage(e) }
                    PelririxStats.sendFirebaseEvent("event_referral_dead_object_caught")
                    callback(null)
                } finally {
                    // This runs after both the success path and the DeadObjectException path, so
                    // the client is released once the referrer has been read or has failed.
                    client.endConnection()
                }
            }
            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                ALog.d { featureNotSupportedMessage() }
                PelririxStats.sendFirebaseEvent("event_referral_feature_not_supported")
                callback(null)
            }
            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                ALog.d { serviceUnavailableMessage() }
                PelririxStats.sendFirebaseEvent("event_referral_service_unavailable")
                callback(null)
            }
            else -> callback(null)
        }
    }
}
