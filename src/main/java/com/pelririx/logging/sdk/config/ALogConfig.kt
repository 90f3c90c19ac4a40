/*
 * Holds the SDK's configuration and keeps it in the private "alog_configuration" SharedPreferences
 * so it survives restarts. initialize stores the application context and forwards to
 * AdbLoggingController. On the first call only, it also restores the saved minimum level and the
 * destination class names. Later changes to the level or destinations write straight back to the
 * same preferences through the stored context. Every operation swallows exceptions, so
 * configuration failures never reach the caller.
 */
package com.pelririx.logging.sdk.config

import android.content.Context
import com.pelririx.logging.sdk.ALog
import com.pelririx.logging.sdk.AdbLoggingController
import com.pelririx.logging.sdk.LogFilter
import com.pelririx.logging.sdk.LogLevel
import com.pelririx.logging.sdk.destination.LogDestination
import com.pelririx.logging.sdk.format.LogFormatter
import kotlin.jvm.JvmOverloads

/**
 * Central configuration for [ALog].
 * Handles setup as well as the minimum level, formatter and destinations.
 */
object ALogConfig {

    /**
     * Null until initialize runs; until then every persist and restore step sees null preferences
     * and quietly does nothing.
     */
    @Volatile
    private var appContext: Context? = null
    @Volatile
    private var initialized = false
    @Volatile
    private var minimumLevelSet = false

    /**
     * Sets the minimum log level.
     * Persisted when a context is available.
     */
    var minimumLevel: LogLevel
        get() = LogFilter.minimumLevel
        set(level) {
            try {
                // The in-memory filter is updated before persisting, so the new level takes effect
                // even if writing preferences fails or no context exists yet.
                LogFilter.minimumLevel = level
                minimumLevelSet = true
                persistMinimumLevel(level)
            } catch (_: Exception) {
            }
        }

    /**
     * Sets the formatter for log entries.
     */
    @Volatile
    var formatter: LogFormatter? = null
        set(value) {
            try {
                field = value
            } catch (_: Exception) {
            }
        }

    /**
     * Public initialization method with optional consumer type.
     */
    @JvmOverloads
    fun initialize(
        context: Context,
        consumerType: AdbLoggingController.ConsumerType = AdbLoggingController.ConsumerType.UNSPECIFIED
    ) {
        try {
            // Context and controller are refreshed on every call, but restoring preferences
            // happens only once, guarded by initialized.
            appContext = context.applicationContext
            AdbLoggingController.initialize(context, consumerType)
            if (!initialized) {
                restoreConfiguration()
                initialized = true
            }
        } catch (_: Exception) {
        }
    }

    private fun setFallbackMinimumLevel() {
        try {
            LogFilter.minimumLevel = LogLevel.ERROR
        } catch (_: Exception) {
            LogFilter.minimumLevel = LogLevel.ERROR
        }
    }

    private fun loadDestinations(classNames: Set<String>) {
        try {
            for (className in classNames) {
                try {
                    // Class names containing LogcatDestination are skipped rather than recreated
                    // from preferences.
                    if (className.contains("LogcatDestination")) continue
                    val clazz = Class.forName(className)
                    // Recreation uses a (Context) constructor, such as FileDestination's, else a
                    // no-argument one; a class with neither, or one that fails to load, throws and
                    // is skipped by the per-class catch.
                    val instance = clazz.constructors.firstOrNull { it.parameterTypes.contentEquals(arrayOf(Context::class.java)) }
                        ?.newInstance(appContext) ?: clazz.getDeclaredConstructor().newInstance()
                    (instance as? LogDestination)?.let { ALog.addDestinationInternal(it) }
                } catch (_: Exception) {
                }
            }
        } catch (_: Exception) {
        }
    }

    private fun restoreConfiguration() {
        try {
            val context = appContext
            val prefs = context?.getSharedPreferences("alog_configuration", Context.MODE_PRIVATE)

            val levelString = prefs?.getString("alog_minimum_level", null)
            // Restoring differs from LogFilter's DEBUG default: a missing value (including when no
            // context is set) or a name that is not a LogLevel constant leaves the level at ERROR,
            // unless a level was already set through minimumLevel, which is then kept and saved.
            if (levelString != null) {
                try {
                    LogFilter.minimumLevel = LogLevel.valueOf(levelString)
                } catch (_: IllegalArgumentException) {
                    setFallbackMinimumLevel()
                }
            } else if (minimumLevelSet) {
                persistMinimumLevel(LogFilter.minimumLevel)
            } else {
                setFallbackMinimumLevel()
            }

            val destinations = prefs?.getStringSet("alog_destinations", null)
            if (destinations?.isNotEmpty() == true) {
                loadDestinations(destinations)
            }
        } catch (_: Exception) {
            setFallbackMinimumLevel()
        }
    }

    private fun persistDestinations() {
        try {
            val context = appContext
            val prefs = context?.getSharedPreferences("alog_configuration", Context.MODE_PRIVATE)

            // The full current destination list is written each time as a set of class names, so
            // two destinations of the same class collapse to one entry.
            val destinations = ALog.getDestinationsSnapshot()
                .map { it.javaClass.name }
                .toSet()

            prefs?.edit()?.apply {
                putStringSet("alog_destinations", destinations)
                // apply() commits in memory and writes to disk asynchronously.
                apply()
            }
        } catch (_: Exception) {
        }
    }

    private fun persistMinimumLevel(level: LogLevel) {
        try {
            val context = appContext
            val prefs = context?.getSharedPreferences("alog_configuration", Context.MODE_PRIVATE)

            prefs?.edit()?.apply {
                putString("alog_minimum_level", level.name)
                apply()
            }
        } catch (_: Exception) {
        }
    }


    /**
     * Registers a destination for log output.
     * Persisted when a context is available.
     */
    fun addDestination(destination: LogDestination): Boolean {
        return try {
            val result = ALog.addDestinationInternal(destination)
            // Preferences are rewritten only when ALog reports that the list actually changed.
            if (result) persistDestinations()
            result
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Removes a destination for log output.
     * Persisted when a context is available.
     */
    fun removeDestination(destination: LogDestination): Boolean {
        return try {
            val result = ALog.removeDestinationInternal(destination)
            if (result) persistDestinations()
            result
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Returns a snapshot of all currently registered destinations.
     */
    internal fun getDestinationsInternal(): List<LogDestination> =
        ALog.getDestinationsSnapshot()

}
