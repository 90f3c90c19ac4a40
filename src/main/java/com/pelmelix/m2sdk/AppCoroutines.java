/*
 * Builds process-wide coroutine scopes and channels once, in the static initializer. Most scopes
 * combine a dispatcher, a SupervisorJob so one failing child does not cancel its siblings, a name,
 * and the shared CoroutineErrorHandler; errorScope uses its own ErrorScopeExceptionHandler
 * instead. Five unbounded channels each get a worker coroutine launched at once in a matching
 * scope. enqueueMnsi and enqueueAsyncTask create jobs with CoroutineStart.LAZY, which therefore do
 * not run until started, and hand them to the channel for that scope; runTransmission bypasses
 * channels and launches directly.
 */
package com.pelmelix.m2sdk;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.ThreadPoolDispatcherKt;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;
import kotlinx.coroutines.sync.Mutex;

public abstract class AppCoroutines {
  /**
   * Shared handler installed in every scope except errorScope.
   */
  public static final CoroutineErrorHandler exceptionHandler;

  public static final Channel mnsiChannel;

  public static final Channel singleThreadChannel;

  public static final Channel asyncTaskChannel;

  public static final Channel ndtChannel;

  public static final Channel wifiChannel;

  public static final CoroutineScope collectionScope;

  public static final CoroutineScope mnsiScope;

  public static final CoroutineScope ndtScope;

  public static final CoroutineScope noSignalScope;

  public static final CoroutineScope transmissionScope;

  public static final CoroutineScope asyncTaskScope;

  public static final CoroutineScope errorScope;

  public static final CoroutineScope singleThreadScope;

  public static final CoroutineScope wifiScope;

  static {
    CoroutineExceptionHandler.Key key = CoroutineExceptionHandler.Key;
    exceptionHandler = new CoroutineErrorHandler(key);
    ErrorScopeExceptionHandler errorScopeHandler = new ErrorScopeExceptionHandler(key);
    // Runs on one dedicated thread; with no Job in its context, CoroutineScope adds a plain Job,
    // so unlike the supervisor scopes a failing child cancels the whole scope, which also holds
    // for asyncTaskScope and errorScope.
    singleThreadScope = CoroutineScopeKt.CoroutineScope(
            ThreadPoolDispatcherKt.newSingleThreadContext("singleThreadContextLocation")
                    .plus(exceptionHandler));
    // collectionScope, mnsiScope, transmissionScope, noSignalScope and wifiScope use
    // Dispatchers.a(), while ndtScope, asyncTaskScope and errorScope use Dispatchers.b().
    collectionScope = CoroutineScopeKt.CoroutineScope(
            Dispatchers.a().plus(SupervisorKt.SupervisorJob$default(null, 1, null))
                    .plus(new CoroutineName("scopeCollection"))
                    .plus(exceptionHandler));
    mnsiScope = CoroutineScopeKt.CoroutineScope(
            Dispatchers.a().plus(SupervisorKt.SupervisorJob$default(null, 1, null))
                    .plus(new CoroutineName("scopeMNSI"))
                    .plus(exceptionHandler));
    ndtScope = CoroutineScopeKt.CoroutineScope(
            Dispatchers.b().plus(SupervisorKt.SupervisorJob$default(null, 1, null))
                    .plus(new CoroutineName("scopeNDT"))
                    .plus(exceptionHandler));
    transmissionScope = CoroutineScopeKt.CoroutineScope(
            Dispatchers.a().plus(SupervisorKt.SupervisorJob$default(null, 1, null))
                    .plus(new CoroutineName("scopeTransmission"))
                    .plus(exceptionHandler));
    asyncTaskScope = CoroutineScopeKt.CoroutineScope(Dispatchers.b()
            .plus(new CoroutineName("scopeAsyncTask"))
            .plus(exceptionHandler));
    // Failures here go to ErrorScopeExceptionHandler and never reach the shared handler.
    errorScope = CoroutineScopeKt.CoroutineScope(Dispatchers.b()
            .plus(new CoroutineName("scopeError"))
            .plus(errorScopeHandler));
    noSignalScope = CoroutineScopeKt.CoroutineScope(
            Dispatchers.a().plus(SupervisorKt.SupervisorJob$default(null, 1, null))
                    .plus(new CoroutineName("scopeNoSignal"))
                    .plus(exceptionHandler));
    wifiScope = CoroutineScopeKt.CoroutineScope(
            Dispatchers.a().plus(SupervisorKt.SupervisorJob$default(null, 1, null))
                    .plus(new CoroutineName("wifiCollection"))
                    .plus(exceptionHandler));
    // Each unbounded channel is drained by a worker launched in its scope
    Channel channel1 = ChannelKt.Channel$default(2147483647, null, null, 6, null);
    // The worker starts right away and gets the channel through its constructor, so it exists
    // before the public field is assigned; the same pattern repeats for the other four channels.
    BuildersKt.d(mnsiScope, null, null, new MnsiCollector(channel1, null), 3, null);
    mnsiChannel = channel1;
    Channel channel2 = ChannelKt.Channel$default(2147483647, null, null, 6, null);
    // This worker runs on the single dedicated thread of singleThreadScope.
    BuildersKt.d(singleThreadScope, null, null, new SingleThreadCollector(channel2, null), 3, null);
    singleThreadChannel = channel2;
    Channel channel3 = ChannelKt.Channel$default(2147483647, null, null, 6, null);
    BuildersKt.d(asyncTaskScope, null, null, new AsyncTaskWorker(channel3, null), 3, null);
    asyncTaskChannel = channel3;
    Channel channel4 = ChannelKt.Channel$default(2147483647, null, null, 6, null);
    BuildersKt.d(ndtScope, null, null, new NdtCollector(channel4, null), 3, null);
    ndtChannel = channel4;
    Channel channel5 = ChannelKt.Channel$default(2147483647, null, null, 6, null);
    BuildersKt.d(wifiScope, null, null, new WifiCollector(channel5, null), 3, null);
    wifiChannel = channel5;
  }

  /**
   * Only the MNSI and async-task channels have enqueue helpers here; singleThreadChannel,
   * ndtChannel and wifiChannel are reached through their public fields.
   */
  public static void enqueueMnsi(Function2 worker) {
    // The job belongs to mnsiScope but is only created, not started, before it is put into
    // mnsiChannel.
    Job job = BuildersKt.d(mnsiScope, null, CoroutineStart.LAZY, new MnsiJob(worker, null), 1, null);
    mnsiChannel.q(job);
  }

  public static void enqueueAsyncTask(Function2 worker) {
    // Same pattern as enqueueMnsi, using asyncTaskScope and asyncTaskChannel.
    Job job = BuildersKt.d(asyncTaskScope, null, CoroutineStart.LAZY, new AsyncTaskJob(worker, null), 1, null);
    asyncTaskChannel.q(job);
  }

  public static void runTransmission(Mutex transmitLock, Function2 transmit) {
    // Launched immediately in transmissionScope with no queue, so how separate calls are ordered
    // rests with TransmissionJob and the Mutex passed in.
    BuildersKt.d(transmissionScope, null, null, new TransmissionJob(transmitLock, transmit, "Transmission", null), 3, null);
  }
}
