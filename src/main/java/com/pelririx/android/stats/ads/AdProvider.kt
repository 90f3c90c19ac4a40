/*
 * An ad network, named by its key ("admob", "applovin", ...). The second argument carries nothing.
 */
package com.pelririx.android.stats.ads

abstract class AdProvider(val name: String, @Suppress("UNUSED_PARAMETER") unused: Any?)
