/*
 * Appends formatted log entries to log.txt under the app's cache directory, rotating into up to
 * four numbered backups once the active file reaches the size cap. Every public entry point runs
 * under fileLock, which guards the shared writer, the date formatter and the files themselves.
 * Each log call creates the directory if needed, rotates before writing, reopens the writer lazily
 * in append mode, writes one line and flushes. clearLogs shares the lock and closes the writer so
 * the next entry starts a fresh file.
 */
package com.pelririx.logging.sdk.destination

import android.content.Context
import android.util.Log
import com.pelririx.logging.sdk.LogEntry
import com.pelririx.logging.sdk.config.ALogConfig
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * File-based log destination with automatic rotation and size limits.
 * Writes logs to a local file with a maximum of 4 rotated files (5MB each).
 */
class FileDestination(private val context: Context) : LogDestination {

    companion object {
        private const val LOG_DIRECTORY = "logs"
        private const val ACTIVE_LOG_FILE = "log.txt"
        /**
         * 5 * 1024 * 1024 = 5,242,880 bytes; it is checked before each write, so the active file
         * can exceed it by the last entry written.
         */
        private const val MAX_FILE_SIZE = 5 * 1024 * 1024L // 5MB
        private const val MAX_ROTATED_FILES = 4
    }

    private val logDir = File(context.cacheDir, LOG_DIRECTORY)
    private val activeLogFile = File(logDir, ACTIVE_LOG_FILE)
    /**
     * Null until the first write and after rotation or clearing; reopened by
     * ensureWriterInitialized.
     */
    private var writer: BufferedWriter? = null
    /**
     * SimpleDateFormat keeps mutable state, and it is used only from log under fileLock.
     */
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
    private val fileLock = Any()

    override fun log(entry: LogEntry) {
        synchronized(fileLock) {
            try {
                ensureLogDirectoryExists()
                // Rotation must happen before the writer is ensured, because it closes the writer
                // and moves log.txt away; the reopen then targets a new empty file.
                if (shouldRotate()) {
                    rotateFiles()
                }
                // If opening fails, the writer stays null and the safe calls below write nothing
                // for this entry.
                ensureWriterInitialized()
                
                val formattedMessage = formatLogEntry(entry)
                writer?.write(formattedMessage)
                writer?.newLine()
                // Flushing per entry means lines reach the file immediately instead of waiting in
                // the buffer.
                writer?.flush()
                
            } catch (e: Exception) {
                handleWriteError(entry, e)
            }
        }
    }

    private fun ensureLogDirectoryExists() {
        try {
            if (!logDir.exists()) {
                logDir.mkdirs()
            }
        } catch (e: Exception) {
            // If we can't create log directory, fail silently
        }
    }

    private fun ensureWriterInitialized() {
        try {
            if (writer == null) {
                writer = BufferedWriter(FileWriter(activeLogFile, true))
            }
        } catch (e: Exception) {
            // If we can't initialize writer, we'll try again next time
        }
    }

    private fun formatLogEntry(entry: LogEntry): String {
        return try {
            // The formatter is read on every call, so a change in ALogConfig applies to the next
            // entry; a throwing formatter falls back to the built-in format.
            val formatter = ALogConfig.formatter
            if (formatter != null) {
                formatter.format(entry)
            } else {
                formatWithFallback(entry)
            }
        } catch (e: Exception) {
            // If formatter fails, use fallback formatting
            formatWithFallback(entry)
        }
    }

    private fun formatWithFallback(entry: LogEntry): String {
        val timestamp = dateFormatter.format(Date(entry.timestamp))
        val baseMessage = "$timestamp [${entry.level}] ${entry.tag}: ${entry.message}"

        return if (entry.throwable != null) {
            val stackTrace = Log.getStackTraceString(entry.throwable)
            "$baseMessage\n$stackTrace"
        } else {
            baseMessage
        }
    }

    private fun handleWriteError(entry: LogEntry, error: Exception) {
        try {
            // Try to write to system error stream as last resort
            System.err.println("FileDestination write failed: ${error.message}")
            System.err.println("${entry.tag}: ${entry.message}")
        } catch (e: Exception) {
            // If even System.err fails, give up silently
        }
    }

    private fun shouldRotate(): Boolean {
        return try {
            activeLogFile.exists() && activeLogFile.length() >= MAX_FILE_SIZE
        } catch (e: Exception) {
            false
        }
    }

    private fun rotateFiles() {
        try {
            closeWriter()

            // Delete oldest rotated file if at max
            val oldestFile = File(logDir, "log.$MAX_ROTATED_FILES.txt")
            // With all files present, log.4.txt is deleted, then 3→4, 2→3 and 1→2 are renamed in
            // descending order so no file is renamed onto one not yet moved, and finally log.txt
            // becomes log.1.txt.
            if (oldestFile.exists()) {
                oldestFile.delete()
            }

            // Rotate existing files
            for (i in (MAX_ROTATED_FILES - 1) downTo 1) {
                val oldFile = File(logDir, "log.$i.txt")
                val newFile = File(logDir, "log.${i + 1}.txt")
                if (oldFile.exists()) {
                    oldFile.renameTo(newFile)
                }
            }

            // Move active file to log.1.txt
            if (activeLogFile.exists()) {
                val firstRotated = File(logDir, "log.1.txt")
                activeLogFile.renameTo(firstRotated)
            }
        } catch (e: Exception) {
            // If rotation fails, continue with existing files
        }
    }

    private fun closeWriter() {
        try {
            writer?.close()
            writer = null
        } catch (e: Exception) {
            // If closing fails, drop the writer anyway
            writer = null
        }
    }

    /**
     * Clears all log files.
     */
    fun clearLogs() {
        synchronized(fileLock) {
            try {
                // Closing first means the next log call reopens a fresh log.txt instead of writing
                // through the old handle.
                closeWriter()
                
                // Delete active file
                if (activeLogFile.exists()) {
                    activeLogFile.delete()
                }
                
                // Delete rotated files
                for (i in 1..MAX_ROTATED_FILES) {
                    val rotatedFile = File(logDir, "log.$i.txt")
                    if (rotatedFile.exists()) {
                        rotatedFile.delete()
                    }
                }
            } catch (e: Exception) {
                // If clearing fails, at least try to continue
            }
        }
    }
}
