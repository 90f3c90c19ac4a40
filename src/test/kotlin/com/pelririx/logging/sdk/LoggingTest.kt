/*
 * Tests the ALog logging front end: which call forms reach logcat under the minimum level, and how
 * AdbLoggingController's system properties override that level for app and library consumers. It
 * also tests how ALogConfig.initialize restores the level and destinations from its preferences,
 * and how the formatters and FileDestination write an entry. The logs, the property overrides, the
 * formatter and the level are static, so setUp and tearDown reset them around every test.
 */
package com.pelririx.logging.sdk

import android.content.Context
import android.util.Log
import com.pelririx.logging.sdk.config.ALogConfig
import com.pelririx.logging.sdk.destination.FileDestination
import com.pelririx.logging.sdk.format.DefaultLogFormatter
import com.pelririx.logging.sdk.format.JsonLogFormatter
import info.myapp.allemailaccess.AppTestRunner
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemProperties
import java.io.File

@RunWith(AppTestRunner::class)
class LoggingTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ShadowLog.clear()
        // The controller caches its property reads, so the cache is dropped here and again after
        // each property override below.
        AdbLoggingController.invalidateCache()
    }

    @After
    fun tearDown() {
        ShadowSystemProperties.reset()
        ALogConfig.formatter = null
        ALogConfig.minimumLevel = LogLevel.DEBUG
    }

    /**
     * Pairs each captured priority for tag T with the first line of its message, so extra lines
     * after it do not affect the comparison.
     */
    private fun logcat() = ShadowLog.getLogsForTag("T").map { it.type to it.msg.lineSequence().first() }

    @Test
    fun everyCallFormReachesLogcatThroughTheLevelFilter() {
        ALogConfig.minimumLevel = LogLevel.INFO
        // With INFO as the minimum, every debug form is dropped: the plain call, the builder with
        // a throwable, and dBuilder, even when log() is called.
        ALog.d("T", "below the minimum")
        ALog.i("T", "plain")
        ALog.w("T") { "lazy" }
        ALog.e("T", { "lazy with throwable" }, IllegalStateException())
        ALog.e("T", "builder", IllegalStateException()).data("k", 1).log()
        ALog.d("T", "builder below the minimum", IllegalStateException()).log()
        ALog.dBuilder("T", "dBuilder below the minimum").log()
        // The throwable-first form takes its message from the throwable, as the expected "from
        // throwable" entry shows.
        ALog.w(IllegalArgumentException("from throwable"), "T").log()
        assertEquals(
            listOf(Log.INFO to "plain", Log.WARN to "lazy", Log.ERROR to "lazy with throwable",
                Log.ERROR to "builder", Log.WARN to "from throwable"),
            logcat()
        )

        // the ADB decision wins over the minimum level, both ways
        ShadowSystemProperties.override(AdbLoggingController.PROP_LOGGING_ALL, "true")
        AdbLoggingController.invalidateCache()
        // With the all-logging property set to true, a debug line is written despite the INFO
        // minimum. With it false even an error is dropped, so the debug line stays last.
        ALog.d("T", "debug via adb")
        ShadowSystemProperties.override(AdbLoggingController.PROP_LOGGING_ALL, "false")
        AdbLoggingController.invalidateCache()
        ALog.e("T", "error silenced")
        assertEquals(Log.DEBUG to "debug via adb", logcat().last())
    }

    @Test
    fun adbControllerReadsTheDebugPropertiesOfItsConsumerType() {
        AdbLoggingController.initialize(context, AdbLoggingController.ConsumerType.APP)
        // With no property set the controller returns null, leaving the decision to the minimum
        // level.
        assertNull(AdbLoggingController.isLoggingEnabled())

        ShadowSystemProperties.override(AdbLoggingController.PROP_LOGGING_LIBS, "true")
        AdbLoggingController.invalidateCache()
        assertNull("an app ignores the libraries' switch", AdbLoggingController.isLoggingEnabled())

        ShadowSystemProperties.override(AdbLoggingController.PROP_LOGGING_APPS, "true")
        AdbLoggingController.invalidateCache()
        assertEquals(true, AdbLoggingController.isLoggingEnabled())

        AdbLoggingController.setConsumerType(AdbLoggingController.ConsumerType.LIBRARY)
        // For a library consumer, "0" reads as an explicit false rather than as the unset null.
        ShadowSystemProperties.override(AdbLoggingController.PROP_LOGGING_LIBS, "0")
        AdbLoggingController.invalidateCache()
        assertEquals(false, AdbLoggingController.isLoggingEnabled())
    }

    @Test
    fun initializeRestoresTheLevelAndTheDestinationsFromItsPreferences() {
        // Clears the private initialized flag by reflection, so that initialize does not treat the
        // configuration as already done.
        ALogConfig::class.java.getDeclaredField("initialized").apply { isAccessible = true }.set(ALogConfig, false)
        context.getSharedPreferences("alog_configuration", Context.MODE_PRIVATE).edit()
            .putString("alog_minimum_level", "WARNING")
            .putStringSet("alog_destinations", setOf(FileDestination::class.java.name))
            .commit()

        ALogConfig.initialize(context, AdbLoggingController.ConsumerType.APP)
        ALog.i("T", "below warning")
        ALog.w("T", "kept in the file")

        assertEquals(LogLevel.WARNING, ALogConfig.minimumLevel)
        // FileDestination writes to logs/log.txt in the cache directory. The INFO line is missing
        // because the restored WARNING minimum filtered it out.
        val file = File(context.cacheDir, "logs/log.txt").readText()
        assertTrue(file, file.contains("[WARNING] T: kept in the file"))
        assertFalse(file.contains("below warning"))
    }

    @Test
    fun fileDestinationWritesEntriesWithTheConfiguredFormatter() {
        // Timestamp 0 is written as the epoch instant. Data keys with spaces get underscores, and
        // values with spaces are quoted.
        val entry = LogEntry(LogLevel.ERROR, "T", "two words", IllegalStateException("why"), 0L, mapOf("user id" to "a b", "n" to 3))
        assertEquals(
            "[1970-01-01T00:00:00.000] e T: two words user_id=\"a b\" n=3",
            DefaultLogFormatter().format(entry).lineSequence().first()
        )

        val json = JSONObject(JsonLogFormatter().format(entry))
        assertEquals("ERROR", json.getString("level"))
        // Numeric data values come out as JSON strings.
        assertEquals("3", json.getJSONObject("data").getString("n"))
        assertTrue(json.getString("throwable").contains("IllegalStateException: why"))

        ALogConfig.formatter = JsonLogFormatter()
        val destination = FileDestination(context)
        // clearLogs empties the file first, so the file holds exactly this one entry and must
        // parse as a single JSON object.
        destination.clearLogs()
        destination.log(entry.copy(throwable = null))
        val written = File(context.cacheDir, "logs/log.txt").readText()
        assertEquals("two words", JSONObject(written).getString("message"))
    }
}
