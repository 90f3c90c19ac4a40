/*
 * Routes log calls at six levels (assert, debug, error, info, verbose, warning) to a shared,
 * lock-guarded list of destinations that starts with one Logcat destination. Each public method
 * first asks LogFilter whether its level is enabled. Direct and lazy methods then build a LogEntry
 * stamped with the current time and pass it to notifyDestinations, while builder methods return a
 * LogDataBuilder, and dispatchEntry offers a second way into the same delivery path. When no tag
 * is given, callerTag derives one from the stack trace. Exceptions raised during tag lookup,
 * message evaluation or delivery are swallowed rather than passed back to the caller.
 */
package com.pelririx.logging.sdk

import com.pelririx.logging.sdk.destination.LogDestination
import com.pelririx.logging.sdk.destination.LogcatDestination

/**
 * As a Kotlin object, ALog is one lazily initialised instance, so the destination list and its
 * Logcat default are shared by every caller in the process.
 */
object ALog {
    
    /**
     * Registered destinations in delivery order; every read or write takes this list's own
     * monitor, and each instance appears at most once because addDestinationInternal checks
     * identity before adding.
     */
    private val destinations = mutableListOf<LogDestination>()
    
    init {
        // Runs once, when the object is first accessed, so Logcat is always first in delivery
        // order; within this object the instance is reachable only through
        // getDestinationsSnapshot, which is what removeDestinationInternal would need to drop it.
        destinations.add(LogcatDestination())
    }
    
    // A-style shortcuts (module-internal)
    @JvmName("aBuilder")
    internal fun aBuilder(tag: String? = null, message: String): LogDataBuilder {
        // JvmName fixes the JVM method name, so Java callers see aBuilder instead of the
        // module-mangled name of an internal function. When the level is filtered out, a builder
        // is still returned but with tag ?: "ALog", skipping the stack walk in callerTag.
        if (!LogFilter.shouldLog(LogLevel.ASSERT)) {
            return LogDataBuilder(LogLevel.ASSERT, tag ?: "ALog", message, null)
        }
        
        // Enabled path: an explicit tag wins, and null lets callerTag name the calling class, e.g.
        // a call from com.example.ui.MainActivity yields MainActivity.
        val actualTag = tag ?: callerTag()
        return LogDataBuilder(LogLevel.ASSERT, actualTag, message, null)
    }
    
    /**
     * Adds by reference identity rather than equals, so two distinct but equal destinations are
     * both registered, while re-adding the same instance returns false and leaves the order
     * unchanged; true means the list grew.
     */
    internal fun addDestinationInternal(destination: LogDestination): Boolean {
        return try {
            // Locking on the list itself matches notifyDestinations and getDestinationsSnapshot,
            // so a concurrent copy never sees an add halfway done.
            synchronized(destinations) {
                // Check if we already have this destination
                if (destinations.none { it === destination }) {
                    destinations.add(destination)
                    true
                } else {
                    false
                }
            }
        } catch (e: Exception) {
            // Graceful failure - return false if anything goes wrong
            false
        }
    }

    /**
     * Mirror of addDestinationInternal: removes the entry that is this very instance and returns
     * true, or returns false when it is absent, as on a second call with the same instance.
     */
    internal fun removeDestinationInternal(destination: LogDestination): Boolean {
        return try {
            synchronized(destinations) {
                // Find the index using reference equality (===)
                val index = destinations.indexOfFirst { it === destination }
                if (index >= 0) {
                    destinations.removeAt(index)
                    true
                } else {
                    false
                }
            }
        } catch (e: Exception) {
            // Graceful failure - return false if anything goes wrong
            false
        }
    }
    
    // D-style shortcuts (module-internal)
    @JvmName("dBuilder")
    internal fun dBuilder(tag: String? = null, message: String): LogDataBuilder {
        // Debug twin of aBuilder: a filtered call skips callerTag and uses "ALog" when no tag is
        // given.
        if (!LogFilter.shouldLog(LogLevel.DEBUG)) {
            return LogDataBuilder(LogLevel.DEBUG, tag ?: "ALog", message, null)
        }
        
        val actualTag = tag ?: callerTag()
        return LogDataBuilder(LogLevel.DEBUG, actualTag, message, null)
    }
    
