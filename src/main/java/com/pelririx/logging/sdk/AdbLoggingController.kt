/*
 * Decides whether ALog output is enabled and caches the answer for a short time. The decision
 * draws on Android system properties, on whether the app is debuggable and on which kind of
 * consumer is using the logger. initialize should run first so the debuggable flag is known; until
 * then the app counts as not debuggable. isLoggingEnabled recomputes at most once per
 * cacheDurationMs, and setConsumerType or invalidateCache forces the next call to recompute.
 * Properties are read through a replaceable provider, which by default reads system properties by
 * reflection.
 */
package com.pelririx.logging.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo

object AdbLoggingController {
    const val PROP_LOGGING_ALL = "debug.pelririx.alog.all"
    const val PROP_LOGGING_APPS = "debug.pelririx.alog.apps"
    const val PROP_LOGGING_LIBS = "debug.pelririx.alog.libs"
    
    @Volatile
    private var consumerType: ConsumerType = ConsumerType.UNSPECIFIED
    
    @Volatile
    private var appContext: Context? = null
    
    @Volatile
    private var appDebuggable: Boolean? = null
    
    @Volatile
    private var cachedLoggingEnabled: Boolean? = null
    
    @Volatile
    private var lastCheckTime: Long = 0L
    
    @Volatile
    internal var cacheDurationMs: Long = 1000L
    
    @Volatile
    internal var systemPropertyProvider: SystemPropertyProvider = DefaultSystemPropertyProvider()
    
    enum class ConsumerType {
        APP,
        LIBRARY,
        UNSPECIFIED
    }

    fun getConsumerType(): ConsumerType = consumerType

    fun setConsumerType(type: ConsumerType) {
        consumerType = type
        invalidateCache()
    }

    fun isAppDebuggable(): Boolean {
        // The flag is null until initialize runs, and that is reported as false.
        return appDebuggable ?: false
    }
    
    @JvmOverloads
    fun initialize(context: Context, consumerType: ConsumerType = ConsumerType.UNSPECIFIED) {
        // Any failure is swallowed and the fields already set stay in place, so logging setup
        // never throws into the caller.
        try {
            appContext = context.applicationContext
            this.consumerType = consumerType
            appDebuggable = computeDebuggable()
            invalidateCache()
        } catch (_: Exception) {}
    }
    
    private fun computeDebuggable(): Boolean {
        try {
            val ctx = appContext ?: return false
            return (ctx.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        } catch (_: Exception) {
            return false
        }
    }
    
    private fun computeLoggingEnabled(): Boolean? {
        // The global property, when set, wins over everything, even a debuggable app, so a value
        // of false silences a debuggable build. After that a debuggable app is always enabled, and
        // last comes the property for the consumer type.
        val globalProperty = systemPropertyProvider.get(PROP_LOGGING_ALL)
        if (globalProperty.isNotEmpty()) {
            // Any non-empty value other than true, ignoring case, such as 1, disables logging.
            return globalProperty.equals("true", ignoreCase = true)
        }
        
        if (appDebuggable == true) {
            return true
        }
        
        return when (consumerType) {
            ConsumerType.APP -> {
                val appProperty = systemPropertyProvider.get(PROP_LOGGING_APPS)
                if (appProperty.isNotEmpty()) {
                    appProperty.equals("true", ignoreCase = true)
                } else {
                    null
                }
            }
            ConsumerType.LIBRARY -> {
                val libProperty = systemPropertyProvider.get(PROP_LOGGING_LIBS)
                if (libProperty.isNotEmpty()) {
                    libProperty.equals("true", ignoreCase = true)
                } else {
                    null
                }
            }
            ConsumerType.UNSPECIFIED -> {
                // Check apps property first, then libs property
                val appProperty = systemPropertyProvider.get(PROP_LOGGING_APPS)
                if (appProperty.isNotEmpty()) {
                    appProperty.equals("true", ignoreCase = true)
                } else {
                    val libProperty = systemPropertyProvider.get(PROP_LOGGING_LIBS)
                    if (libProperty.isNotEmpty()) {
                        libProperty.equals("true", ignoreCase = true)
                    } else {
                        // Null means no property was set and the app is not debuggable.
                        null
                    }
                }
            }
        }
    }
    
    fun invalidateCache() {
        // With zero, the next isLoggingEnabled call sees an elapsed time longer than the window
        // and recomputes.
        lastCheckTime = 0L
        cachedLoggingEnabled = null
    }
    
    fun isLoggingEnabled(): Boolean? {
        val currentTime = System.currentTimeMillis()
        
        // With the 1000 ms default, a check at 5000 caches its result, a call at 5400 returns that
        // cached value (even a cached null), and a call at 6000 recomputes.
        if (currentTime - lastCheckTime < cacheDurationMs) {
            return cachedLoggingEnabled
        }
        
        val result = computeLoggingEnabled()
        cachedLoggingEnabled = result
        lastCheckTime = currentTime
        return result
    }
    
    internal fun reset() {
        // Restores every field to its initial value, including the cache window and the property
        // provider.
        consumerType = ConsumerType.UNSPECIFIED
        appContext = null
        appDebuggable = null
        cachedLoggingEnabled = null
        lastCheckTime = 0L
        cacheDurationMs = 1000L
        systemPropertyProvider = DefaultSystemPropertyProvider()
    }
    
    interface SystemPropertyProvider {
        fun get(key: String): String
    }
    
    class DefaultSystemPropertyProvider : SystemPropertyProvider {
        @SuppressLint
        override fun get(key: String): String {
            return try {
                @Suppress("PrivateApi")
                val systemProperties = Class.forName("android.os.SystemProperties")
                val get = systemProperties.getMethod("get", String::class.java)
                // Calls the static SystemProperties.get(String); any failure, or a result that is
                // not a String, yields an empty string, which the checks above treat as unset.
                get.invoke(null, key) as? String ?: ""
            } catch (_: Exception) {
                ""
            }
        }
    }
}
