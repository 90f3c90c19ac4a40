/*
 * Runs a ping to one chosen endpoint, reads round-trip times, packet counts and packet size from
 * the ping command's text output, can run a hop-by-hop traceroute as well, and then publishes the
 * result. execute builds a TestContext that points back at this object, resolves the host, and
 * runs the system ping binary. A timeout is posted on PingHandlerThread's handler while the output
 * is read. Traceroute results pass through a Bundle under "ttqos_*" keys and are then merged with
 * the ping fields into a ResultData. That ResultData goes into lastResult and is released through
 * resultLatch. buildResult then adds timing and connection data for the listener's onResult and
 * onFinished calls. PingExecutor's static finished, timedOut and process fields are shared by
 * every run and are reset at its start.
 */
package com.welnevo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class IcmpThroughputTest extends NetworkTestTask {
    public final Context context;
    public final Clock clock;
    public final TestDependencies dependencies;
    public TestContext runner;
    public final String testName;
    public ResultData lastResult;
    /**
     * One-count latch: execute counts it down right after storing lastResult and then awaits it.
     * The await therefore returns at once when testContext.test is set; with test null, nothing in
     * execute releases it.
     */
    public final CountDownLatch resultLatch;

    public IcmpThroughputTest(Context context, TestDependencies dependencies, Clock clock, TaskScheduler taskScheduler, TaskCallback taskCallback, TaskConfig config, Logger log, TaskEnvironment environment) {
        super(taskScheduler, taskCallback, clock, config, log, environment, TimeUnit.MILLISECONDS);
        this.context = context;
        this.dependencies = dependencies;
        this.clock = clock;
        // Fixed name passed to both listener callbacks and copied into every TestResult.
        this.testName = "THROUGHPUT_ICMP";
        this.resultLatch = new CountDownLatch(1);
    }

    @Override
    public final String getTestName() {
        return this.testName;
    }

    @Override
    public final void onCancel(long id, String taskName) {
        super.onCancel(id, taskName);
    }

    @Override
    public final void execute(long id, String taskName, String dataEndpoint, boolean isManualExecution) throws IOException, InterruptedException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, JSONException {
        super.execute(id, taskName, dataEndpoint, isManualExecution);
        TestParameters testParameters = getConfig().environment.parameters;
        // Placeholder until the finished ResultData replaces it near the end of execute.
        this.lastResult = new ResultData(0);
        TestDependencies testDependencies = this.dependencies;
        NetworkInfo2 networkInfo = testDependencies.networkInfo;
        TestContext testContext = new TestContext(testParameters, networkInfo);
        this.runner = testContext;
        // The context points back to this object in two roles: as test it receives lastResult and
        // the latch countdown, and as task it receives reportError calls.
        testContext.test = this;
        testContext.task = this;
        Context context = this.context;
        if (testContext.test != null) {
            new ResultData(0);
        }
        // Static context read later by ConnectivityChecker.isConnected in both the ping and
        // traceroute sections.
        AppContext.context = context;
        TestParameters parameters = testContext.parameters;
        NetworkInfo2 pingNetworkInfo = testContext.networkInfo;
        NetworkTestTask task = testContext.task;
        // Seeded with the configured count, size, interval and arguments, which are echoed
        // unchanged into ResultData.
        PingResult result = new PingResult(parameters.pingCount, parameters.pingPacketSize, parameters.pingInterval, parameters.pingArguments);
        String endpoint = parameters.endpoint;
        // A non-empty endpoints list overrides the single endpoint with a random pick, e.g. with 3
        // entries nextInt(3) yields index 0, 1 or 2.
        if (parameters.endpoints.size() > 0) {
            int size = parameters.endpoints.size();
            endpoint = (String) parameters.endpoints.get(RandomSource.random.nextInt(size));
        }
        result.endpoint = endpoint;
        String hostAddress = null;
        boolean isIpv6 = false;
        boolean resolved = false;
        try {
            // On lookup failure the code sets DNS_ERROR and reports the exception with a
            // PING_TEST_STATUS extra. The whole ping block is then skipped, so ipAddress stays
            // unset and the measured fields keep PingResult's defaults.
            InetAddress byName = InetAddress.getByName(endpoint);
            hostAddress = byName.getHostAddress();
            isIpv6 = byName instanceof Inet6Address;
            resolved = true;
        } catch (Exception ex) {
            result.resultCode = ResultCode.DNS_ERROR.getCode();
            if (task != null) {
                Extras.KeyValue[] keyValues = new Extras.KeyValue[1];
                keyValues[0] = new Extras.KeyValue("PING_TEST_STATUS", result);
                task.reportError(ex, keyValues);
            }
        }
        if (resolved) {
            // Static flags left over from an earlier run must be cleared, or the read loop and the
            // TIMEOUT check below would see stale values.
            PingExecutor.finished = false;
            PingExecutor.timedOut = false;
            PingCommand.Builder builder = new PingCommand.Builder();
            PingCommand command = builder.command;
            // IPv6 addresses use the ping6 binary, IPv4 addresses plain ping.
            command.binary = "/system/bin/ping".concat(isIpv6 ? "6" : "");
            // The pieces are concatenated with no separator, so the host carries its own leading
            // space.
            builder.command.host = " " + hostAddress;
            PingCommand configured = builder.withParameters(parameters).command;
            String interfaceArgument = configured.interfaceArgument;
            // Argument order: binary, count, packet size, interval, optional interface, timeout,
            // host; a null interface argument contributes nothing.
            String commandLine = new StringBuilder()
                    .append(configured.binary)
                    .append(configured.countArgument)
                    .append(configured.packetSizeArgument)
                    .append(configured.intervalArgument)
                    .append(interfaceArgument != null ? interfaceArgument : "")
                    .append(configured.timeoutArgument)
                    .append(configured.host)
                    .toString();

            // Output of the ping process; stays null when it could not run, timed out or was already finished
            String output = null;
            BufferedReader reader = null;
            Handler handler = null;
            try {
                PingHandlerThread.prepare(pingNetworkInfo);
                Handler threadHandler = PingHandlerThread.handler;
                Looper looper;
                if (threadHandler != null) {
                    looper = threadHandler.getLooper();
                } else {
                    looper = null;
                }
                handler = new Handler(looper);
                // Posted before exec, so the timeout covers process start as well as reading.
                handler.postDelayed(PingExecutor.timeoutRunnable, parameters.pingTimeoutMs);
                // Runtime.exec(String) splits the command line on whitespace, which is why each
                // argument is a separate space-delimited token.
                PingExecutor.process = Runtime.getRuntime().exec(commandLine);
                InputStream inputStream = PingExecutor.process.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                char[] chars = new char[4096];
                StringBuffer buffer = new StringBuffer();
                // Reads up to 4096 chars at a time until read returns -1 or 0. Output is only
                // taken if finished was not already set, so when another thread marks the run
                // finished first, the loop stops early and output stays null.
                while (true) {
                    int read = reader.read(chars);
                    if (read <= 0) {
                        if (!PingExecutor.finished) {
                            PingExecutor.finished = true;
                            output = buffer.toString();
                        }
                        break;
                    }
                    buffer.append(new String(chars, 0, read));
                    if (PingExecutor.finished) {
                        break;
                    }
                }
            } catch (Exception e) {
            } finally {
                // Cleanup runs on every path: the pending timeout is cancelled, the process is
                // destroyed in case the loop left early, and the reader is closed, each step
                // guarded on its own.
                try {
                    if (handler != null) {
                        handler.removeCallbacks(PingExecutor.timeoutRunnable);
                    }
                    Process process = PingExecutor.process;
                    if (process != null) {
                        process.destroy();
                    }
                } catch (Exception e) {
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                    }
                }
            }

            // Reads round-trip times, packet counts and packet size from the output into result.
            readPingOutput(output, isIpv6, parameters, result);
            // Set only on the resolved path; after a lookup failure ipAddress stays unset.
            result.ipAddress = hostAddress;
        }

        TestParameters traceParameters = testContext.parameters;
        String missingValue = "-32768";
        Integer tracerouteStatus;
        Integer tracerouteHopCount;
        String tracerouteHops;
        // With traceroute disabled, status, hops and hop count all end up null in ResultData.
        if (traceParameters.tracerouteEnabled) {
            String ipAddress = result.ipAddress;
            String resultEndpoint = result.endpoint;
            NetworkTestTask traceTask = testContext.task;
            Bundle bundle = new Bundle();
            boolean targetIsIpv6 = false;
            boolean targetResolved = false;
            try {
                // Only the address family of the already resolved IP is needed. A failure here
                // records DNS_ERROR under the status key and reports it with a
                // TRACEROUTE_TEST_STATUS extra.
                targetIsIpv6 = InetAddress.getByName(ipAddress) instanceof Inet6Address;
                targetResolved = true;
            } catch (Exception ex) {
                int status = ResultCode.DNS_ERROR.getCode();
                bundle.putInt("ttqos_9", status);
                if (traceTask != null) {
                    Extras.KeyValue[] keyValues = new Extras.KeyValue[1];
                    keyValues[0] = new Extras.KeyValue("TRACEROUTE_TEST_STATUS", status);
                    traceTask.reportError(ex, keyValues);
                }
            }
            if (targetResolved) {
                ArrayList<TracerouteHop> hops = new ArrayList<>();
                boolean duplicateNode = false;
                boolean reachedDestination = false;
                int ttl;
                try {
                    boolean useIpAddress = traceParameters.useIpAddress;
                    boolean allowDuplicateNodes = traceParameters.allowDuplicateNodes;
                    Boolean probeOption;
                    // Connectivity picks which probe option and starting TTL pair is used.
                    if (ConnectivityChecker.isConnected(AppContext.context)) {
                        probeOption = traceParameters.connectedProbeOption;
                        ttl = traceParameters.connectedFirstTtl;
                    } else {
                        probeOption = traceParameters.probeOption;
                        ttl = traceParameters.firstTtl;
                    }
                    // Probes go to either the literal IP or the endpoint name, depending on
                    // useIpAddress.
                    String target = useIpAddress ? ipAddress : resultEndpoint;
                    Handler threadHandler = PingHandlerThread.handler;
                    Looper looper;
                    if (threadHandler != null) {
                        looper = threadHandler.getLooper();
                    } else {
                        looper = null;
                    }
                    Handler handler = new Handler(looper);
                    // The same timeout runnable is reused, now with the traceroute limit, and
                    // timedOut is checked after every probe.
                    handler.postDelayed(PingExecutor.timeoutRunnable, traceParameters.tracerouteTimeoutMs);
                    // "-32768" stands for "no hop seen yet", so the first real hop never counts as
                    // a duplicate.
                    String previousAddress = "-32768";
                    // Each pass probes one TTL and then increments it; a null hop adds nothing but
                    // still advances the TTL. Two consecutive hops from the same address either
                    // end the run as reaching the destination, or only set duplicateNode when
                    // duplicates are allowed. In the first case the TTL steps back, e.g. equal
                    // replies at TTL 5 and 6 leave ttl 5. A probe exception breaks out without
                    // incrementing.
                    while (true) {
                        try {
                            if (ttl > traceParameters.maxHops) {
                                handler.removeCallbacks(PingExecutor.timeoutRunnable);
                                break;
                            }
                            TracerouteHop hop = PingExecutor.probeHop(target, targetIsIpv6, traceParameters, ttl, probeOption);
                            if (hop != null) {
                                if (!previousAddress.equals("-32768") && previousAddress.equals(hop.address)) {
                                    if (!allowDuplicateNodes) {
                                        ttl--;
                                        reachedDestination = true;
                                        handler.removeCallbacks(PingExecutor.timeoutRunnable);
                                        break;
                                    }
                                    duplicateNode = true;
                                }
                                hops.add(hop);
                                previousAddress = hop.address;
                                if (ipAddress.equals(previousAddress)) {
                                    reachedDestination = true;
                                    handler.removeCallbacks(PingExecutor.timeoutRunnable);
                                    break;
                                }
                            }
                            if (PingExecutor.timedOut) {
                                handler.removeCallbacks(PingExecutor.timeoutRunnable);
                                break;
                            }
                        } catch (Exception e) {
                            break;
                        }
                        ttl++;
                    }
                } catch (Exception e) {
                    // A failure in setup (connectivity check, handler) reports a hop count of 1.
                    ttl = 1;
                }
                // Precedence: timeout first, then running past maxHops without reaching the
                // target, then reaching it, otherwise ERROR. For example, with maxHops 30 the loop
                // exits at ttl 31, giving a TTL-exceeded code, with the duplicate variant if a
                // repeat was seen.
                if (PingExecutor.timedOut) {
                    bundle.putInt("ttqos_9", ResultCode.TIMEOUT.getCode());
                } else if (!reachedDestination && ttl > traceParameters.maxHops) {
                    if (duplicateNode) {
                        bundle.putInt("ttqos_9", ResultCode.TRACEROUTE_DUPLICATE_NODE_TTL_EXCEEDED.getCode());
                    } else {
                        bundle.putInt("ttqos_9", ResultCode.TRACEROUTE_TTL_EXCEEDED.getCode());
                    }
                } else if (reachedDestination) {
                    if (duplicateNode) {
                        bundle.putInt("ttqos_9", ResultCode.TRACEROUTE_DUPLICATE_NODE_COMPLETED.getCode());
                    } else {
                        bundle.putInt("ttqos_9", ResultCode.COMPLETED.getCode());
                    }
                } else {
                    bundle.putInt("ttqos_9", ResultCode.ERROR.getCode());
                }
                // Each hop becomes {hop_number, ip_address, packet_count}; a JSONException keeps
                // the hops added so far.
                JSONArray hopArray = new JSONArray();
                try {
                    for (TracerouteHop hop : hops) {
                        JSONObject object = new JSONObject();
                        object.put("hop_number", hop.hopNumber);
                        object.put("ip_address", hop.address);
                        object.put("packet_count", hop.packetCount);
                        hopArray.put(object);
                    }
                } catch (JSONException e) {
                }
                bundle.putString("ttqos_8", hopArray.toString());
                // The final TTL is reported as the traceroute hop count.
                bundle.putInt("ttqos_7", ttl);
            }
            // Both branches above write the status key. After a DNS failure the hops and hop count
            // keys are absent, so those two values become null.
            tracerouteStatus = bundle.getInt("ttqos_9", ResultCode.COMPLETED.getCode());
            String hopsString = bundle.getString("ttqos_8", null);
            tracerouteHops = hopsString != null ? new JSONArray(hopsString).toString() : null;
            if (bundle.containsKey("ttqos_7")) {
                tracerouteHopCount = bundle.getInt("ttqos_7");
            } else {
                tracerouteHopCount = null;
            }
        } else {
            tracerouteStatus = null;
            tracerouteHops = null;
            tracerouteHopCount = null;
        }

        Integer pingCount = result.pingCount;
        Integer pingPacketSize = result.pingPacketSize;
        Integer pingInterval = result.pingInterval;
        String pingArguments = result.pingArguments;
        Integer resultCode = result.resultCode;
        String endpointText = result.endpoint;
        // Endpoint and IP are joined as "[endpoint,ip]", so a null value or one containing '[',
        // ',' or ']' is replaced by "-32768". For example, endpoint "host" with no IP gives
        // "[host,-32768]".
        String endpointTyped = endpointText != null && !endpointText.matches(".*[\\[,\\]].*") ? result.endpoint : "-32768";
        String ipAddressText = result.ipAddress;
        String combinedIpsStr = "[" + endpointTyped + "," + (ipAddressText != null && !ipAddressText.matches(".*[\\[,\\]].*") ? result.ipAddress : missingValue) + "]";
        Double minRtt = result.min;
        Double maxRtt = result.max;
        Double avgRtt = result.avg;
        Double packetsSentValue = result.packetsSent;
        // Truncates the stored doubles; a null count stays null.
        Integer packetsSent = packetsSentValue != null ? Integer.valueOf((int) packetsSentValue.doubleValue()) : null;
        Double packetsLostValue = result.packetsLost;
        Integer packetsLost = packetsLostValue != null ? Integer.valueOf((int) packetsLostValue.doubleValue()) : null;
        Double packetLoss = result.packetLoss;
        Integer measuredPacketSize = result.measuredPacketSize;
        TestParameters params = testContext.parameters;
        int probeCount = params.probeCount;
        int probeTimeout = params.probeTimeout;
        int maxHops = params.maxHops;
        int probeSize = params.probeSize;
        int subnetCheck = params.subnetCheck;
        int status = resultCode;
        // Combines ping measurements, traceroute output and the traceroute configuration (probe
        // count, timeout, max hops, probe size, subnet check) in one record.
        ResultData resultData = new ResultData(pingCount,
                pingPacketSize,
                pingInterval,
                pingArguments,
                status,
                combinedIpsStr,
                maxRtt,
                minRtt,
                avgRtt,
                packetsSent,
                packetsLost,
                packetLoss,
                measuredPacketSize,
                tracerouteStatus,
                tracerouteHops,
                tracerouteHopCount,
                probeCount,
                probeTimeout,
                maxHops,
                probeSize,
                subnetCheck);

        // test is this object, so lastResult is replaced and the latch released before the await
        // below.
        IcmpThroughputTest test = testContext.test;
        if (test != null) {
            test.lastResult = resultData;
            test.resultLatch.countDown();
        }
        this.resultLatch.await();
        TestResultListener listener = this.resultListener;
        if (listener != null) {
            // onResult and onFinished each get their own TestResult. The second is built after
            // super.finish, so its elapsed time and timestamp are taken later.
            listener.onResult(this.testName, buildResult(this.lastResult, this.connection.getNetworkType()));
        }
        super.finish(id, taskName);
        TestResult finalResult = buildResult(this.lastResult, this.connection.getNetworkType());
        TestResultListener listener2 = this.resultListener;
        if (listener2 != null) {
            listener2.onFinished(this.testName, finalResult);
        }
    }

    /**
     * Turns the ping command's output (null when it could not run, timed out or was already
     * finished) into result's status, round-trip times, packet counts and packet size.
     */
    static void readPingOutput(String output, boolean isIpv6, TestParameters parameters, PingResult result) {
        // min, avg and max round trip times; -32768 marks a missing value
        Double[] rtts = null;
        if (output != null) {
            try {
                // Matches the summary line, e.g. "min/avg/max/mdev = 10.0/20.0/30.0/5.0" gives
                // groups 10.0, 20.0 and 30.0. A value of 0.0 or an unparsable group becomes
                // -32768.0.
                Matcher matcher = Pattern.compile("min/avg/max/mdev\\s=\\s([^/]*)/([^/]*)/([^/]*)/").matcher(output);
                if (matcher.find()) {
                    rtts = new Double[3];
                    for (int index = 0; index < matcher.groupCount(); index++) {
                        try {
                            double value = Double.parseDouble(matcher.group(index + 1));
                            if (value == 0.0) {
                                value = -32768.0;
                            }
                            rtts[index] = value;
                        } catch (Exception e) {
                            rtts[index] = -32768.0;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        // These defaults stay at -32768 when there is no output.
        int transmitted = -32768;
        int lost = -32768;
        int lossPercent = -32768;
        if (output != null) {
            try {
                // Example "10 packets transmitted, 8 received, 20% packet loss" gives
                // transmitted 10, received 8, lost 2 and lossPercent 20. A missing "received"
                // leaves received 0, so lost equals transmitted. A missing "transmitted" makes
                // lost -32768. If parsing throws, lost and lossPercent are reset but
                // transmitted keeps any parsed value.
                Matcher transmittedMatcher = Pattern.compile("(\\d+)\\spackets\\stransmitted").matcher(output);
                transmitted = transmittedMatcher.find() ? Integer.parseInt(transmittedMatcher.group(1)) : -32768;
                int received = 0;
                Matcher receivedMatcher = Pattern.compile("(\\d+)\\sreceived").matcher(output);
                if (receivedMatcher.find()) {
                    received = Integer.parseInt(receivedMatcher.group(1));
                }
                Matcher lossMatcher = Pattern.compile("([0-9]+)%\\spacket\\sloss").matcher(output);
                lossPercent = lossMatcher.find() ? Integer.parseInt(lossMatcher.group(1)) : -32768;
                lost = transmitted > 0 && received >= 0 ? transmitted - received : -32768;
            } catch (Exception e) {
                lost = -32768;
                lossPercent = -32768;
            }
        }
        // Fixed order: sent, lost, loss percent, read back by index further down.
        int[] counts = {transmitted, lost, lossPercent};

        // rtts is non-null only when the summary line matched. Without it the status is
        // TIMEOUT if the timeout flag was set, and ERROR otherwise.
        if (rtts != null && rtts.length == 3) {
            result.resultCode = ResultCode.COMPLETED.getCode();
            // rtts holds min, avg, max in regex group order, so index 2 is max and index 0 is
            // min.
            result.max = rtts[2];
            result.min = rtts[0];
            result.avg = rtts[1];
            if (parameters.tracerouteEnabled) {
                ConnectivityChecker.isConnected(AppContext.context);
                if (parameters.subnetCheck > 0) {
                    if (isIpv6) {
                        "/128".equals(parameters.ipv6Prefix);
                    } else {
                        "255.255.255.255".equals(parameters.ipv4Mask);
                    }
                }
            }
        } else if (PingExecutor.timedOut) {
            result.resultCode = ResultCode.TIMEOUT.getCode();
        } else {
            result.resultCode = ResultCode.ERROR.getCode();
        }
        if (output != null) {
            try {
                Matcher matcher = Pattern.compile("ttl=(\\d+)\\s").matcher(output);
                if (matcher.find()) {
                    Integer.parseInt(matcher.group(1));
                }
            } catch (Exception e) {
            }
        }
        int packetSize;
        if (output != null) {
            // IPv4 matches text like "56(84) bytes of" and takes the bracketed 84. IPv6
            // matches " 56 data bytes" and takes 56, then adds 48, giving 104. No output, no
            // match or a parse failure gives -32768.
            String sizePattern = isIpv6 ? ".(\\d+)\\sdata\\sbytes" : "\\d+\\((\\d+)\\)\\sbytes\\sof";
            try {
                Matcher matcher = Pattern.compile(sizePattern).matcher(output);
                if (matcher.find()) {
                    packetSize = Integer.parseInt(matcher.group(1));
                    if (isIpv6) {
                        packetSize += 48;
                    }
                } else {
                    packetSize = -32768;
                }
            } catch (Exception e) {
                packetSize = -32768;
            }
        } else {
            packetSize = -32768;
        }
        result.measuredPacketSize = packetSize;
        // Counts are stored as doubles and later truncated back to Integer, so -32768 survives
        // the round trip.
        result.packetsSent = (double) counts[0];
        result.packetsLost = (double) counts[1];
        result.packetLoss = (double) counts[2];
    }

    /**
     * Adds task-level data to a ResultData: elapsed time, start time, connection type, the current
     * wall-clock time and the task id. The network type is supplied by the caller.
     */
    public final TestResult buildResult(ResultData resultData, String networkType) {
        long elapsed = getElapsed();
        long startTime = this.startTime;
        String connectionType = getConnectionType();
        long currentTimeMillis = System.currentTimeMillis();
        String taskId = this.taskId;
        String testName = this.testName;
        Integer pingCount = resultData.pingCount;
        Integer pingPacketSize = resultData.pingPacketSize;
        Integer pingInterval = resultData.pingInterval;
        String pingArguments = resultData.pingArguments;
        // A connection change during the run overrides both the ping status and the traceroute
        // status with CONNECTION_CHANGED, whatever the measured result was.
        Integer status = this.connectionChanged ? ResultCode.CONNECTION_CHANGED.getCode() : resultData.status;
        String addresses = resultData.addresses;
        Double maxRtt = resultData.maxRtt;
        Double minRtt = resultData.minRtt;
        Double avgRtt = resultData.avgRtt;
        Integer packetsSent = resultData.packetsSent;
        Integer packetsLost = resultData.packetsLost;
        Double packetLoss = resultData.packetLoss;
        Integer packetSize = resultData.packetSize;
        Integer tracerouteStatus = this.connectionChanged ? Integer.valueOf(ResultCode.CONNECTION_CHANGED.getCode()) : resultData.tracerouteStatus;
        String tracerouteHops = resultData.tracerouteHops;
        Integer tracerouteHopCount = resultData.tracerouteHopCount;
        Integer probeCount = resultData.probeCount;
        Integer probeTimeout = resultData.probeTimeout;
        Integer maxHops = resultData.maxHops;
        Integer probeSize = resultData.probeSize;
        Integer subnetCheck = resultData.subnetCheck;
        TestResult result = new TestResult(
                elapsed,
                startTime,
                connectionType,
                currentTimeMillis,
                taskId,
                testName,
                pingCount,
                pingPacketSize,
                pingInterval,
                pingArguments,
                status,
                addresses,
                maxRtt,
                minRtt,
                avgRtt,
                packetsSent,
                packetsLost,
                packetLoss,
                packetSize,
                tracerouteStatus,
                tracerouteHops,
                tracerouteHopCount,
                networkType,
                probeCount,
                probeTimeout,
                maxHops,
                probeSize,
                subnetCheck);

        return result;
    }
}
