/*
 * Turns a LogEntry into one human-readable text line: a bracketed UTC timestamp, a one-letter
 * level, the tag and message, then any data as key=value pairs, with the stack trace on the lines
 * after. format wraps buildLogString, which calls the private helpers in a fixed field order. Each
 * helper that can throw has its own fallback, so a bad value degrades only its own part of the
 * line. The only shared state is the companion's lazily built formatter, which every instance
 * reuses.
 */
package com.pelririx.logging.sdk.format

import android.util.Log
import com.pelririx.logging.sdk.LogEntry
import com.pelririx.logging.sdk.LogLevel
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.TimeZone

/**
 * Default implementation of [LogFormatter].
 *
 * Produces human-readable, single-line log output with ISO-8601 UTC timestamps
 * and structured data rendering.
 *
 * **Output Format:**
 * ```
 * [TIMESTAMP] LEVEL TAG: Message key1=value1 key2="value 2"
 * ```
 *
 * A stack trace, if present, follows on the next lines.
 *
 * **Thread Safety:**
 * This formatter is thread-safe and can be used concurrently.
 */
class DefaultLogFormatter : LogFormatter {

    /**
     * Any exception while building the full line drops the timestamp, data and stack trace but
     * keeps level, tag and message, so formatting never throws to the caller.
     */
    override fun format(entry: LogEntry): String {
        return try {
            buildLogString(entry)
        } catch (e: Exception) {
            // Fallback to basic formatting if anything goes wrong
            "[ERROR_FORMATTING] ${levelToChar(entry.level)} ${entry.tag}: ${entry.message}"
        }
    }

    /**
     * Builds the formatted log string.
     *
     * Uses StringBuilder for efficient string concatenation to minimize allocations.
     */
    private fun buildLogString(entry: LogEntry): String {
        // Pre-allocate StringBuilder with reasonable capacity
        val builder = StringBuilder(256)

        // [TIMESTAMP]
        builder.append('[')
        // For timestamp 0 this yields 1970-01-01T00:00:00.000; the pattern has no zone suffix, so
        // readers must know the value is UTC.
        builder.append(formatTimestamp(entry.timestamp))
        builder.append(']')
        builder.append(' ')

        // LEVEL
        builder.append(levelToChar(entry.level))
        builder.append(' ')

        // TAG: Message
        builder.append(entry.tag)
        builder.append(':')
        builder.append(' ')
        builder.append(entry.message)

        // key=value key2=value2
        entry.data?.let { data ->
            if (data.isNotEmpty()) {
                // A null or empty map adds nothing, so entries without data end right after the
                // message.
                builder.append(' ')
                builder.append(formatData(data))
            }
        }

        // Stack trace (if present)
        entry.throwable?.let { throwable ->
            builder.append('\n')
            builder.append(formatStackTrace(throwable))
        }

        return builder.toString()
    }

    /**
     * Formats the timestamp to ISO-8601 format in UTC using java.time.
     */
    private fun formatTimestamp(timestamp: Long): String {
        val instant = Instant.ofEpochMilli(timestamp)
        // The zone set by withZone is what lets the formatter read date fields from an Instant;
        // without it formatting throws and format falls back to its basic line.
        return dateTimeFormatter.format(instant)
    }

    /**
     * Formats structured data as space-separated key=value pairs.
     *
     * Keys are sanitized to prevent parsing issues with backend systems:
     * spaces, equals signs, newlines, carriage returns and tabs become underscores.
     *
     * Values are quoted if they contain spaces or special characters.
     *
     * @param data The data map to format
     * @return Formatted string like `key1=value1 key2="value with space"`
     */
    private fun formatData(data: Map<String, Any?>): String {
        return try {
            // Pairs follow the map's own iteration order, so a LinkedHashMap keeps insertion
            // order; for {user id=Ann Lee, n=3} the result is user_id="Ann Lee" n=3.
            data.entries.joinToString(separator = " ") { (key, value) ->
                val sanitizedKey = sanitizeKey(key)
                val formattedValue = formatValue(value)
                "$sanitizedKey=$formattedValue"
            }
        } catch (e: Exception) {
            // If data formatting fails, return empty string
            // This ensures we still log the message even if data is problematic
            ""
        }
    }

