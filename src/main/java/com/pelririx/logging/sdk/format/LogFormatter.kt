package com.pelririx.logging.sdk.format

import com.pelririx.logging.sdk.LogEntry

/**
 * Turns a log entry into the text that a destination writes.
 */
interface LogFormatter {
    fun format(entry: LogEntry): String
}
