/*
 * Stand-in for RevenueCat's Purchases SDK (not served). Plain: there is no store or RevenueCat
 * account here; configuring only records the configuration, and no one has paid.
 */
package com.revenuecat.purchases

import android.content.Context
import org.json.JSONObject

class Purchases private constructor(val configuration: PurchasesConfiguration) {
    companion object {
        @JvmStatic
        var isConfigured: Boolean = false
            private set

        private var shared: Purchases? = null

        @JvmStatic
        val sharedInstance: Purchases
            get() = shared ?: throw IllegalStateException("Purchases not configured")

        @JvmStatic
        fun configure(configuration: PurchasesConfiguration): Purchases =
            Purchases(configuration).also {
                shared = it
                isConfigured = true
            }
    }
}

class PurchasesConfiguration private constructor(val context: Context, val apiKey: String) {
    class Builder(private val context: Context, private val apiKey: String) {
        fun build(): PurchasesConfiguration = PurchasesConfiguration(context, apiKey)
    }
}

/** What RevenueCat knows of a customer; rawData is its JSON as the server sends it. */
class CustomerInfo(val rawData: JSONObject)

class PurchasesError(val code: Int, val message: String)