    /**
     * Sanitizes data keys to prevent parsing issues.
     *
     * Replaces problematic characters with underscores.
     */
    private fun sanitizeKey(key: String): String {
        // Keys are never quoted, so these five characters are the only ones changed; for example
        // "a b" and "a=b" both become a_b.
        return key
            .replace(" ", "_")
            .replace("=", "_")
            .replace("\n", "_")
            .replace("\r", "_")
            .replace("\t", "_")
    }

    /**
     * Formats a value for inclusion in structured data.
     *
     * Values are quoted if they contain spaces or special characters.
     * Null values are represented as "null".
     *
     * **Quoting Strategy:**
     * - No spaces or special chars: no quotes
     * - Contains spaces, quotes, backslashes, newlines, carriage returns, tabs: wrapped in quotes
     * - Special characters are escaped within quotes
     */
    private fun formatValue(value: Any?): String {
        if (value == null) return "null"

        // toString is called once per value; if it throws, the catch in formatData drops the whole
        // data section, not just this pair.
        val stringValue = value.toString()

        // Only these six characters force quoting, so an empty string or a value such as a=b is
        // written bare; the value say "hi" becomes "say \"hi\"".
        return when {
            // Needs quoting if it contains spaces, quotes, or escape characters
            stringValue.contains(' ') ||
            stringValue.contains('"') ||
            stringValue.contains('\\') ||
            stringValue.contains('\n') ||
            stringValue.contains('\r') ||
            stringValue.contains('\t') -> {
                "\"${escapeValue(stringValue)}\""
            }
            // Simple string, no special characters
            else -> stringValue
        }
    }

    /**
     * Escapes special characters in values that will be quoted.
     */
    private fun escapeValue(value: String): String {
        // Backslashes are doubled first so that the backslashes added for quotes and control
        // characters are not doubled again.
        return value
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\t", "\\t")
    }

    /**
     * Formats stack trace in standard Java format.
     *
     * Uses Log.getStackTraceString(), falling back to printStackTrace
     * when it returns an empty string.
     *
     * @param throwable The throwable to format
     * @return Multi-line stack trace string
     */
    private fun formatStackTrace(throwable: Throwable): String {
        return try {
            // Android's Log.getStackTraceString returns an empty string when an
            // UnknownHostException is in the cause chain, which is when the printStackTrace path
            // below runs.
            val stackTrace = Log.getStackTraceString(throwable)

            if (stackTrace.isNotEmpty()) {
                return stackTrace
            }

            // Fallback to manual stack trace if Android method returns empty
            val stringWriter = StringWriter()
            throwable.printStackTrace(PrintWriter(stringWriter))
            stringWriter.toString()

        } catch (e: Exception) {
            // Fallback to basic exception message
            throwable.toString()
        }
    }

    /**
     * Converts LogLevel to single character representation.
     */
    private fun levelToChar(level: LogLevel): Char = when (level) {
        // The when has no else branch, so adding a LogLevel constant stops compilation here until
        // it is given a letter.
        LogLevel.VERBOSE -> 'v'
        LogLevel.DEBUG -> 'd'
        LogLevel.INFO -> 'i'
        LogLevel.WARNING -> 'w'
        LogLevel.ERROR -> 'e'
        LogLevel.ASSERT -> 'a'
    }

    /**
     * Shared by all instances; Kotlin's lazy is synchronized by default, so the formatter is built
     * once even if several threads log at the same moment, and DateTimeFormatter is immutable, so
     * no locking is needed afterwards.
     */
    companion object {
        /**
         * Lazily created UTC SimpleDateFormat with the same pattern.
         */
        private val legacyDateFormat: SimpleDateFormat by lazy {
            SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                Locale.US
            ).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
        }

        /**
         * Cached UTC DateTimeFormatter.
         * Thread-safe and reusable.
         */
        private val dateTimeFormatter: DateTimeFormatter by lazy {
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")
                .withZone(ZoneId.of("UTC"))
        }
    }
}
