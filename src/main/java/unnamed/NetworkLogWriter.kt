/*
 * Formats each network call as a readable text block and appends it to a per-day log file,
 * rotating that file once it grows too large. writeLogEntry drives the flow: it picks today's
 * file, renders the entry with buildLogText, appends it, then calls rotateLogFiles. When a request
 * body carries both "iv" and "req" parameters, or a response body is wrapped in body tags,
 * buildLogText adds a decrypted copy beneath the raw text. The log directory is resolved lazily on
 * first use.
 */
package unnamed

import android.content.Context
import com.calldorado.util.Base64Util
import com.calldorado.util.EncryptionUtil
import com.calldorado.util.crypt.ResponseDecryptionUtil
import java.io.File
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Writes NetworkLogEntry records to a daily log file under filesDir/network-logs/.
 * Rotates when the active file exceeds maxFileBytes: existing archives are shifted
 * up by one (.log.1 → .log.2 …, up to .log.(maxArchives + 1)) and the active file
 * becomes .log.1.
 * writeLogEntry is synchronized.
 */
class NetworkLogWriter(
    private val context: Context,
    private val maxFileBytes: Long = 5_000_000L,
    private val maxArchives: Int = 3
) {

    /**
     * Resolved on first access and then reused; mkdirs' result is ignored, so an existing
     * directory is simply kept.
     */
    private val logDirectory: File by lazy { createLogDirectory() }

    private fun createLogDirectory(): File {
        val dir = File(context.filesDir, "network-logs")
        dir.mkdirs()
        return dir
    }

    /**
     * The name changes with the local date, so a new file starts each day; nothing here removes
     * files from earlier days.
     */
    private fun dailyLogFile(): File =
        File(logDirectory, "net-${currentDateStamp()}.log")

    /**
     * BASIC_ISO_DATE gives the yyyyMMdd pattern in the device's default time zone.
     */
    private fun currentDateStamp(): String =
        LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)

    /**
     * Only names ending in ".log" qualify, so rotated ".log.N" archives are never returned. Yields
     * null when the directory is empty or listFiles fails and returns null.
     */
    fun getLatestLogFile(): File? =
        logDirectory.listFiles()
            ?.filter { it.name.endsWith(".log") }
            ?.maxByOrNull { it.lastModified() }

    /**
     * Synchronized so that one caller's append and rotation finish before another caller touches
     * the same file.
     */
    @Synchronized
    fun writeLogEntry(entry: NetworkLogEntry) {
        val logFile = dailyLogFile()
        // The rendered block ends with "=== end ===" and no newline, so the two newlines leave one
        // blank line between entries.
        logFile.appendText(buildLogText(entry) + "\n\n")
        // Rotation runs after the append, so the archived file can exceed maxFileBytes by up to
        // one entry.
        rotateLogFiles(logFile)
    }

    private fun buildLogText(e: NetworkLogEntry): String = buildString {
        appendLine("=== ${formatTimestamp(e.timestamp)}  [${e.method.uppercase(Locale.US)}] ${e.url}")
        // A null statusCode is printed as "n/a".
        appendLine("traceId: ${e.traceId}  status: ${e.statusCode ?: "n/a"}  duration: ${e.durationMs}ms")
        appendLine("-- request headers --")
        e.requestHeaders.forEach { (k, v) -> appendLine("$k: $v") }
        appendLine("-- request body --")
        val requestBody = e.requestBody ?: "(none)"
        appendLine(requestBody)

        // A cheap substring test that gates parsing; the parsed map must still hold the exact keys
        // "iv" and "req".
        if (requestBody.contains("iv=") && requestBody.contains("req=")) {
            // Any decoding or decryption failure is written into the entry as an error section, so
            // the entry is still logged.
            try {
                val params = parseQueryString(requestBody)
                val iv = params["iv"]
                val req = params["req"]

                if (iv != null && req != null) {
                    val decodedIv = Base64Util.decode(iv)
                    val encryptedReq = Base64Util.decode(req)
                    val decryptedReq = EncryptionUtil.decrypt(encryptedReq, decodedIv)

                    appendLine("-- decrypted request json --")
                    appendLine(decryptedReq)
                }
            } catch (ex: Exception) {
                appendLine("-- decryption error --")
                appendLine("Failed to decrypt request: ${ex.message}")
            }
        }

        appendLine("-- response headers --")
        e.responseHeaders.forEach { (k, v) -> appendLine("$k: $v") }
        appendLine("-- response body --")
        val responseBody = e.responseBody
        appendLine(responseBody ?: "(none)")

        // Both tags must appear; when decryptResponse returns null, no decrypted section is added.
        if (responseBody != null && responseBody.contains("<body>") && responseBody.contains("</body>")) {
            val decryptedResponse = ResponseDecryptionUtil.decryptResponse(responseBody)
            if (decryptedResponse != null) {
                appendLine("-- decrypted response --")
                appendLine(decryptedResponse)
            }
        }

        append("=== end ===")
    }

    /**
     * Splits on "&", then only at the first "=", so a value such as "a=b" stays whole. Pairs
     * without "=" or with invalid percent escapes are dropped, and a repeated key keeps its last
     * value.
     */
    private fun parseQueryString(body: String): Map<String, String> {
        val result = mutableMapOf<String, String>()
        body.split("&").forEach { pair ->
            val parts = pair.split("=", limit = 2)
            if (parts.size == 2) {
                try {
                    val key = URLDecoder.decode(parts[0], "UTF-8")
                    val value = URLDecoder.decode(parts[1], "UTF-8")
                    result[key] = value
                } catch (e: Exception) {
                    // Skip malformed pairs
                }
            }
        }
        return result
    }

    /**
     * Renders epoch milliseconds as an ISO-8601 instant in UTC, ending in "Z".
     */
    private fun formatTimestamp(ms: Long): String = Instant.ofEpochMilli(ms).toString()

    private fun rotateLogFiles(activeLog: File) {
        // Rotation needs the size to be strictly greater than the limit; a file exactly at
        // maxFileBytes stays active.
        if (activeLog.length() <= maxFileBytes) return

        // Shift archives up by one (.log.N → .log.N+1, replacing any existing target), then active → .log.1
        for (i in maxArchives downTo 1) {
            val src = File(activeLog.parentFile, "${activeLog.name}.$i")
            val dst = File(activeLog.parentFile, "${activeLog.name}.${i + 1}")
            if (dst.exists()) dst.delete()
            if (src.exists()) src.renameTo(dst)
        }
        // The delete clears a leftover ".1" if one was not moved, so that the rename has a free
        // target.
        val firstArchive = File(activeLog.parentFile, "${activeLog.name}.1")
        if (firstArchive.exists()) firstArchive.delete()
        activeLog.renameTo(firstArchive)
    }
}
