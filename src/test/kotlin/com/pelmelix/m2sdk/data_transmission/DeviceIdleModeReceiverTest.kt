/*
 * Verifies that DeviceIdleModeReceiver hands the device idle state set on the shadowed
 * PowerManager to the IdleModeController that Koin provides, on each
 * ACTION_DEVICE_IDLE_MODE_CHANGED broadcast. The receiver is built without arguments, so the
 * controller must be registered in Koin before the first onReceive.
 */
package com.pelmelix.m2sdk.data_transmission

import android.content.Context
import android.content.Intent
import android.os.PowerManager
import com.pelmelix.m2sdk.IdleModeController
import info.myapp.allemailaccess.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class DeviceIdleModeReceiverTest {

    @Test
    fun handsTheIdleStateOnToTheController() {
        val context = RuntimeEnvironment.getApplication()
        val controller = IdleModeController()
        loadKoinModules(module { single { controller } }) // Koin runs: the Application started it
        val receiver = DeviceIdleModeReceiver()
        val powerManager = shadowOf(context.getSystemService(Context.POWER_SERVICE) as PowerManager)

        powerManager.setIsDeviceIdleMode(true)
        receiver.onReceive(context, Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED))
        // The first state is read before the second broadcast, because isDeviceIdle is a single
        // value that the next broadcast overwrites.
        val idle = controller.isDeviceIdle
        powerManager.setIsDeviceIdleMode(false)
        receiver.onReceive(context, Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED))

        assertEquals(listOf(true, false), listOf(idle, controller.isDeviceIdle))
    }
}
