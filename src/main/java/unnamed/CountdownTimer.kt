/*
 * Runs a one-shot delayed callback on the default dispatcher that can be paused and resumed.
 * cancel records how much time was left, and resume restarts the timer with that remainder.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class CountdownTimer(private val onTimePassed: () -> Unit) {
    private var job: Deferred<Unit>? = null
    private var remainingMillis: Long = 0L
    private var startedAt: Long = 0
    private var delayMillis: Long = 0

    @Synchronized
    fun cancel() {
        job?.let {
            // For example, a 5000 ms start cancelled 2000 ms in leaves 3000 ms for resume.
            remainingMillis = delayMillis - (System.currentTimeMillis() - startedAt)
            it.cancel()
        }
        job = null
    }

    @Synchronized
    fun start(millis: Long) {
        if (job == null) { // Ignore if already running
            delayMillis = millis
            startedAt = System.currentTimeMillis()
            val newJob = CoroutineScope(Dispatchers.Default).async {
                delay(millis)
                onTimePassed.invoke()
            }
            job = newJob
            // Clearing the job after completion lets a later start run again.
            newJob.invokeOnCompletion {
                synchronized(this@CountdownTimer) { if (job === newJob) job = null }
            }
        }
    }

    @Synchronized
    fun resume() {
        if (remainingMillis != 0L) start(remainingMillis)
        remainingMillis = 0L
    }
}
