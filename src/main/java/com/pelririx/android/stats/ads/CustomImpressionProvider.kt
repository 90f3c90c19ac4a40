/*
 * An ad impression given by its plain values.
 */
package com.pelririx.android.stats.ads

class CustomImpressionProvider(
    override val value: Double,
    override val currency: String,
    override val adPlatform: String = ""
) : AdImpressionProvider
