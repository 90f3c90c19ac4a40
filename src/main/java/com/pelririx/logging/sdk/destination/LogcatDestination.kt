/*
 * Sends each entry to Logcat with the entry's priority and tag, appending the throwable's stack
 * trace to the message. Messages up to 4000 characters go out as one line. Longer ones are split
 * into numbered chunks whose marker plus content stays within 4000. Any failure falls back to
 * System.err or is dropped.
 */
package com.pelririx.logging.sdk.destination

import android.util.Log
import com.pelririx.logging.sdk.LogEntry
import kotlin.math.ceil

/**
 * Default log destination that outputs to Android's Logcat.
 * Automatically handles messages that exceed the 4000 character limit by splitting them into chunks.
 */
class LogcatDestination : LogDestination {

    companion object {
        private const val MAX_LOG_LENGTH = 4000
    }

    override fun log(entry: LogEntry) {
        try {
            val message = formatMessage(entry)
            
            if (message.length <= MAX_LOG_LENGTH) {
                writeToLogcat(entry, message)
            } else {
                writeChunkedMessage(entry, message)
            }
        } catch (e: Exception) {
            // Fail silently to avoid crashes
        }
    }

    private fun formatMessage(entry: LogEntry): String {
        return if (entry.throwable != null) {
            "${entry.message}\n${Log.getStackTraceString(entry.throwable)}"
        } else {
            entry.message
        }
    }

    private fun writeChunkedMessage(entry: LogEntry, message: String) {
        // Example: 10,000 chars gives 3 chunks with a 6-character marker such as "[1/3] ", so 3994
        // content chars each, covering 0–3994, 3994–7988 and 7988–10000.
        val totalChunks = calculateTotalChunks(message.length)
        val markerLength = calculateMarkerLength(totalChunks)
        val contentPerChunk = MAX_LOG_LENGTH - markerLength
        
        var position = 0
        for (chunkNumber in 1..totalChunks) {
            val endPosition = minOf(position + contentPerChunk, message.length)
            val chunk = message.substring(position, endPosition)
            
            val chunkedMessage = "[$chunkNumber/$totalChunks] $chunk"
            writeToLogcat(entry, chunkedMessage)
            
            position = endPosition
        }
    }

    private fun calculateTotalChunks(messageLength: Int): Int {
        // The first estimate assumes a 10-character marker; the count is then recomputed with the
        // real marker width, and once more if the digit count changed.
        val initialChunks = ceil(messageLength.toDouble() / (MAX_LOG_LENGTH - 10)).toInt()
        val markerLength = calculateMarkerLength(initialChunks)
        val adjustedChunks = ceil(messageLength.toDouble() / (MAX_LOG_LENGTH - markerLength)).toInt()
        
        val adjustedMarkerLength = calculateMarkerLength(adjustedChunks)
        return if (adjustedMarkerLength != markerLength) {
            ceil(messageLength.toDouble() / (MAX_LOG_LENGTH - adjustedMarkerLength)).toInt()
        } else {
            adjustedChunks
        }
    }

    private fun calculateMarkerLength(totalChunks: Int): Int {
        val digits = totalChunks.toString().length
        // '[' + number + '/' + total + '] ', sized with the total's digits for both numbers, which
        // is never shorter than any chunk number.
        return 1 + digits + 1 + digits + 2
    }

    private fun writeToLogcat(entry: LogEntry, message: String) {
        try {
            val priority = entry.level.toLogcatPriority()
            Log.println(priority, entry.tag, message)
        } catch (e: Exception) {
            // If Log.println fails, try fallback
            try {
                // Reached only when Log.println throws; the tag is prefixed to the text because
                // System.err has no tag field.
                System.err.println("${entry.tag}: $message")
            } catch (fallbackError: Exception) {
                // If even System.err fails, give up silently
            }
        }
    }
}
