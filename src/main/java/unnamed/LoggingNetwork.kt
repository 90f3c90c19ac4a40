/*
 * Wraps a Volley Network so that each request can be written to a NetworkLogWriter without
 * changing what the caller receives. When logging is on, performRequest first takes a snapshot of
 * the request's headers, content type and a body copy cut to maxLogBytes. It then times the
 * delegate's call with nanoTime and builds one NetworkLogEntry with decoded, pretty-printed
 * bodies. A failed call also produces an entry, with a null status and an error line, and then the
 * same throwable is rethrown. When logging is off, the class only passes calls through.
 */
package unnamed

import com.android.volley.Network
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.toolbox.HttpHeaderParser
import com.calldorado.util.JsonUtils
import java.nio.charset.Charset
import java.util.UUID
import kotlin.math.min

class LoggingNetwork(
    private val delegate: Network,
    private val writer: NetworkLogWriter,
    private val enabled: Boolean,
    private val maxLogBytes: Int
) : Network {
    private fun httpMethodName(m: Int): String = when (m) {
        Request.Method.GET -> "GET"
        Request.Method.POST -> "POST"
        Request.Method.PUT -> "PUT"
        Request.Method.DELETE -> "DELETE"
        Request.Method.HEAD -> "HEAD"
        Request.Method.OPTIONS -> "OPTIONS"
        Request.Method.TRACE -> "TRACE"
        Request.Method.PATCH -> "PATCH"
        // DEPRECATED_GET_OR_POST does not name a single verb, so its label carries a question mark
        // instead of falling through to UNKNOWN.
        Request.Method.DEPRECATED_GET_OR_POST -> "POST?"
        else -> "UNKNOWN"
    }

    /**
     * Null input gives an empty string. Only the first max bytes are decoded, so a 10,000-byte
     * body with max 4096 yields text from 4096 bytes, and a multi-byte character split at the cut
     * may decode imperfectly.
     */
    private fun decodeBody(bytes: ByteArray?, charset: Charset, max: Int): String =
        bytes?.let { data ->
            val len = min(data.size, max)
            try { String(data, 0, len, charset) } catch (_: Throwable) { String(data, 0, len, Charsets.UTF_8) }
        }.orEmpty()

    /**
     * Volley's getHeaders may throw AuthFailureError, so any throwable or null result becomes an
     * empty map and logging never breaks the request.
     */
    private fun safeHeaders(request: Request<*>): Map<String, String> = try {
        request.headers ?: emptyMap()
    } catch (_: Throwable) {
        emptyMap()
    }

    /**
     * Returns a copy of at most max bytes, or null when there is no body or getBody throws.
     */
    private fun copyBody(request: Request<*>, max: Int): ByteArray? = try {
        request.body?.let { body -> body.copyOf(min(body.size, max)) }
    } catch (_: Throwable) { null }

    override fun performRequest(request: Request<*>): NetworkResponse {
        // The disabled path skips all snapshot, timing and formatting work.
        if (!enabled) return delegate.performRequest(request)

        val requestId = UUID.randomUUID().toString()
        val startNs = System.nanoTime()
        // The request side is captured before the delegate runs, so the error entry in the catch
        // branch can still include it.
        val reqBytes = copyBody(request, maxLogBytes)
        val reqContentType = request.bodyContentType
        val reqHeaders = safeHeaders(request)

        return try {
            val response = delegate.performRequest(request)
            // Integer division truncates, so 1,999,999 ns is logged as 1 ms.
            val durationMs = (System.nanoTime() - startNs) / 1_000_000

            val resHeaders = response.headers ?: emptyMap()
            // parseCharset reads the charset parameter of Content-Type and defaults to UTF-8. A
            // name the JVM rejects falls back to UTF-8 on the next line.
            val charsetName = HttpHeaderParser.parseCharset(response.headers, "UTF-8")
            val cs = try { Charset.forName(charsetName) } catch (_: Throwable) { Charsets.UTF_8 }
            val resBodyString = decodeBody(response.data, cs, maxLogBytes)
            val prettyResBody = JsonUtils.prettyPrintJson(resBodyString, resHeaders["Content-Type"])

            // The request body is decoded with the response's charset, and it is already truncated
            // to maxLogBytes.
            val prettyReqBody = reqBytes?.let {
                JsonUtils.prettyPrintJson(String(it, cs), reqContentType)
            }

            writer.writeLogEntry(
                NetworkLogEntry(
                    traceId = requestId,
                    timestamp = System.currentTimeMillis(),
                    url = request.url,
                    method = httpMethodName(request.method),
                    statusCode = response.statusCode,
                    durationMs = durationMs,
                    requestHeaders = reqHeaders,
                    responseHeaders = resHeaders,
                    requestBody = prettyReqBody,
                    responseBody = prettyResBody,
                )
            )
            response
        } catch (t: Throwable) {
            val durationMs = (System.nanoTime() - startNs) / 1_000_000
            // The error entry has no status or response headers, and its request body is raw UTF-8
            // text that is not pretty-printed.
            writer.writeLogEntry(
                NetworkLogEntry(
                    traceId = requestId,
                    timestamp = System.currentTimeMillis(),
                    url = request.url,
                    method = httpMethodName(request.method),
                    statusCode = null,
                    durationMs = durationMs,
                    requestHeaders = reqHeaders,
                    responseHeaders = emptyMap(),
                    requestBody = reqBytes?.let { String(it, Charsets.UTF_8) },
                    responseBody = "*** network error: ${t.javaClass.simpleName}: ${t.message} ***",
                )
            )
            // Rethrowing keeps the delegate's failure behaviour for Volley's caller. Logging only
            // observes the failure.
            throw t
        }
    }
}
