/*
 * Collects optional key-value data for one log message. On log() it builds a LogEntry stamped with
 * the current time and, when LogFilter passes its level, passes it to ALog.dispatchEntry. Strings and primitives keep their values,
 * while lists, sets and maps become strings, formatted element by element down to a fixed depth.
 */
package com.pelririx.logging.sdk

class LogDataBuilder internal constructor(
    private val level: LogLevel,
    private val tag: String,
    private val message: String,
    private val throwable: Throwable?
) {
    private val data = mutableMapOf<String, Any?>()
    private val maxDepth = 5
    
    /**
     * Empty keys are dropped, and a repeated key replaces the earlier value.
     */
    fun data(key: String, value: Any?): LogDataBuilder {
        if (key.isNotEmpty()) {
            data[key] = value
        }
        return this
    }
    
    /**
     * Arguments are read as key, value pairs: a pair whose key is not a non-empty String is
     * skipped, and an unpaired last argument is ignored. For example, ("a", 1, 2, "b", "c") stores
     * only a=1.
     */
    fun data(vararg pairs: Any?): LogDataBuilder {
        var i = 0
        while (i < pairs.size - 1) {
            val key = pairs[i]
            val value = pairs[i + 1]
            
            if (key is String && key.isNotEmpty()) {
                data[key] = value
            }
            i += 2
        }
        return this
    }
    
    private fun formatValue(value: Any?, depth: Int): Any? {
        return when (value) {
            null -> null
            is String -> value
            is Int -> value
            is Long -> value
            is Float -> value
            is Double -> value
            is Boolean -> value
            is List<*> -> formatCollection(value, depth)
            is Map<*, *> -> formatCollection(value, depth)
            is Set<*> -> formatCollection(value, depth)
            else -> value.toString()
        }
    }
    
    private fun formatCollection(collection: Any, depth: Int): String {
        // Depth starts at 0 for the top value, so nested collections are formatted element by
        // element for levels 0 to 4, and from level 5 on they are printed with their plain
        // toString.
        if (depth >= maxDepth) {
            return collection.toString()
        }
        
        return try {
            when (collection) {
                is List<*> -> {
                    collection.joinToString(prefix = "[", postfix = "]", separator = ", ") { element ->
                        formatValue(element, depth + 1).toString()
                    }
                }
                is Map<*, *> -> {
                    collection.entries.joinToString(prefix = "{", postfix = "}", separator = ", ") { (k, v) ->
                        val formattedKey = formatValue(k, depth + 1).toString()
                        val formattedValue = formatValue(v, depth + 1).toString()
                        "$formattedKey=$formattedValue"
                    }
                }
                is Set<*> -> {
                    collection.joinToString(prefix = "[", postfix = "]", separator = ", ") { element ->
                        formatValue(element, depth + 1).toString()
                    }
                }
                else -> collection.toString()
            }
        } catch (e: Exception) {
            // Any failure while formatting falls back to the collection's own toString.
            collection.toString()
        }
    }
    
    fun log() {
        // Exceptions are swallowed, so a logging call never throws into the caller.
        try {
            // ALog.dispatchEntry does no level check, so an entry below the minimum level ends here.
            if (!LogFilter.shouldLog(level)) return
            // Data is null rather than an empty map when nothing was added.
            val formattedData = if (data.isNotEmpty()) {
                data.mapValues { formatValue(it.value, 0) }
            } else {
                null
            }
            
            val entry = LogEntry(
                level = level,
                tag = tag,
                message = message,
                throwable = throwable,
                timestamp = System.currentTimeMillis(),
                data = formattedData
            )
            
            ALog.dispatchEntry(entry)
        } catch (_: Exception) {}
    }
}
