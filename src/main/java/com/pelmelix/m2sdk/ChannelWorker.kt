/*
 * Coroutine bodies of AppCoroutines. ChannelWorker drains its channel for good, starting each
 * queued (lazy) job and waiting for it before the next, so a channel's jobs run one at a time in
 * queue order. TransmissionJob runs transmit while holding transmitLock, so transmissions never
 * overlap.
 */
package com.pelmelix.m2sdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ChannelWorker(private val channel: Channel<*>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        for (job in channel) {
            (job as Job).join()
        }
    }
}

class TransmissionJob(
    private val transmitLock: Mutex,
    private val transmit: Function2<*, *, *>,
    private val owner: String
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        transmitLock.withLock(owner) { (transmit as suspend CoroutineScope.() -> Unit)(scope) }
    }
}
