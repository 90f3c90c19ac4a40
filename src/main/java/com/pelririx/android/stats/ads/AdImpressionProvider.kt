/*
 * What an ad impression reports: its revenue, the revenue's currency and the ad platform.
 */
package com.pelririx.android.stats.ads

interface AdImpressionProvider {
    val value: Double
    val currency: String
    val adPlatform: String
}
