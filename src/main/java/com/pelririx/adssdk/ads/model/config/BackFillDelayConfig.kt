/*
 * Milliseconds a backfill ad waits before it is published: initialBackFillDelay until the first
 * AppLovin native ad has loaded, backFillDelay after.
 */
package com.pelririx.adssdk.ads.model.config

data class BackFillDelayConfig(
    val backFillDelay: Long = 1000,
    val initialBackFillDelay: Long = 3000
) {
    constructor(backFillDelay: Int, initialBackFillDelay: Int) :
            this(backFillDelay.toLong(), initialBackFillDelay.toLong())
}
