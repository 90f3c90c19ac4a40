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
import kotlinx.coroutines.launch

class CountdownTimer(private val onTimePassed: () -> Unit) {
    private var job: Deferred<Unit>? = null
    private var remainingMillis: Long = 0L
    private var startedAt: Long = 0
    private var delayMillis: Long = 0

    fun cancel() {
        job?.let {
            // For example, a 5000 ms start cancelled 2000 ms in leaves 3000 ms for resume.
            remainingMillis = delayMillis - (System.currentTimeMillis() - startedAt)
            it.cancel()
        }
        job = null
    }

    fun start(millis: Long) {
        delayMillis = millis
        if (job == null) { // Ignore if already running
            CoroutineScope(Dispatchers.Default).launch {
                job = async {
                    startedAt = System.currentTimeMillis()
                    delay(millis)
                    onTimePassed.invoke()
                }
                job?.await()
                // Clearing the job after completion lets a later start run again.
                job = null
            }
        }
    }

    fun resume() {
        if (remainingMillis != 0L) start(remainingMillis)
    }
}
