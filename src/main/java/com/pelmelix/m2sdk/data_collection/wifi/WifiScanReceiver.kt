/*
 * Receives the platform broadcast that Wi-Fi scan results are ready and, when it reports an
 * update, queues a lazily started coroutine on the wifi channel to process them. The snapshot is
 * taken from the scan source inside onReceive, at receipt time, because constructor arguments are
 * evaluated before the job exists; failed scans are only logged.
 */
package com.pelmelix.m2sdk.data_collection.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import com.pelmelix.m2sdk.AppCoroutines
import com.pelmelix.m2sdk.ScanResultsBlock
import com.pelmelix.m2sdk.ScanResultsTask
import com.pelmelix.m2sdk.WifiScanSource
import com.pelmelix.m2sdk.logger.M2SDKLogger
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

internal class WifiScanReceiver(private val wifiScanner: WifiScanSource) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val logger = M2SDKLogger.getLogger("WIFI")
        // The extra defaults to false, so a broadcast lacking it takes the failure branch and
        // queues no job.
        val success = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false)

        if (success) {
            logger.d(
                "SCANRESULT_LISTENER",
                "BROADCASTRECEIVER LISTENER timestamp=${System.currentTimeMillis()} "
            )
            // The scan job is created lazily and handed to the wifi channel, which starts it
            AppCoroutines.wifiChannel.trySend(
                AppCoroutines.wifiScope.launch(start = CoroutineStart.LAZY, block = ScanResultsBlock(
                    ScanResultsTask(scanner = wifiScanner, snapshot = wifiScanner.takeSnapshot())
                ))
            )
        } else {
            logger.d("SCANRESULT_LISTENER", "Broadcast Scan failed")
        }
    }
}
