package com.pelririx.adssdk.ads.model.logs.adfailed

/** A failed load, reported through AdManagerCallbacks.onAdFailedToLoad; data is the network's error. */
data class AdFailedLoadLog(
    val provider: String,
    val format: String,
    val adUnit: String?,
    val data: String?
)
