package com.pelririx.logging.sdk.destination

import com.pelririx.logging.sdk.LogEntry

/**
 * Receives every log entry that passes the level filter.
 */
interface LogDestination {
    fun log(entry: LogEntry)
}
