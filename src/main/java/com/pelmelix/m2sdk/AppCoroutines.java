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

import kotlin.coroutines.EmptyCoroutineContext;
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
import kotlinx.coroutines.channels.BufferOverflow;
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
    // for errorScope.
    singleThreadScope = CoroutineScopeKt.CoroutineScope(
            ThreadPoolDispatcherKt.newSingleThreadContext("singleThreadContextLocation")
                    .plus(exceptionHandler));
    // collectionScope, mnsiScope, transmissionScope, noSignalScope and wifiScope use
    // Dispatchers.getDefault(), while ndtScope, asyncTaskScope and errorScope use Dispatchers.getIO().
    collectionScope = CoroutineScopeKt.CoroutineScope(
            Dispatchers.getDefault().plus(SupervisorKt.SupervisorJob(null))
                    .plus(new CoroutineName("scopeCollection"))
                    .plus(exceptionHandler));
    mnsiScope = CoroutineScopeKt.CoroutineScope(
            Dispatchers.getDefault().plus(SupervisorKt.SupervisorJob(null))
                    .plus(new CoroutineName("scopeMNSI"))
                    .plus(exceptionHandler));
    ndtScope = CoroutineScopeKt.CoroutineScope(
            Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null))
                    .plus(new CoroutineName("scopeNDT"))
                    .plus(exceptionHandler));
    transmissionScope = CoroutineScopeKt.CoroutineScope(
            Dispatchers.getDefault().plus(SupervisorKt.SupervisorJob(null))
                    .plus(new CoroutineName("scopeTransmission"))
                    .plus(exceptionHandler));
    asyncTaskScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()
            .plus(SupervisorKt.SupervisorJob(null))
            .plus(new CoroutineName("scopeAsyncTask"))
            .plus(exceptionHandler));
    // Failures here go to ErrorScopeExceptionHandler and never reach the shared handler.
    errorScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()
            .plus(new CoroutineName("scopeError"))
            .plus(errorScopeHandler));
    noSignalScope = CoroutineScopeKt.CoroutineScope(
            Dispatchers.getDefault().plus(SupervisorKt.SupervisorJob(null))
                    .plus(new CoroutineName("scopeNoSignal"))
                    .plus(exceptionHandler));
    wifiScope = CoroutineScopeKt.CoroutineScope(
            Dispatchers.getDefault().plus(SupervisorKt.SupervisorJob(null))
                    .plus(new CoroutineName("wifiCollection"))
                    .plus(exceptionHandler));
    // Each unbounded channel is drained by a worker launched in its scope
    Channel channel1 = ChannelKt.Channel(Channel.UNLIMITED, BufferOverflow.SUSPEND, null);
    // The worker starts right away and gets the channel through its constructor, so it exists
    // before the public field is assigned; the same pattern repeats for the other four channels.
    BuildersKt.launch(mnsiScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChannelWorker(channel1));
    mnsiChannel = channel1;
    Channel channel2 = ChannelKt.Channel(Channel.UNLIMITED, BufferOverflow.SUSPEND, null);
    // This worker runs on the single dedicated thread of singleThreadScope.
    BuildersKt.launch(singleThreadScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChannelWorker(channel2));
    singleThreadChannel = channel2;
    Channel channel3 = ChannelKt.Channel(Channel.UNLIMITED, BufferOverflow.SUSPEND, null);
    BuildersKt.launch(asyncTaskScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChannelWorker(channel3));
    asyncTaskChannel = channel3;
    Channel channel4 = ChannelKt.Channel(Channel.UNLIMITED, BufferOverflow.SUSPEND, null);
    BuildersKt.launch(ndtScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChannelWorker(channel4));
    ndtChannel = channel4;
    Channel channel5 = ChannelKt.Channel(Channel.UNLIMITED, BufferOverflow.SUSPEND, null);
    BuildersKt.launch(wifiScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChannelWorker(channel5));
    wifiChannel = channel5;
  }

  /**
   * Only the MNSI and async-task channels have enqueue helpers here; singleThreadChannel,
   * ndtChannel and wifiChannel are reached through their public fields.
   */
  public static void enqueueMnsi(Function2 worker) {
    // The job belongs to mnsiScope but is only created, not started, before it is put into
    // mnsiChannel.
    Job job = BuildersKt.launch(mnsiScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.LAZY, worker);
    mnsiChannel.offer(job);
  }

  public static void enqueueAsyncTask(Function2 worker) {
    // Same pattern as enqueueMnsi, using asyncTaskScope and asyncTaskChannel.
    Job job = BuildersKt.launch(asyncTaskScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.LAZY, worker);
    asyncTaskChannel.offer(job);
  }

  public static void runTransmission(Mutex transmitLock, Function2 transmit) {
    // Launched immediately in transmissionScope with no queue, so how separate calls are ordered
    // rests with TransmissionJob and the Mutex passed in.
    BuildersKt.launch(transmissionScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TransmissionJob(transmitLock, transmit, "Transmission"));
  }
}
