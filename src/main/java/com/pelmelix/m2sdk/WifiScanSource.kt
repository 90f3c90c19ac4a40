/*
 * Wi-Fi scan results: takeSnapshot reads the latest scan from WifiManager; a snapshot handed to
 * onScanResults becomes scanResults, the latest processed scan.
 */
package com.pelmelix.m2sdk

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class WifiScanSource(context: Context) {

    private val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    private val results = MutableStateFlow<List<ScanResult>>(emptyList())

    val scanResults: StateFlow<List<ScanResult>> = results

    fun takeSnapshot(): List<ScanResult> = wifiManager.scanResults

    fun onScanResults(snapshot: List<ScanResult>) {
        results.value = snapshot
    }
}

/** One received scan, to be handed to its source. */
class ScanResultsTask(private val scanner: WifiScanSource, private val snapshot: List<ScanResult>) {
    fun run() = scanner.onScanResults(snapshot)
}

/** The coroutine body that runs a ScanResultsTask. */
class ScanResultsBlock(private val task: ScanResultsTask) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = task.run()
}