    // E-style shortcuts (module-internal)
    @JvmName("eBuilder")
    internal fun eBuilder(tag: String? = null, message: String): LogDataBuilder {
        // Error-level twin of aBuilder; only the level passed to LogFilter and the builder
        // differs.
        if (!LogFilter.shouldLog(LogLevel.ERROR)) {
            return LogDataBuilder(LogLevel.ERROR, tag ?: "ALog", message, null)
        }
        
        val actualTag = tag ?: callerTag()
        return LogDataBuilder(LogLevel.ERROR, actualTag, message, null)
    }
    
    // I-style shortcuts (module-internal)
    @JvmName("iBuilder")
    internal fun iBuilder(tag: String? = null, message: String): LogDataBuilder {
        // Info-level twin of aBuilder, with the same filtered and enabled branches.
        if (!LogFilter.shouldLog(LogLevel.INFO)) {
            return LogDataBuilder(LogLevel.INFO, tag ?: "ALog", message, null)
        }
        
        val actualTag = tag ?: callerTag()
        return LogDataBuilder(LogLevel.INFO, actualTag, message, null)
    }
    
    // V-style shortcuts (module-internal)
    @JvmName("vBuilder")
    internal fun vBuilder(tag: String? = null, message: String): LogDataBuilder {
        // Verbose-level twin of aBuilder, with the same filtered and enabled branches.
        if (!LogFilter.shouldLog(LogLevel.VERBOSE)) {
            return LogDataBuilder(LogLevel.VERBOSE, tag ?: "ALog", message, null)
        }
        
        val actualTag = tag ?: callerTag()
        return LogDataBuilder(LogLevel.VERBOSE, actualTag, message, null)
    }
    
    // W-style shortcuts (module-internal)
    @JvmName("wBuilder")
    internal fun wBuilder(tag: String? = null, message: String): LogDataBuilder {
        // Warning-level twin of aBuilder, with the same filtered and enabled branches.
        if (!LogFilter.shouldLog(LogLevel.WARNING)) {
            return LogDataBuilder(LogLevel.WARNING, tag ?: "ALog", message, null)
        }
        
        val actualTag = tag ?: callerTag()
        return LogDataBuilder(LogLevel.WARNING, actualTag, message, null)
    }

