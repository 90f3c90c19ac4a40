/*
 * Tests that the ICMP throughput test turns ping command output into a PingResult, and that a full
 * run reports to its listener and to its finish callback. Both tests share one set of parameters:
 * the loopback address and ten pings.
 */
package com.welnevo

import info.myapp.allemailaccess.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class IcmpThroughputTestTest {

    private val parameters = TestParameters(endpoint = "127.0.0.1", pingCount = 10)

    /**
     * Flattens the measured fields into one list, so a single assertEquals compares all of them
     * and a failure shows every value at once.
     */
    private fun PingResult.measured() = listOf(resultCode, min, avg, max, packetsSent, packetsLost, packetLoss, measuredPacketSize)

    @Test
    fun turnsPingOutputIntoTheResult() {
        val output = """
            PING 127.0.0.1 (127.0.0.1) 56(84) bytes of data.
            64 bytes from 127.0.0.1: icmp_seq=1 ttl=64 time=10.0 ms

            --- 127.0.0.1 ping statistics ---
            10 packets transmitted, 8 received, 20% packet loss, time 9012ms
            rtt min/avg/max/mdev = 10.0/20.0/30.0/5.0 ms
        """.trimIndent()
        val result = PingResult(10, 56, 1000, null)
        IcmpThroughputTest.readPingOutput(output, false, parameters, result)
        // 10 transmitted and 8 received give 10 sent and 2 lost, and the 20% packet loss line
        // gives 20.0. Min, avg and max come from the rtt line, and 84 is the size shown in
        // "56(84)".
        assertEquals(listOf(ResultCode.COMPLETED.code, 10.0, 20.0, 30.0, 10.0, 2.0, 20.0, 84), result.measured())

        val noOutput = PingResult(10, 56, 1000, null)
        // The timed-out flag is static and keeps its value between tests, so it is cleared before
        // the null-output case.
        PingExecutor.timedOut = false
        IcmpThroughputTest.readPingOutput(null, false, parameters, noOutput)
        // With no output the code is ERROR, min, avg and max stay null, and every counter holds
        // -32768.
        assertEquals(listOf(ResultCode.ERROR.code, null, null, null, -32768.0, -32768.0, -32768.0, -32768), noOutput.measured())
    }

    @Test
    fun runHandsItsResultToTheListener() {
        val context = RuntimeEnvironment.getApplication()
        val environment = TaskEnvironment(context, parameters)
        val finished = mutableListOf<String>()
        val test = IcmpThroughputTest(context, TestDependencies(NetworkInfo2()), Clock(), TaskScheduler(),
            { _, name -> finished += name }, TaskConfig(environment), Logger(), environment)
        val results = mutableListOf<TestResult>()
        test.resultListener = object : TestResultListener {
            override fun onResult(testName: String, result: TestResult) { results += result }
            override fun onFinished(testName: String, result: TestResult) { results += result }
        }

        // Nothing waits after this call, so the finish callback and both listener calls must have
        // run by the time execute returns.
        test.execute(7, "icmp", "", false)

        assertEquals(listOf("icmp"), finished)
        // One result comes through onResult and one through onFinished. Each must carry the task
        // id as a string, the test name, the endpoint twice and the ping count.
        assertEquals(2, results.size)
        results.forEach {
            assertEquals(listOf("7", "THROUGHPUT_ICMP", "[127.0.0.1,127.0.0.1]", 10, null),
                listOf(it.taskId, it.testName, it.addresses, it.pingCount, it.tracerouteStatus))
        }
    }
}
