/*
 * The ads SDK's log lines: every line names the provider and the format it concerns.
 */
package com.pelririx.adssdk.ads.manager

import android.content.Context
import android.preference.PreferenceManager
import com.applovin.sdk.AppLovinPrivacySettings
import com.pelririx.adssdk.ads.model.config.AdManagerConfig
import com.pelririx.logging.sdk.ALog

private const val TAG = "AvAds"

fun printFormattedLog(provider: String, format: String, message: String) {
    ALog.d(TAG, "[$provider] [$format] $message")
}

/** Logs the stored consent and do-not-sell choices. */
@Suppress("DEPRECATION")
internal fun logConsent(context: Context) {
    val consented = context.getSharedPreferences("prefConsent", Context.MODE_PRIVATE)
        .getBoolean("prefConsentValue", true)
    val restricted = PreferenceManager.getDefaultSharedPreferences(context).getInt("gad_rdp", 0) == 1
    printFormattedLog(
        "Init", "Consent",
        "User consented: $consented -- do not sell: $restricted -- " +
                "Applovin do not sell set: ${AppLovinPrivacySettings.isDoNotSellSet(context)}"
    )
}

internal fun logConfig(config: AdManagerConfig) {
    printFormattedLog("Init", "Config", config.toString())
}
