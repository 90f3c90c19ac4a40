/*
 * Checks that WifiScanReceiver passes the scan results from the shadowed WifiManager into a
 * WifiScanSource, and does so only when the broadcast marks the results as updated. The first
 * broadcast has no EXTRA_RESULTS_UPDATED, so the source's scanResults flow must still hold an
 * empty list. The second sets that extra to true, and the test then waits on the flow for its
 * first non-empty list.
 */
package com.pelmelix.m2sdk.data_collection.wifi

import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import com.pelmelix.m2sdk.WifiScanSource
import info.myapp.allemailaccess.AppTestRunner
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class WifiScanReceiverTest {

    @Test
    fun handsAnUpdatedScanOnToItsSource() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val scan = listOf(ScanResult().apply { BSSID = "00:11:22:33:44:55" })
        shadowOf(context.getSystemService(Context.WIFI_SERVICE) as WifiManager).setScanResults(scan)
        val source = WifiScanSource(context)
        val receiver = WifiScanReceiver(source)

        receiver.onReceive(context, Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        // The 200 ms pause gives an asynchronous hand-off time to happen, so the empty list below
        // means the update was skipped rather than merely late.
        delay(200)
        assertEquals(emptyList<ScanResult>(), source.scanResults.value)

        receiver.onReceive(context, Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true))
        // Compares BSSIDs instead of ScanResult objects, so the check holds whether the source
        // keeps these instances or new ones. The 5 s timeout turns a missing hand-off into a
        // failure instead of a hang.
        assertEquals(scan.map { it.BSSID }, withTimeout(5000) { source.scanResults.first { it.isNotEmpty() } }.map { it.BSSID })
    }
}
