/*
 * Stand-in for the Cuebiq location-data SDK (not served). Plain: no data is collected or sent; it
 * keeps the consent and collection switches it is given.
 */
package com.cuebiq.cuebiqsdk

object CuebiqSDK {
    enum class RegulationConsentFlow { CONSENT_NOTICE, EXPANSION_NOTICE, SETTINGS }

    @JvmStatic
    var isDataCollectionEnabled: Boolean = false
        private set

    @JvmStatic
    var consentGranted: Boolean = false
        private set

    @JvmStatic
    fun setDataCollectionEnabled(enabled: Boolean) {
        isDataCollectionEnabled = enabled
    }

    @JvmStatic
    fun userUpdatedConsentGranting(granted: Boolean, flow: RegulationConsentFlow, consentText: String) {
        consentGranted = granted
    }
}
