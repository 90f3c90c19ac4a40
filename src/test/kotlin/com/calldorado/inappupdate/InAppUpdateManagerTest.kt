/*
 * Checks which update states the in-app update manager reports for a given "inapp_update"
 * remote-config JSON. Each test resets the singletons, sets that JSON as a Remote Config default,
 * initializes the manager and collects the states reported during one availability check.
 */
package com.calldorado.inappupdate

import com.calldorado.CdoTestReset
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import info.myapp.allemailaccess.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class InAppUpdateManagerTest {
    @Before
    fun setUp() = CdoTestReset.reset()

    private fun check(config: String): List<InAppUpdateState> {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("inapp_update" to config))
        InAppUpdateManager.initialize(RuntimeEnvironment.getApplication())
        val states = mutableListOf<InAppUpdateState>()
        with(InAppUpdateManager.getInstanceOrThrow()) {
            // The listener is added before the check so states reported during it are caught; a
            // state delivered after check returns is not in the list.
            addStateListener { states += it }
            checkUpdateAvailability()
        }
        return states
    }

    @Test
    fun versionOutsideBothRangesIsNotAvailable() {
        // Immediate covers 259 to 289 and flexible covers 290 to 320; the expected NotAvailable
        // means the app's version code must lie in neither range.
        val states = check("""{"enableImmediate": true, "immediateMinVersion": 259, "immediateMaxVersion": 289,
            "enableFlexible": true, "flexibleMinVersion": 290, "flexibleMaxVersion": 320, "flexibleDurationHours": 72}""")
        assertEquals(listOf(InAppUpdateState.NotAvailable), states)
    }

    @Test
    fun overlappingRangesGiveNoConfigAndNoState() {
        // The ranges share 290 to 300, and the test expects no state at all, not even
        // NotAvailable.
        val states = check("""{"enableImmediate": true, "immediateMinVersion": 1, "immediateMaxVersion": 300,
            "enableFlexible": true, "flexibleMinVersion": 290, "flexibleMaxVersion": 320, "flexibleDurationHours": 72}""")
        assertEquals(emptyList<InAppUpdateState>(), states)
    }
}