    // Public simple logging methods (no throwable support)
    fun a(tag: String, msg: String) {
        // Direct form: the tag is non-null, so callerTag is never used, and a filtered call
        // returns before any entry is built or timestamped.
        if (!LogFilter.shouldLog(LogLevel.ASSERT)) return
        
        // The timestamp is read here, at dispatch, in milliseconds since the epoch; throwable
        // stays null because this overload takes none.
        val logEntry = LogEntry(
            level = LogLevel.ASSERT,
            tag = tag,
            message = msg,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        
        // Delivery is synchronous on the calling thread: this returns only after every
        // destination's log has run or failed.
        notifyDestinations(logEntry)
    }
    
    fun d(tag: String, msg: String) {
        // Debug-level twin of a(tag, msg); only the level differs.
        if (!LogFilter.shouldLog(LogLevel.DEBUG)) return
        
        val logEntry = LogEntry(
            level = LogLevel.DEBUG,
            tag = tag,
            message = msg,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        
        notifyDestinations(logEntry)
    }
    
    fun e(tag: String, msg: String) {
        // Error-level twin of a(tag, msg); no throwable can be attached through this overload.
        if (!LogFilter.shouldLog(LogLevel.ERROR)) return
        
        val logEntry = LogEntry(
            level = LogLevel.ERROR,
            tag = tag,
            message = msg,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        
        notifyDestinations(logEntry)
    }
    
    fun i(tag: String, msg: String) {
        // Info-level twin of a(tag, msg).
        if (!LogFilter.shouldLog(LogLevel.INFO)) return
        
        val logEntry = LogEntry(
            level = LogLevel.INFO,
            tag = tag,
            message = msg,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        
        notifyDestinations(logEntry)
    }
    
    fun v(tag: String, msg: String) {
        // Verbose-level twin of a(tag, msg).
        if (!LogFilter.shouldLog(LogLevel.VERBOSE)) return
        
        val logEntry = LogEntry(
            level = LogLevel.VERBOSE,
            tag = tag,
            message = msg,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        
        notifyDestinations(logEntry)
    }
    
    fun w(tag: String, msg: String) {
        // Warning-level twin of a(tag, msg).
        if (!LogFilter.shouldLog(LogLevel.WARNING)) return
        
        val logEntry = LogEntry(
            level = LogLevel.WARNING,
            tag = tag,
            message = msg,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        
        notifyDestinations(logEntry)
    }

    // Lazy logging methods
    fun a(tag: String? = null, message: () -> String) {
        // Lazy form: the level check comes before both tag lookup and message evaluation, so a
        // disabled level costs neither a stack walk nor the lambda call.
        if (!LogFilter.shouldLog(LogLevel.ASSERT)) return
        
        // tag defaults to null, so a call like ALog.a { "text" } gets its tag from callerTag.
        val actualTag = tag ?: callerTag()
        // Only Exception subclasses are caught, and the entry is still sent with the placeholder
        // text; an Error thrown by the lambda reaches the caller.
        val actualMessage = try {
            message()
        } catch (e: Exception) {
            "Error evaluating log message"
        }
        
        // Built after the lambda runs, so the timestamp marks when evaluation finished rather than
        // when the call began.
        val logEntry = LogEntry(
            level = LogLevel.ASSERT,
            tag = actualTag,
            message = actualMessage,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        
        notifyDestinations(logEntry)
    }
    
    fun d(tag: String? = null, message: () -> String) {
        // Debug-level twin of the lazy a: same order of filter, tag, lambda and timestamp.
        if (!LogFilter.shouldLog(LogLevel.DEBUG)) return
        
        val actualTag = tag ?: callerTag()
        val actualMessage = try {
            message()
        } catch (e: Exception) {
            "Error evaluating log message"
        }
        
        val logEntry = LogEntry(
            level = LogLevel.DEBUG,
            tag = actualTag,
            message = actualMessage,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        
        notifyDestinations(logEntry)
    }
    
    fun e(tag: String? = null, message: () -> String) {
        // Error-level twin of the lazy a, with no throwable attached.
        if (!LogFilter.shouldLog(LogLevel.ERROR)) return
        
        val actualTag = tag ?: callerTag()
        val actualMessage = try {
            message()
        } catch (e: Exception) {
            "Error evaluating log message"
        }
        
        val logEntry = LogEntry(
            level = LogLevel.ERROR,
            tag = actualTag,
            message = actualMessage,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        
        notifyDestinations(logEntry)
    }
    
    fun i(tag: String? = null, message: () -> String) {
        // Info-level twin of the lazy a.
        if (!LogFilter.shouldLog(LogLevel.INFO)) return
        
        val actualTag = tag ?: callerTag()
        val actualMessage = try {
            message()
        } catch (e: Exception) {
            "Error evaluating log message"
        }
        
        val logEntry = LogEntry(
            level = LogLevel.INFO,
            tag = actualTag,
            message = actualMessage,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        
        notifyDestinations(logEntry)
    }
    
    fun v(tag: String? = null, message: () -> String) {
        // Verbose-level twin of the lazy a.
        if (!LogFilter.shouldLog(LogLevel.VERBOSE)) return
        
        val actualTag = tag ?: callerTag()
        val actualMessage = try {
            message()
        } catch (e: Exception) {
            "Error evaluating log message"
        }
        
        val logEntry = LogEntry(
            level = LogLevel.VERBOSE,
            tag = actualTag,
            message = actualMessage,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        
        notifyDestinations(logEntry)
    }
    
    fun w(tag: String? = null, message: () -> String) {
        // Warning-level twin of the lazy a.
        if (!LogFilter.shouldLog(LogLevel.WARNING)) return
        
        val actualTag = tag ?: callerTag()
        val actualMessage = try {
            message()
        } catch (e: Exception) {
            "Error evaluating log message"
        }
        
        val logEntry = LogEntry(
            level = LogLevel.WARNING,
            tag = actualTag,
            message = actualMessage,
            throwable = null,
            timestamp = System.currentTimeMillis()
        )
        
        notifyDestinations(logEntry)
    }

    // Lazy logging methods with throwable support
    fun d(tag: String? = null, message: () -> String, throwable: Throwable) {
        // Like the lazy d, but the given throwable travels in the entry; the parameter is
        // non-null, so a call without a throwable resolves to the two-argument lazy form.
        if (!LogFilter.shouldLog(LogLevel.DEBUG)) return
        
        val actualTag = tag ?: callerTag()
        val actualMessage = try {
            message()
        } catch (e: Exception) {
            "Error evaluating log message"
        }
        
        val logEntry = LogEntry(
            level = LogLevel.DEBUG,
            tag = actualTag,
            message = actualMessage,
            throwable = throwable,
            timestamp = System.currentTimeMillis()
        )
        
        notifyDestinations(logEntry)
    }
    
    fun e(tag: String? = null, message: () -> String, throwable: Throwable) {
        // Error-level version with an attached throwable; the throwable's own message is not used,
        // only the lambda's text.
        if (!LogFilter.shouldLog(LogLevel.ERROR)) return
        
        val actualTag = tag ?: callerTag()
        val actualMessage = try {
            message()
        } catch (e: Exception) {
            "Error evaluating log message"
        }
        
        val logEntry = LogEntry(
            level = LogLevel.ERROR,
            tag = actualTag,
            message = actualMessage,
            throwable = throwable,
            timestamp = System.currentTimeMillis()
        )
        
        notifyDestinations(logEntry)
    }


    // Builder factory methods with message before throwable
    fun a(tag: String? = null, message: String, throwable: Throwable): LogDataBuilder {
        // Builder with message then throwable: this method sends nothing itself, and the returned
        // LogDataBuilder holds level, tag, message and throwable.
        if (!LogFilter.shouldLog(LogLevel.ASSERT)) {
            return LogDataBuilder(LogLevel.ASSERT, tag ?: "ALog", message, throwable)
        }
        
        // Enabled path resolves the tag eagerly, at the call site, so the stack walk sees the real
        // caller even if the builder is used later elsewhere.
        val actualTag = tag ?: callerTag()
        return LogDataBuilder(LogLevel.ASSERT, actualTag, message, throwable)
    }
    
    fun d(tag: String? = null, message: String, throwable: Throwable): LogDataBuilder {
        // Debug version of the message-then-throwable builder; the filtered branch again skips
        // callerTag.
        if (!LogFilter.shouldLog(LogLevel.DEBUG)) {
            return LogDataBuilder(LogLevel.DEBUG, tag ?: "ALog", message, throwable)
        }
        
        val actualTag = tag ?: callerTag()
        return LogDataBuilder(LogLevel.DEBUG, actualTag, message, throwable)
    }
    
    fun e(tag: String? = null, message: String, throwable: Throwable): LogDataBuilder {
        // Error version of the message-then-throwable builder.
        if (!LogFilter.shouldLog(LogLevel.ERROR)) {
            return LogDataBuilder(LogLevel.ERROR, tag ?: "ALog", message, throwable)
        }
        
        val actualTag = tag ?: callerTag()
        return LogDataBuilder(LogLevel.ERROR, actualTag, message, throwable)
    }
    
    fun i(tag: String? = null, message: String, throwable: Throwable): LogDataBuilder {
        if (!LogFilter.shouldLog(LogLevel.INFO)) {
            return LogDataBuilder(LogLevel.INFO, tag ?: "ALog", message, throwable)
        }
        
        val actualTag = tag ?: callerTag()
        return LogDataBuilder(LogLevel.INFO, actualTag, message, throwable)
    }
    
    fun v(tag: String? = null, message: String, throwable: Throwable): LogDataBuilder {
        if (!LogFilter.shouldLog(LogLevel.VERBOSE)) {
            return LogDataBuilder(LogLevel.VERBOSE, tag ?: "ALog", message, throwable)
        }
        
        val actualTag = tag ?: callerTag()
        return LogDataBuilder(LogLevel.VERBOSE, actualTag, message, throwable)
    }
    
    fun w(tag: String? = null, message: String, throwable: Throwable): LogDataBuilder {
        if (!LogFilter.shouldLog(LogLevel.WARNING)) {
            return LogDataBuilder(LogLevel.WARNING, tag ?: "ALog", message, throwable)
        }
        
        val actualTag = tag ?: callerTag()
        return LogDataBuilder(LogLevel.WARNING, actualTag, message, throwable)
    }

    // Throwable-only builder methods, message taken from the throwable
    fun e(tag: String? = null, throwable: Throwable): LogDataBuilder {
        if (!LogFilter.shouldLog(LogLevel.ERROR)) {
            // Message falls back to the throwable's simple class name:
            // IllegalStateException("closed") gives "closed", while IllegalStateException() with
            // no message gives "IllegalStateException".
            val message = throwable.message ?: throwable::class.java.simpleName
            return LogDataBuilder(LogLevel.ERROR, tag ?: "ALog", message, throwable)
        }
        
        val actualTag = tag ?: callerTag()
        // Same message rule as the filtered branch, so both paths hand the builder identical text
        // and differ only in how the tag is chosen.
        val message = throwable.message ?: throwable::class.java.simpleName
        return LogDataBuilder(LogLevel.ERROR, actualTag, message, throwable)
    }
    
    fun d(tag: String? = null, throwable: Throwable): LogDataBuilder {
        if (!LogFilter.shouldLog(LogLevel.DEBUG)) {
            // Debug version of the throwable-only builder, with the same message fallback.
            val message = throwable.message ?: throwable::class.java.simpleName
            return LogDataBuilder(LogLevel.DEBUG, tag ?: "ALog", message, throwable)
        }
        
        val actualTag = tag ?: callerTag()
        val message = throwable.message ?: throwable::class.java.simpleName
        return LogDataBuilder(LogLevel.DEBUG, actualTag, message, throwable)
    }
    
    fun a(tag: String? = null, throwable: Throwable): LogDataBuilder {
        if (!LogFilter.shouldLog(LogLevel.ASSERT)) {
            // Assert version of the throwable-only builder, with the same message fallback.
            val message = throwable.message ?: throwable::class.java.simpleName
            return LogDataBuilder(LogLevel.ASSERT, tag ?: "ALog", message, throwable)
        }
        
        val actualTag = tag ?: callerTag()
        val message = throwable.message ?: throwable::class.java.simpleName
        return LogDataBuilder(LogLevel.ASSERT, actualTag, message, throwable)
    }
    
    fun i(tag: String? = null, throwable: Throwable): LogDataBuilder {
        if (!LogFilter.shouldLog(LogLevel.INFO)) {
            // Info version of the throwable-only builder.
            val message = throwable.message ?: throwable::class.java.simpleName
            return LogDataBuilder(LogLevel.INFO, tag ?: "ALog", message, throwable)
        }
        
        val actualTag = tag ?: callerTag()
        val message = throwable.message ?: throwable::class.java.simpleName
        return LogDataBuilder(LogLevel.INFO, actualTag, message, throwable)
    }
    
    fun v(tag: String? = null, throwable: Throwable): LogDataBuilder {
        if (!LogFilter.shouldLog(LogLevel.VERBOSE)) {
            // Verbose version of the throwable-only builder.
            val message = throwable.message ?: throwable::class.java.simpleName
            return LogDataBuilder(LogLevel.VERBOSE, tag ?: "ALog", message, throwable)
        }
        
        val actualTag = tag ?: callerTag()
        val message = throwable.message ?: throwable::class.java.simpleName
        return LogDataBuilder(LogLevel.VERBOSE, actualTag, message, throwable)
    }
    
    fun w(throwable: Throwable, tag: String? = null): LogDataBuilder {
        // Here the throwable comes before the tag, unlike the other throwable-only builders, so
        // positional calls read w(ex) or w(ex, "Tag").
        if (!LogFilter.shouldLog(LogLevel.WARNING)) {
            val message = throwable.message ?: throwable::class.java.simpleName
            return LogDataBuilder(LogLevel.WARNING, tag ?: "ALog", message, throwable)
        }
        
        val actualTag = tag ?: callerTag()
        val message = throwable.message ?: throwable::class.java.simpleName
        return LogDataBuilder(LogLevel.WARNING, actualTag, message, throwable)
    }

    // Builder factory methods with throwable before message
    fun a(tag: String? = null, throwable: Throwable, message: String): LogDataBuilder {
        // Same result as a(tag, message, throwable) with the last two parameters swapped;
        // positional calls must pass the tag first, e.g. a(null, ex, "text").
        if (!LogFilter.shouldLog(LogLevel.ASSERT)) {
            return LogDataBuilder(LogLevel.ASSERT, tag ?: "ALog", message, throwable)
        }
        
        val actualTag = tag ?: callerTag()
        return LogDataBuilder(LogLevel.ASSERT, actualTag, message, throwable)
    }
    
    fun i(tag: String? = null, throwable: Throwable, message: String): LogDataBuilder {
        // Info version of the throwable-then-message builder.
        if (!LogFilter.shouldLog(LogLevel.INFO)) {
            return LogDataBuilder(LogLevel.INFO, tag ?: "ALog", message, throwable)
        }
        
        val actualTag = tag ?: callerTag()
        return LogDataBuilder(LogLevel.INFO, actualTag, message, throwable)
    }
    
    fun v(tag: String? = null, throwable: Throwable, message: String): LogDataBuilder {
        // Verbose version of the throwable-then-message builder.
        if (!LogFilter.shouldLog(LogLevel.VERBOSE)) {
            return LogDataBuilder(LogLevel.VERBOSE, tag ?: "ALog", message, throwable)
        }
        
        val actualTag = tag ?: callerTag()
        return LogDataBuilder(LogLevel.VERBOSE, actualTag, message, throwable)
    }
    
    fun w(tag: String? = null, throwable: Throwable, message: String): LogDataBuilder {
        // Warning version of the throwable-then-message builder.
        if (!LogFilter.shouldLog(LogLevel.WARNING)) {
            return LogDataBuilder(LogLevel.WARNING, tag ?: "ALog", message, throwable)
        }
        
        val actualTag = tag ?: callerTag()
        return LogDataBuilder(LogLevel.WARNING, actualTag, message, throwable)
    }

    // More lazy methods with throwable support
    fun a(tag: String? = null, message: () -> String, throwable: Throwable) {
        // The lambda is not the last parameter here, so it must be passed inside the parentheses,
        // e.g. a("Tag", { "text" }, ex).
        if (!LogFilter.shouldLog(LogLevel.ASSERT)) return
        
        val actualTag = tag ?: callerTag()
        val actualMessage = try {
            message()
        } catch (e: Exception) {
            "Error evaluating log message"
        }
        
        val logEntry = LogEntry(
            level = LogLevel.ASSERT,
            tag = actualTag,
            message = actualMessage,
            throwable = throwable,
            timestamp = System.currentTimeMillis()
        )
        
        notifyDestinations(logEntry)
    }
    
    fun i(tag: String? = null, message: () -> String, throwable: Throwable) {
        // Info-level lazy form with a throwable; the lambda still runs only after the level check
        // passes.
        if (!LogFilter.shouldLog(LogLevel.INFO)) return
        
        val actualTag = tag ?: callerTag()
        val actualMessage = try {
            message()
        } catch (e: Exception) {
            "Error evaluating log message"
        }
        
        val logEntry = LogEntry(
            level = LogLevel.INFO,
            tag = actualTag,
            message = actualMessage,
            throwable = throwable,
            timestamp = System.currentTimeMillis()
        )
        
        notifyDestinations(logEntry)
    }
    
    fun v(tag: String? = null, message: () -> String, throwable: Throwable) {
        // Verbose-level lazy form with a throwable.
        if (!LogFilter.shouldLog(LogLevel.VERBOSE)) return
        
        val actualTag = tag ?: callerTag()
        val actualMessage = try {
            message()
        } catch (e: Exception) {
            "Error evaluating log message"
        }
        
        val logEntry = LogEntry(
            level = LogLevel.VERBOSE,
            tag = actualTag,
            message = actualMessage,
            throwable = throwable,
            timestamp = System.currentTimeMillis()
        )
        
        notifyDestinations(logEntry)
    }
    
    fun w(tag: String? = null, message: () -> String, throwable: Throwable) {
        // Warning-level lazy form with a throwable.
        if (!LogFilter.shouldLog(LogLevel.WARNING)) return
        
        val actualTag = tag ?: callerTag()
        val actualMessage = try {
            message()
        } catch (e: Exception) {
            "Error evaluating log message"
        }
        
        val logEntry = LogEntry(
            level = LogLevel.WARNING,
            tag = actualTag,
            message = actualMessage,
            throwable = throwable,
            timestamp = System.currentTimeMillis()
        )
        
        notifyDestinations(logEntry)
    }

    // Lazy logging methods with throwable before message
    fun d(tag: String? = null, throwable: Throwable, message: () -> String) {
        // Throwable-before-lambda order lets the message be a trailing lambda, e.g. d("Tag", ex) {
        // "failed" } or d(throwable = ex) { "failed" }.
        if (!LogFilter.shouldLog(LogLevel.DEBUG)) return
        
        val actualTag = tag ?: callerTag()
        val actualMessage = try {
            message()
        } catch (e: Exception) {
            "Error evaluating log message"
        }
        
        val logEntry = LogEntry(
            level = LogLevel.DEBUG,
            tag = actualTag,
            message = actualMessage,
            throwable = throwable,
            timestamp = System.currentTimeMillis()
        )
        
        notifyDestinations(logEntry)
    }
    
    fun a(tag: String? = null, throwable: Throwable, message: () -> String) {
        // Assert-level trailing-lambda form, with the same filter, tag and lambda order.
        if (!LogFilter.shouldLog(LogLevel.ASSERT)) return
        
        val actualTag = tag ?: callerTag()
        val actualMessage = try {
            message()
        } catch (e: Exception) {
            "Error evaluating log message"
        }
        
        val logEntry = LogEntry(
            level = LogLevel.ASSERT,
            tag = actualTag,
            message = actualMessage,
            throwable = throwable,
            timestamp = System.currentTimeMillis()
        )
        
        notifyDestinations(logEntry)
    }
    
    fun i(tag: String? = null, throwable: Throwable, message: () -> String) {
        // Info-level trailing-lambda form.
        if (!LogFilter.shouldLog(LogLevel.INFO)) return
        
        val actualTag = tag ?: callerTag()
        val actualMessage = try {
            message()
        } catch (e: Exception) {
            "Error evaluating log message"
        }
        
        val logEntry = LogEntry(
            level = LogLevel.INFO,
            tag = actualTag,
            message = actualMessage,
            throwable = throwable,
            timestamp = System.currentTimeMillis()
        )
        
        notifyDestinations(logEntry)
    }
    
    fun v(tag: String? = null, throwable: Throwable, message: () -> String) {
        // Verbose-level trailing-lambda form.
        if (!LogFilter.shouldLog(LogLevel.VERBOSE)) return
        
        val actualTag = tag ?: callerTag()
        val actualMessage = try {
            message()
        } catch (e: Exception) {
            "Error evaluating log message"
        }
        
        val logEntry = LogEntry(
            level = LogLevel.VERBOSE,
            tag = actualTag,
            message = actualMessage,
            throwable = throwable,
            timestamp = System.currentTimeMillis()
        )
        
        notifyDestinations(logEntry)
    }
    
    fun w(tag: String? = null, throwable: Throwable, message: () -> String) {
        // Warning-level trailing-lambda form.
        if (!LogFilter.shouldLog(LogLevel.WARNING)) return
        
        val actualTag = tag ?: callerTag()
        val actualMessage = try {
            message()
        } catch (e: Exception) {
            "Error evaluating log message"
        }
        
        val logEntry = LogEntry(
            level = LogLevel.WARNING,
            tag = actualTag,
            message = actualMessage,
            throwable = throwable,
            timestamp = System.currentTimeMillis()
        )
        
        notifyDestinations(logEntry)
    }
    
    // Internal method for builder dispatch
    internal fun dispatchEntry(entry: LogEntry) {
        // Sends a finished LogEntry without consulting LogFilter, so any level check for entries
        // arriving here has to happen before this call.
        notifyDestinations(entry)
    }
    
    private fun callerTag(): String {
        // Returns the simple name of the first class outside ALog and the thread and VM frames,
        // falls back to a fresh Throwable's stack, and ends with "ALog" if both fail or anything
        // throws.
        return try {
            // This trace starts with frames of the stack walk itself,
            // java.lang.Thread.getStackTrace on the JVM and dalvik.system frames on Android, which
            // the filter below skips.
            val stack = Thread.currentThread().stackTrace
            // Any class whose qualified name contains "ALog" is skipped; that covers this object
            // and its nested classes, and equally any caller class with that text in its name.
            val caller = stack.firstOrNull { stackFrame ->
                stackFrame.className != null &&
                !stackFrame.className.contains("ALog") &&
                !stackFrame.className.startsWith("java.lang.Thread") &&
                !stackFrame.className.startsWith("dalvik.system")
            }
            
            // Keeps only the part after the last dot, so com.example.ui.MainActivity gives
            // MainActivity and com.example.Foo$Bar gives Foo$Bar; no match or an empty name moves
            // on to the fallback.
            caller?.className?.substringAfterLast('.')?.takeIf { it.isNotEmpty() } ?: run {
                // Fallback: try to get the caller from the stack trace differently
                val fallbackStack = Throwable().stackTrace
                // A fresh Throwable's trace begins at callerTag's own frame, which the ALog filter
                // already skips, so no thread or VM filters are needed here.
                val fallbackCaller = fallbackStack.firstOrNull { stackFrame ->
                    stackFrame.className != null && !stackFrame.className.contains("ALog")
                }
                // Same last-segment rule as above, with "ALog" as the final default when no frame
                // qualifies.
                fallbackCaller?.className?.substringAfterLast('.')?.takeIf { it.isNotEmpty() } ?: "ALog"
            }
        } catch (e: Exception) {
            // Graceful failure - return default tag
            "ALog"
        }
    }
    
    private fun notifyDestinations(entry: LogEntry) {
        try {
            // Copies under the lock and iterates outside it, so no destination's log call holds
            // the monitor; adds or removes made during delivery affect only later entries, and a
            // slow destination does not block registration.
            val destinationsCopy = synchronized(destinations) {
                destinations.toList() // Create a copy to avoid ConcurrentModificationException
            }
            
            destinationsCopy.forEach { destination ->
                try {
                    // Each call has its own try, so a throwing destination is skipped and the ones
                    // after it still receive the entry.
                    destination.log(entry)
                } catch (e: Exception) {
                    // Graceful failure - silently ignore destination failures
                }
            }
        } catch (e: Exception) {
            // Graceful failure - silently ignore
        }
    }
    
    // Returns a snapshot of current destinations
    internal fun getDestinationsSnapshot(): List<LogDestination> {
        // Returns a new list, so callers can iterate or keep it without the lock and without
        // changing registration; a failure yields an empty list instead of throwing.
        return try {
            synchronized(destinations) {
                destinations.toList()
            }
        } catch (e: Exception) {
            // Graceful failure - return empty list
            emptyList()
        }
    }
}
