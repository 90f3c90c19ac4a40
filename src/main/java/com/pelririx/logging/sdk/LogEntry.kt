package com.pelririx.logging.sdk

/**
 * Data class representing a single log entry
 */
data class LogEntry(
    val level: LogLevel,
    val tag: String,
    val message: String,
    val throwable: Throwable?,
    val timestamp: Long,
    val data: Map<String, Any?>? = null
)
