/*
 * Declares a broadcast receiver holding an IdleModeController that Koin supplies lazily through
 * the inject delegate, resolved only on first access of the property; each broadcast hands the
 * device's idle state on to it.
 */
package com.pelmelix.m2sdk.data_transmission

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pelmelix.m2sdk.IdleModeController
import org.koin.java.KoinJavaComponent.inject

internal class DeviceIdleModeReceiver : BroadcastReceiver() {

    private val idleModeController: IdleModeController by inject(IdleModeController::class.java)

    override fun onReceive(context: Context?, intent: Intent?) {
        context?.let(idleModeController::onIdleModeChanged)
    }
}
