/*
 * Checks the AppCoroutines job queue, its locked transmission run and MnsiRepositoryProvider. Jobs
 * go in as suspend lambdas cast to Function2 and report back through a shared list or a
 * CompletableDeferred. Each wait is capped by withTimeout at 5000 ms, so a job that never runs
 * fails the test.
 */
package com.pelmelix.m2sdk

import com.pelmelix.m2sdk.business.repositories.MNSIRepository
import com.pelmelix.m2sdk.core.setup.M2SDKOpsReceiver
import info.myapp.allemailaccess.AppTestRunner
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import java.util.Collections

@RunWith(AppTestRunner::class)
class AppCoroutinesTest {

    @Test
    fun queuedJobsRunOneAtATimeInOrder() = runBlocking {
        // The list is synchronized because the jobs may add to it from threads other than the
        // test's.
        val steps = Collections.synchronizedList(mutableListOf<String>())
        val done = CompletableDeferred<Unit>()
        // The 100 ms delay gives the second job time to start early if the queue let it; the
        // expected order shows that it waited.
        val first: suspend CoroutineScope.() -> Unit = { steps += "first start"; delay(100); steps += "first end" }
        val second: suspend CoroutineScope.() -> Unit = { steps += "second"; done.complete(Unit) }

        // At runtime a suspend lambda with a receiver is a Function2 of the receiver and a
        // continuation, and the cast lets it pass as that type.
        AppCoroutines.enqueueMnsi(first as Function2<*, *, *>)
        AppCoroutines.enqueueMnsi(second as Function2<*, *, *>)
        withTimeout(5000) { done.await() }

        assertEquals(listOf("first start", "first end", "second"), steps)
    }

    @Test
    fun transmissionRunsUnderItsLock() = runBlocking {
        val lock = Mutex()
        val held = CompletableDeferred<Boolean>()
        // The job reads isLocked from inside, so true means runTransmission held the lock while
        // the job ran.
        val transmit: suspend CoroutineScope.() -> Unit = { held.complete(lock.isLocked) }

        AppCoroutines.runTransmission(lock, transmit as Function2<*, *, *>)

        assertEquals(true, withTimeout(5000) { held.await() })
    }

    @Test
    fun providerResolvesTheRepositoryFromKoin() {
        val repository = MNSIRepository()
        // The single definition is added to the Koin instance that is already running, so the
        // provider is expected to return this same instance.
        loadKoinModules(module { single { repository } }) // Koin runs: the Application started it

        assertSame(repository, MnsiRepositoryProvider(M2SDKOpsReceiver()).invoke())
    }
}
