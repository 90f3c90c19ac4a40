/*
 * Logs every HTTP call that passes through an OkHttp chain as a NetworkLogEntry handed to the
 * writer, then returns the response or rethrows the failure unchanged. intercept times the call
 * with nanoTime and captures request and response headers. It also takes a copy of the request
 * body from readRequestBody and a peeked response body, and turns both into text through
 * bytesToString. A failed call still produces an entry, with no response code and an error marker
 * as the body.
 */
package unnamed

import com.calldorado.util.JsonUtils
import java.util.UUID
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

class NetworkLogInterceptor(
    private val writer: NetworkLogWriter
) : Interceptor {
    /**
     * Decodes at most 1,500,000 bytes as UTF-8, and a null array becomes an empty string, so a
     * missing or skipped body logs as blank.
     */
    private fun bytesToString(bytes: ByteArray?): String = bytes?.decodeToString(endIndex = minOf(bytes.size, 1_500_000)) ?: ""

    // Form bodies are re-encoded; other bodies are copied up to [limit] bytes unless they can only be written once.
    private fun readRequestBody(req: Request, limit: Int): ByteArray? {
        val body = req.body ?: return null
        // Form bodies are rebuilt from their already-encoded pairs, for example a=1&b=2, and this
        // branch does not apply limit.
        if (body is FormBody) {
            val sb = StringBuilder()
            for (i in 0 until body.size) {
                if (i > 0) {
                    sb.append('&')
                }
                sb.append(body.encodedName(i)).append('=').append(body.encodedValue(i))
            }
            return sb.toString().encodeToByteArray()
        } else {
            // Writing a one-shot or duplex body here would use it up before the real call, so such
            // bodies are not read.
            if (!body.isOneShot() && !body.isDuplex()) {
                return try {
                    Buffer().apply {
                        body.writeTo(this)
                    }.let {
                        // Only the first min(limit, size) bytes are copied into a fresh buffer:
                        // with limit 65536 and a 100,000-byte body, 65,536 bytes are kept.
                        Buffer().apply { write(it, minOf(limit, it.size.toInt()).toLong()) }.readByteArray()
                    }
                } catch (e: Exception) {
                    // Any failure while writing the body only leaves it out of the log entry.
                    null
                }
            } else {
                return null
            }
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // The id is created before proceed so that the success entry and the error entry use the
        // same value.
        val requestId = UUID.randomUUID().toString()
        val beforeMark = System.nanoTime()
        var receivedResponse: Response? = null
        try {
            val originalResponse = chain.proceed(originalRequest)
            receivedResponse = originalResponse
            originalResponse.request.body.toString()
            // The time covers the whole downstream chain and is divided by 1,000,000 below to give
            // milliseconds, so 2,500,000 ns logs as 2.
            val duration = System.nanoTime() - beforeMark
            val responseHeaders = originalResponse.headers.toMap()

            // peekBody reads up to 1,500,000 bytes from a copy and leaves the response body
            // unconsumed for the caller, while the request body is capped at 65536 bytes.
            writer.writeLogEntry(
                entry =
                    NetworkLogEntry(
                        traceId = requestId,
                        timestamp = System.currentTimeMillis(),
                        url = originalRequest.url.toString(),
                        method = originalRequest.method,
                        statusCode = originalResponse.code,
                        durationMs = duration / 1_000_000,
                        requestHeaders = originalRequest.headers.toMap(),
                        responseHeaders = responseHeaders,
                        requestBody = JsonUtils.prettyPrintJson(
                            bytesToString(readRequestBody(originalRequest, 65536)),
                            originalRequest.body?.contentType()?.toString()
                        ),
                        responseBody = JsonUtils.prettyPrintJson(
                            bytesToString(
                                originalResponse
                                    .peekBody(1_500_000L)
                                    .byteString()
                                    .toByteArray()
                            ),
                            responseHeaders["Content-Type"]
                        )
                    )
            )
            // The original response object is returned, so logging does not change what the caller
            // receives.
            return originalResponse
        } catch (e: Throwable) {
            // Catching Throwable also records failures raised while logging, and headers and
            // request body are left empty in this entry.
            writer.writeLogEntry(
                entry =
                    NetworkLogEntry(
                        traceId = requestId,
                        timestamp = System.currentTimeMillis(),
                        url = originalRequest.url.toString(),
                        method = originalRequest.method,
                        statusCode = null,
                        durationMs = (System.nanoTime() - beforeMark) / 1_000_000,
                        requestHeaders = emptyMap(),
                        responseHeaders = emptyMap(),
                        requestBody = "",
                        responseBody =
                            "*** network error: ${e.javaClass.simpleName}: ${e.message} ***"
                    )
            )
            // A response already received is still returned; otherwise the failure is rethrown
            // after it is recorded, so the caller still sees it.
            receivedResponse?.let { return it }
            throw e
        }
    }
}
