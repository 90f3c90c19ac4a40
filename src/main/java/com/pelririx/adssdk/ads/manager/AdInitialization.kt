/*
 * Configures and starts the AppLovin SDK from the app's ad config. Mute, logging, retry and
 * privacy settings are applied on every call, before an initialization that runs only when the SDK
 * is not yet initialized. User consent is read from local preferences.
 */
package com.pelririx.adssdk.ads.manager

import android.content.Context
import com.applovin.mediation.MaxAdFormat
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.pelririx.adssdk.ads.model.config.AdManagerConfig
import com.pelririx.logging.sdk.AdbLoggingController

fun initApplovin(context: Context, sdkKey: String, config: AdManagerConfig) {
    val sdkConfiguration = AppLovinSdkInitializationConfiguration.builder(sdkKey, context)
        .setMediationProvider("max")
        .build()

    val sdkSettings = AppLovinSdk.getInstance(context).settings
    sdkSettings.isMuted = config.startMuted
    // Only an explicit true enables verbose SDK logging.
    sdkSettings.isVerboseLogging = AdbLoggingController.isLoggingEnabled() == true

    sdkSettings.setExtraParameter(
        "disable_auto_retry_ad_formats",
        "${MaxAdFormat.MREC.label},${MaxAdFormat.BANNER.label},${MaxAdFormat.NATIVE.label}"
    )
    // When the config provides an AppLovin ad unit, it becomes this parameter's value; otherwise
    // the parameter is left unset.
    config.interConfig?.applovinAdUnit?.let {
        sdkSettings.setExtraParameter("disable_b2b_ad_unit_ids", it)
    }

    // Set do not sell to false if it has not been set yet
    if (!AppLovinPrivacySettings.isDoNotSellSet(context)) {
        printFormattedLog("Init", "Applovin", "Do not sell have not been set - setting it to false")
        AppLovinPrivacySettings.setDoNotSell(false, context)
    }
    // Consent is pushed on every call, even when the SDK is already initialized.
    AppLovinPrivacySettings.setHasUserConsent(getHasUSerConsented(context), context)

    //Initialise Ads
    if (!AppLovinSdk.getInstance(context).isInitialized) {
        AppLovinSdk.getInstance(context)
                .initialize(sdkConfiguration) { printFormattedLog("Init", "Applovin", "Init Done") }
    }
}

private fun getHasUSerConsented(context: Context) : Boolean {
    // Defaults to consented when nothing has ever been stored under the key.
    return context.getSharedPreferences("prefConsent", Context.MODE_PRIVATE).getBoolean("prefConsentValue", true)
}
