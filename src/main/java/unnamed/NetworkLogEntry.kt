package unnamed

/** One HTTP call for the network log (NetworkLogWriter); statusCode is null when the call failed. */
data class NetworkLogEntry(
    val traceId: String,
    val timestamp: Long,
    val url: String,
    val method: String,
    val statusCode: Int?,
    val durationMs: Long,
    val requestHeaders: Map<String, String>,
    val responseHeaders: Map<String, String>,
    val requestBody: String?,
    val responseBody: String?
)
