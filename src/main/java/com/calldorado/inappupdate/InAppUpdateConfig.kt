/*
 * Holds the remote-configured version ranges for immediate and flexible updates, together with the
 * running app's version code, and answers whether each update type applies to that version.
 * loadFromRemoteConfig reads one JSON string from Firebase Remote Config and parses it with Gson.
 * It then builds an instance through the JsonElement constructor, and init validates the ranges.
 * Any failure along the way yields null instead of an instance.
 */
package com.calldorado.inappupdate

import android.util.Log
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.JsonElement

/**
 * Contains configuration for In-App Updates.
 *
 * Instance of [InAppUpdateConfig] is loaded from Firebase Remote Config and used by
 * [InAppUpdateManager] to determine if app update should be shown to the user.
 *
 * Example configuration:
 * ```
 * {
 *     "enableImmediate": true,
 *     "immediateMinVersion": 259,
 *     "immediateMaxVersion": 289,
 *     "enableFlexible": true,
 *     "flexibleMinVersion": 290,
 *     "flexibleMaxVersion": 320,
 *     "flexibleDurationHours": 72
 * }
 * ```
 *
 * @param versionCode Current Android version code of the app
 * @param enableImmediate Set to `true` if Android Play Immediate In-App Updates are enabled
 * @param immediateMinVersion Minimum Android version code for Play Immediate In-App Updates
 * @param immediateMaxVersion Maximum Android version code for Play Immediate In-App Updates
 * @param enableFlexible Set to `true` if Android Play Flexible Updates are enabled
 * @param flexibleMinVersion Minimum Android version code for Play Flexible In-App Updates
 * @param flexibleMaxVersion Maximum Android version code for Play Flexible In-App Updates
 * @param flexibleDurationHours Interval between Flexible In-App Update requests
 */
public data class InAppUpdateConfig(
    private val versionCode: Long,
    private val enableImmediate: Boolean,
    private val immediateMinVersion: Long,
    private val immediateMaxVersion: Long,
    private val enableFlexible: Boolean,
    private val flexibleMinVersion: Long,
    private val flexibleMaxVersion: Long,
    private val flexibleDurationHours: Int
) {
    /**
     * Runs for both constructors, so an instance with inconsistent ranges never exists;
     * validateRange throws instead.
     */
    init {
        validateRange()
    }

    /**
     * A missing key gives null from the JsonObject, and the property access then throws, as does a
     * value of the wrong type. loadFromRemoteConfig catches these.
     */
    constructor(versionCode: Long, element: JsonElement) : this(
        versionCode,
        element.asJsonObject["enableImmediate"].asBoolean,
        element.asJsonObject["immediateMinVersion"].asLong,
        element.asJsonObject["immediateMaxVersion"].asLong,
        element.asJsonObject["enableFlexible"].asBoolean,
        element.asJsonObject["flexibleMinVersion"].asLong,
        element.asJsonObject["flexibleMaxVersion"].asLong,
        element.asJsonObject["flexibleDurationHours"].asInt
    )

    /**
     * Ranges are checked only for enabled types, and the immediate range must end at or before the
     * flexible range starts. The example config passes: 259≤289, 290≤320 and 289≤290. A version
     * equal to both immediateMaxVersion and flexibleMinVersion is still allowed and then matches
     * both types.
     */
    private fun validateRange() {
        if (enableImmediate && immediateMinVersion > immediateMaxVersion) {
            throw Exception("Invalid version range.")
        }
        if (enableFlexible && flexibleMinVersion > flexibleMaxVersion) {
            throw Exception("Invalid version range.")
        }
        if (enableImmediate && enableFlexible && immediateMaxVersion > flexibleMinVersion) {
            throw Exception("Invalid version range.")
        }
    }

    public fun getFlexibleIntervalMillis(): Long {
        // Widened to Long before multiplying, so large hour counts do not overflow Int; 72 hours
        // gives 259,200,000 ms.
        return flexibleDurationHours.toLong() * 60 * 60 * 1000
    }

    public fun isFlexibleEnabledForVersion(): Boolean {
        // Both bounds are inclusive: with the example config, versions 290 and 320 qualify and 289
        // does not.
        return enableFlexible && (flexibleMinVersion <= versionCode && versionCode <= flexibleMaxVersion)
    }

    public fun isImmediateEnabledForVersion(): Boolean {
        return enableImmediate && (immediateMinVersion <= versionCode && versionCode <= immediateMaxVersion)
    }

    public companion object {

        /**
         * Try to load In-App Update configuration from the default Firebase Remote Config.
         *
         * @param versionCode Current Android version code of the app
         */
        public fun loadFromRemoteConfig(versionCode: Long): InAppUpdateConfig? {
            try {
                val value = FirebaseRemoteConfig.getInstance().getValue("inapp_update").asString()
                val element = Gson().fromJson(value, JsonElement::class.java)
                // A null parse result falls through to return null.
                if (element != null) {
                    return InAppUpdateConfig(versionCode, element)
                }
            } catch (e: Exception) {
                Log.d("InAppUpdateConfig", "Failed getting Firebase config: ${e.message}")
            }
            return null
        }
    }
}
