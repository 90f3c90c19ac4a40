/*
 * Decides whether a level should be logged: a non-null ADB decision wins outright, otherwise
 * levels are compared by enum order.
 */
package com.pelririx.logging.sdk

/**
 * Centralized log level filtering.
 * When [AdbLoggingController.isLoggingEnabled] returns non-null, that value decides.
 * When it returns null, [minimumLevel] is used instead.
 */
internal object LogFilter {

    /** Default minimum log level (used when ADB controller is not active) */
    @Volatile
    var minimumLevel: LogLevel = LogLevel.DEBUG

    fun shouldLog(level: LogLevel): Boolean {
        val adbDecision = AdbLoggingController.isLoggingEnabled()
        if (adbDecision != null) {
            return adbDecision
        }
        // With the DEBUG default, DEBUG and every level declared after it pass.
        return level.ordinal >= minimumLevel.ordinal
    }
}
