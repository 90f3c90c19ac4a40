package com.pelririx.logging.sdk

import android.util.Log

/**
 * Severity of a log entry; LogFilter compares ordinals, so the order runs from least to most severe.
 */
enum class LogLevel {
    VERBOSE, DEBUG, INFO, WARNING, ERROR, ASSERT;

    fun toLogcatPriority(): Int = when (this) {
        VERBOSE -> Log.VERBOSE
        DEBUG -> Log.DEBUG
        INFO -> Log.INFO
        WARNING -> Log.WARN
        ERROR -> Log.ERROR
        ASSERT -> Log.ASSERT
    }
}
