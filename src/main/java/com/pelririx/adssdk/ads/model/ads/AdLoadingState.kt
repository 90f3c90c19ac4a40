/*
 * In-flight flags, one per provider and format: a format with its flag set is not requested again.
 */
package com.pelririx.adssdk.ads.model.ads

data class AdLoadingState(
    val applovinNativeLoading: Boolean = false,
    val applovinMrecLoading: Boolean = false,
    val gamNativeLoading: Boolean = false,
    val gamMrecLoading: Boolean = false,
    val gamAdaptiveLoading: Boolean = false,
    val admobNativeLoading: Boolean = false,
    val admobAdaptiveLoading: Boolean = false,
    val admobMrecLoading: Boolean = false
)
