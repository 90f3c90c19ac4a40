/*
 * Calls the app's content provider with the "isMainProcess" method and a process id, and checks
 * the flag in the Bundle it returns.
 */
package com.calldorado.providers

import android.net.Uri
import android.os.Process
import com.calldorado.Calldorado
import com.calldorado.CdoTestReset
import info.myapp.allemailaccess.AppTestRunner
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class CdoContentProviderTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = CdoTestReset.reset()

    @Test
    fun answersWhetherTheCallerRunsInTheMainProcess() {
        assertTrue(Calldorado.e(context))
        // The argument is this process's pid plus one, which is not this process, so the reply is
        // expected to be false; a null Bundle fails the test at the !!.
        val other = context.contentResolver.call(
            Uri.parse("content://${context.packageName}.cdo.provider"), "isMainProcess", "${Process.myPid() + 1}", null
        )
        assertFalse(other!!.getBoolean("isMainProcess"))
    }
}
