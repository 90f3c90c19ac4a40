/*
 * Serializes a LogEntry as a pretty-printed JSON object by copying it into a private serializable
 * data class. Data values become strings or null, the throwable becomes its stack-trace text, and
 * the level becomes its enum name. The shared companion Json instance does the encoding. If
 * building or encoding fails, formatFallback writes a hand-built object with only level, tag and
 * message, and if that fails as well, a fixed error object.
 */
package com.pelririx.logging.sdk.format

import android.util.Log
import com.pelririx.logging.sdk.LogEntry
import java.io.PrintWriter
import java.io.StringWriter
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * JSON-based implementation of [LogFormatter].
 */
class JsonLogFormatter : LogFormatter {

    @Serializable
    private data class SerializableLogEntry(
        val timestamp: Long,
        val level: String,
        val tag: String,
        val message: String,
        val throwable: String?,
        val data: Map<String, String?>? = null
    )

    override fun format(entry: LogEntry): String {
        return try {
            // Convert data to string representation to avoid serialization issues
            val stringData = entry.data?.let { stringifyData(it) }

            // An empty map becomes null, which equals the default and is left out because
            // encodeDefaults is off; throwable has no default, so it is written as null when
            // absent.
            val serializable = SerializableLogEntry(
                timestamp = entry.timestamp,
                level = entry.level.name,
                tag = entry.tag,
                message = entry.message,
                throwable = entry.throwable?.let { stackTraceToString(it) },
                data = stringData?.takeIf { it.isNotEmpty() }
            )

            json.encodeToString(
                SerializableLogEntry.serializer(),
                serializable
            )
        } catch (e: Exception) {
            formatFallback(entry)
        }
    }

    private fun formatFallback(entry: LogEntry): String {
        return try {
            val escapedTag = escapeJson(entry.tag)
            // This text bypasses the serializer, so tag and message are escaped by hand; the level
            // is an enum name and is inserted as is.
            val escapedMessage = escapeJson(entry.message)
            """
            {
              "error": "FORMATTING_ERROR",
              "level": "${entry.level.name}",
              "tag": "$escapedTag",
              "message": "$escapedMessage"
            }
            """.trimIndent()
        } catch (ex: Exception) {
            // Last resort fallback
            "{\"error\":\"FORMATTING_ERROR\"}"
        }
    }

    /**
     * If any value's toString throws, all data is lost and the entry is written without a data
     * key.
     */
    private fun stringifyData(data: Map<String, Any?>): Map<String, String?> {
        return try {
            // Convert all values to strings, keeping nulls
            data.mapValues { (_, value) ->
                value?.toString()
            }
        } catch (e: Exception) {
            // If stringification fails, return empty map rather than crashing
            emptyMap()
        }
    }

    private fun escapeJson(str: String): String {
        // Backslashes are replaced first so that the escapes added by later replacements are not
        // doubled.
        return str.replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\t", "\\t")
    }

    private fun stackTraceToString(throwable: Throwable): String {
        return try {
            val stackTrace = Log.getStackTraceString(throwable)
            if (stackTrace.isNotEmpty()) {
                stackTrace
            } else {
                // Fallback to manual stack trace extraction
                val sw = StringWriter()
                val pw = PrintWriter(sw)
                throwable.printStackTrace(pw)
                sw.toString()
            }
        } catch (e: Exception) {
            // If stack trace extraction fails, return basic error info
            throwable.toString()
        }
    }

    companion object {
        // Configure Json instance with pretty printing and proper settings
        private val json = Json {
            // Pretty printing makes every entry span several lines, so a stream of entries cannot
            // be split on newlines.
            prettyPrint = true
            prettyPrintIndent = "  "  // 2 spaces for indentation
            encodeDefaults = false
        }
    }
}
