/*
 * The ICMP test's inputs and outputs: parameters, the run's context and dependencies, the ping
 * measurements (PingResult), the finished record (ResultData), the record handed to listeners
 * (TestResult), status codes, traceroute hops and download targets.
 */
package com.welnevo

/** Settings of one ping and traceroute run; times in milliseconds unless the name says seconds. */
class TestParameters(
    @JvmField val endpoint: String,
    @JvmField val endpoints: List<String> = emptyList(),
    @JvmField val pingCount: Int = 5,
    @JvmField val pingPacketSize: Int = 56,
    @JvmField val pingInterval: Int = 1000,
    @JvmField val pingArguments: String? = null,
    @JvmField val pingTimeoutMs: Long = 20_000,
    @JvmField val tracerouteEnabled: Boolean = false,
    @JvmField val tracerouteTimeoutMs: Long = 60_000,
    @JvmField val maxHops: Int = 30,
    @JvmField val firstTtl: Int = 1,
    @JvmField val connectedFirstTtl: Int = 1,
    @JvmField val probeOption: Boolean? = null,
    @JvmField val connectedProbeOption: Boolean? = null,
    @JvmField val probeCount: Int = 1,
    @JvmField val probeTimeout: Int = 1,
    @JvmField val probeSize: Int = 56,
    @JvmField val useIpAddress: Boolean = true,
    @JvmField val allowDuplicateNodes: Boolean = false,
    @JvmField val subnetCheck: Int = 0,
    @JvmField val ipv4Mask: String? = null,
    @JvmField val ipv6Prefix: String? = null
)

/** The network the test runs on; nothing reads from it yet. */
class NetworkInfo2

class TestDependencies(@JvmField val networkInfo: NetworkInfo2)

/** One run: its parameters and network, the test that receives the result and the task that reports errors. */
class TestContext(@JvmField val parameters: TestParameters, @JvmField val networkInfo: NetworkInfo2) {
    @JvmField var test: IcmpThroughputTest? = null
    @JvmField var task: NetworkTestTask? = null
}

/** Ping measurements as they are read; counts are doubles until ResultData truncates them. */
class PingResult(
    @JvmField val pingCount: Int?,
    @JvmField val pingPacketSize: Int?,
    @JvmField val pingInterval: Int?,
    @JvmField val pingArguments: String?
) {
    @JvmField var endpoint: String? = null
    @JvmField var ipAddress: String? = null
    @JvmField var resultCode: Int? = null
    @JvmField var min: Double? = null
    @JvmField var avg: Double? = null
    @JvmField var max: Double? = null
    @JvmField var packetsSent: Double? = null
    @JvmField var packetsLost: Double? = null
    @JvmField var packetLoss: Double? = null
    @JvmField var measuredPacketSize: Int? = null
}

/** The finished ping and traceroute record; ResultData(status) is an empty one with only a status. */
class ResultData(
    @JvmField val pingCount: Int? = null,
    @JvmField val pingPacketSize: Int? = null,
    @JvmField val pingInterval: Int? = null,
    @JvmField val pingArguments: String? = null,
    @JvmField val status: Int? = null,
    @JvmField val addresses: String? = null,
    @JvmField val maxRtt: Double? = null,
    @JvmField val minRtt: Double? = null,
    @JvmField val avgRtt: Double? = null,
    @JvmField val packetsSent: Int? = null,
    @JvmField val packetsLost: Int? = null,
    @JvmField val packetLoss: Double? = null,
    @JvmField val packetSize: Int? = null,
    @JvmField val tracerouteStatus: Int? = null,
    @JvmField val tracerouteHops: String? = null,
    @JvmField val tracerouteHopCount: Int? = null,
    @JvmField val probeCount: Int? = null,
    @JvmField val probeTimeout: Int? = null,
    @JvmField val maxHops: Int? = null,
    @JvmField val probeSize: Int? = null,
    @JvmField val subnetCheck: Int? = null
) {
    constructor(status: Int) : this(null, null, null, null, status)
}

/** ResultData with the task's timing and connection data, as listeners receive it. */
data class TestResult(
    val elapsed: Long,
    val startTime: Long,
    val connectionType: String?,
    val timestamp: Long,
    val taskId: String?,
    val testName: String?,
    val pingCount: Int?,
    val pingPacketSize: Int?,
    val pingInterval: Int?,
    val pingArguments: String?,
    val status: Int?,
    val addresses: String?,
    val maxRtt: Double?,
    val minRtt: Double?,
    val avgRtt: Double?,
    val packetsSent: Int?,
    val packetsLost: Int?,
    val packetLoss: Double?,
    val packetSize: Int?,
    val tracerouteStatus: Int?,
    val tracerouteHops: String?,
    val tracerouteHopCount: Int?,
    val networkType: String?,
    val probeCount: Int?,
    val probeTimeout: Int?,
    val maxHops: Int?,
    val probeSize: Int?,
    val subnetCheck: Int?
)

/** Status of a ping or traceroute run. */
enum class ResultCode(val code: Int) {
    COMPLETED(1),
    ERROR(2),
    TIMEOUT(3),
    DNS_ERROR(4),
    CONNECTION_CHANGED(5),
    TRACEROUTE_TTL_EXCEEDED(6),
    TRACEROUTE_DUPLICATE_NODE_COMPLETED(7),
    TRACEROUTE_DUPLICATE_NODE_TTL_EXCEEDED(8)
}

/** One traceroute hop: its TTL, the address that answered and how many replies came from it. */
class TracerouteHop(@JvmField val hopNumber: Int, @JvmField val address: String, @JvmField val packetCount: Int)

/** A download target: the URL to fetch and a readable label. */
class TestEndpoint(val url: String, val label: String)
