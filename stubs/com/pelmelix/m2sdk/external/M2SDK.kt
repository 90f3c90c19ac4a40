/*
 * Stand-in for the M2 data SDK (not served). Plain: nothing is collected or sent; it keeps its
 * configuration and whether collection is on.
 */
package com.pelmelix.m2sdk.external

import android.app.Application
import android.content.Context

enum class LoggingLevel { VERBOSE, DEBUG, INFO, WARNING, ERROR, NONE }

class M2SDKConfiguration private constructor(
    val apiKey: String?,
    val crashExceptionHandling: Boolean,
    val dataSharing: Boolean,
    val sdkAnalyticEvent: Boolean,
    val loggingLevel: LoggingLevel,
    val appName: String?
) {
    class Builder(private val context: Context) {
        private var apiKey: String? = null
        private var crashExceptionHandling = false
        private var dataSharing = false
        private var sdkAnalyticEvent = false
        private var loggingLevel = LoggingLevel.ERROR
        private var appName: String? = null

        fun withApiKey(apiKey: String) = apply { this.apiKey = apiKey }
        fun withCrashExceptionHandling(enabled: Boolean) = apply { crashExceptionHandling = enabled }
        fun withDataSharing(enabled: Boolean) = apply { dataSharing = enabled }
        fun withSdkAnalyticEvent(enabled: Boolean) = apply { sdkAnalyticEvent = enabled }
        fun withLoggingLevel(level: LoggingLevel) = apply { loggingLevel = level }
        fun withAppName(name: String) = apply { appName = name }

        fun build() = M2SDKConfiguration(apiKey, crashExceptionHandling, dataSharing, sdkAnalyticEvent, loggingLevel, appName)
    }
}

object M2SDK {
    @JvmStatic
    var configuration: M2SDKConfiguration? = null
        private set

    @JvmStatic
    var isDataCollectionOn: Boolean = false
        private set

    @JvmStatic
    fun initialize(application: Application, configuration: M2SDKConfiguration) {
        this.configuration = configuration
    }

    @JvmStatic
    fun turnOnDataCollection(context: Context) {
        isDataCollectionOn = configuration != null
    }

    @JvmStatic
    fun turnOffDataCollection(context: Context) {
        isDataCollectionOn = false
    }

    @JvmStatic
    fun requestDataWipeAndForget(context: Context) {
        isDataCollectionOn = false
    }
}
