/*
 * Runs one request and reply exchange with the configuration server as a background WorkManager
 * job. enqueueWork packs a start command into input Data and appends a network-constrained
 * one-time request to a single unique chain, so exchanges run one after another. doWork records
 * the trigger, then either posts a plain JSON fetch to the staging endpoint when a debug system
 * property is set, or builds a payload of config, stored events and command data, encrypts it and
 * posts it as a form. Both paths end in processResponse, which decodes the reply, parses it into
 * commands and hands them on. Every failure goes through onCommunicationFailed, which records the
 * error, emits events and wakes threads waiting on the shared LockHolder lock.
 */
package com.calldorado.util.workmanagers

import android.content.Context
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.pelririx.logging.sdk.ALog
import com.calldorado.CalldoradoApplication
import com.calldorado.CalldoradoEventsManager
import com.calldorado.ui.aftercall.reengagement.database.dao.EventDao
import com.calldorado.util.Base64Util
import com.calldorado.util.EncryptionUtil
import com.calldorado.util.IntentUtil
import com.calldorado.util.JsonUtil
import com.calldorado.util.UpgradeUtil
import com.calldorado.util.getSystemPropertyBoolean
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.InvestigationUtil
import unnamed.LockHolder
import unnamed.ManualSearchHandler

/**
 * A worker which handles sending data to the servers and
 * parsing all the commands it gets in the reply.
 */
class CalldoradoCommunicationCoroutineWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    /**
     * Read once per worker instance. When true, doWork takes the staging path and processResponse
     * treats the reply as plain JSON without decrypting it.
     */
    private val stagingTraffic = getSystemPropertyBoolean("debug.staging.traffic.calldorado")
    private val app = CalldoradoApplication.getInstance(appContext)
    /**
     * Lazy, so the client is built only when a request is actually sent; the worker is passed in
     * so createHttpClient can read the HTTP settings from the app's network config.
     */
    private val httpClient = lazy { createHttpClient(appContext, this) }
    private val configs = app.getConfigs()
    /**
     * Taken from the input Data at the start of doWork and later passed to handleReplyList; stays
     * false for commands other than Search, which never put the key.
     */
    private var searchFromWic = false
    /**
     * Set by addEvents only when stored events were placed in the payload. After a non-blank reply
     * arrives, this flag decides whether the event table is cleared, so events are kept when the
     * request fails before any reply body is read.
     */
    private var eventsAttached = false

    companion object {

        private const val TAG = "CalldoradoCommunicationCoroutineWorker"

        /**
         * Every command carries "command" and "from"; only ContactManual, LiveNewsArticleList and
         * Search add extra keys, which addCommandData later reads back under the same names.
         */
        fun enqueueWork(
            context: Context,
            mStartCommand: NetworkWorkManagerUtils.CalldoradoCommunicationStartCommand
        ) {
            val dataBuilder = Data.Builder().apply {
                putString("command", mStartCommand.command)
                putString("from", mStartCommand.trigger)
                if (mStartCommand is NetworkWorkManagerUtils.CalldoradoCommunicationStartCommand.ContactManual) {
                    putString("contact-manual-data", mStartCommand.contactManualData)
                }
                if (mStartCommand is NetworkWorkManagerUtils.CalldoradoCommunicationStartCommand.LiveNewsArticleList) {
                    putString("headlines-id", mStartCommand.headlinesId)
                }
                if (mStartCommand is NetworkWorkManagerUtils.CalldoradoCommunicationStartCommand.Search) {
                    putString("phone", mStartCommand.phone)
                    putBoolean("isAb", mStartCommand.isAb)
                    putBoolean("manualSearch", mStartCommand.isManualSearch)
                    putBoolean("searchFromWic", mStartCommand.isSearchFromWic)
                }
            }
            val data = dataBuilder.build()

            val workRequest = OneTimeWorkRequest.Builder(CalldoradoCommunicationCoroutineWorker::class.java).apply {
                // The job waits until a connected network is available before doWork runs.
                setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                // When doWork returns Result.retry, WorkManager waits one minute before the first
                // retry and doubles the delay for each attempt after that.
                setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    1,
                    TimeUnit.MINUTES
                )
                setInputData(data)
            }.build()

            // APPEND under one unique name queues this request behind any pending ones, so two
            // exchanges never run at once. Under WorkManager's APPEND rule, if an earlier request
            // in the chain fails or is cancelled, requests appended after it end the same way.
            WorkManager.getInstance(context)
                .beginUniqueWork("cdo_comm_worker", ExistingWorkPolicy.APPEND, workRequest)
                .enqueue()
        }
    }

    /**
     * Gets all events from the db at once and adds them to the json
     */
    private fun addEvents(jsonRequest: JSONObject) {
        // All stored events are read in one call; an empty result leaves the "event" key out of
        // the request and eventsAttached unchanged.
        val events = EventDao.getInstance(applicationContext).getEventsAsJson()
        if (events.length() > 0) {
            eventsAttached = true
            ALog.d(TAG, "Events: $events")
            jsonRequest.put("event", events)
        } else {
            ALog.d(TAG, "No events for now ...")
        }
    }


    /**
     * Adds data which matches the input command to the json request object
     */
    private fun addCommandData(
        cmd: String?,
        data: Data,
        jsonReq: JSONObject,
        isManualSearchFromWic: Boolean
    ) {
        // A null or unknown command matches no branch, so the payload then holds only config and
        // any events.
        when(cmd) {
            "search" -> {
                jsonReq.put("search", JsonUtil.buildPhoneJson(
                    data.getString("phone"),
                    data.getBoolean("isAb", false),
                    data.getBoolean("manualSearch", false))
                )
                // The flag comes from the session config, not from the input Data, and tells the
                // manual search handler that its search has started.
                if (isManualSearchFromWic) {
                    ManualSearchHandler.getInstance(applicationContext).onSearchStarted()
                }
            }
            "contact-manual" -> {
                // When the extra is missing, the key is still sent, as an empty string. When it is
                // present, it must be JSON object text, because it is parsed here, before
                // networkRequestToProduction enters its try block.
                data.getString("contact-manual-data")?.let {
                    val map = JSONObject(it)
                    ALog.d(TAG, "jsonContactManual = $map")
                    jsonReq.put("contact-manual", map)
                } ?: jsonReq.put("contact-manual", "")
            }
            "livenews-headline-list" -> {
                jsonReq.put("livenews-headline-list", JsonUtil.buildNewsRequest(applicationContext))
            }
            "livenews-article-list" -> {
                val headlinesId = data.getString("headlines-id")
                jsonReq.put("livenews-article-list", JsonUtil.buildHeadlineJson(headlinesId))
            }
        }
    }

    /**
     * Built request payload includes a config object, an events object and
     * an object which contains data specific to given input command.
     */
    private fun buildRequestPayload(data: Data, cmd: String?, from: String?): JSONObject {
        // The payload always holds "config"; "event" and the command's own key are added only when
        // there is data for them.
        val jsonRequest = JSONObject()
        val jsonConfig = NetworkWorkManagerUtils.createRequestData(applicationContext, cmd, from)
        jsonRequest.put("config", jsonConfig)
        addEvents(jsonRequest)
        addCommandData(cmd, data, jsonRequest, configs.getCommunicationConfig().isManualSearch())
        return jsonRequest
    }

    private fun getHttpClient() = httpClient.value

    private suspend fun handleServerReplyError(e: Throwable) {
        // The server code picks a fixed message; code 99 uses the server's own error string, and
        // any code not listed gives an empty message that is still sent in the event and shown as
        // a toast.
        if (e is ServerReplyException) {
            // Maps the server's return code to a user-facing message
            val message = when (e.returnCode) {
                11 -> "Invalid binary id"
                13 -> "Package name already in use by another examplevendor account!"
                14 -> "Invalid account id"
                15 -> "Invalid distributor id"
                16 -> "Tampering detected!"
                99 -> e.errorString
                else -> ""
            }
            IntentUtil.sendEventWithState(applicationContext, "server_config_error", null,
                    bundleOf("message" to message, "code" to e.returnCode)
            )
            // Toasts must be shown from the main thread, and a CoroutineWorker runs on a
            // background dispatcher by default, so the call is switched to Dispatchers.Main.
            withContext(Dispatchers.Main) {
                Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
            }
        } else if (e is Exception) {
            IntentUtil.sendEventWithState(applicationContext, "server_config_error", null,
                    bundleOf("message" to e.message)
            )
        }
    }

    private suspend fun networkRequestToProduction(data: Data, from: String?): Result {
        // A missing command becomes an empty string, which matches no branch in addCommandData.
        val cmd = data.getString("command") ?: ""
        val mainJsonObject = JSONObject()
        val jsonRequest = buildRequestPayload(data, cmd, from)
        mainJsonObject.put("command", jsonRequest)
        ALog.i(TAG, "req=" + mainJsonObject.toString(4))
        // A fresh IV is made for each request and sent Base64-encoded next to the ciphertext, so
        // each request carries the IV needed to decrypt it.
        val iv = EncryptionUtil.generateIv()
        val requestData = EncryptionUtil.encrypt(mainJsonObject.toString().toByteArray(), iv)
        // The client, binary, app and sequence identifiers are added only when they are non-null;
        // "iv" and "req" are always present.
        val requestBuilder = FormBody.Builder().apply {
            configs.getClientConfig().getClientId()?.let {
                add("clid", it)
            }

            app.getBinaryId()?.let {
                add("bnid", it)
            }

            configs.getClientConfig().getAppId()?.let {
                add("apid", it)
            }

            configs.getCommunicationConfig().getRequestSequence()?.let {
                add("rseq", it)
            }

            add("iv", Base64Util.encodeToString(iv))
            add("req", Base64Util.encodeToString(requestData))
        }
        val requestBody = requestBuilder.build()
        val url = UpgradeUtil.getServerUrl(applicationContext) + "/client"
        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()
        var strResult = ""
        try {
            // await suspends until the call completes and either returns the response or throws
            // the call's exception, which reaches the catch blocks below.
            val response = with(NetworkWorkManagerUtils) { getHttpClient().newCall(request).await() }
            response.use {
                if (response.isSuccessful) {
                    strResult = response.body?.string() ?: ""
                } else {
                    val code = response.code
                    // Server errors are retried and other failure codes are final. For example,
                    // 503 gives retry and 404 gives failure. Returning inside use still closes the
                    // response.
                    return if (code in 500..599) {
                        onCommunicationFailed(CommunicationFailedData.UnsuccessfulResponse(response.code))
                        ALog.d(TAG, "networkRequestToProduction: CommunicationFailedData, will retry")
                        Result.retry()
                    } else {
                        onCommunicationFailed(CommunicationFailedData.UnsuccessfulResponse(response.code))
                        ALog.d(TAG, "networkRequestToProduction: request failure")
                        Result.failure()
                    }
                }
            }
        } catch (ce: CancellationException) {
            throw ce
        } catch (s: SocketTimeoutException) {
            ALog.d(TAG, "Timeout: ${s.message}, will retry")
            onCommunicationFailed(CommunicationFailedData.TimeoutException(s.message.orEmpty()))
            return Result.retry()
        } catch (un: UnknownHostException) {
            ALog.d(TAG, "UnknownHostException: ${un.message}, will retry")
            onCommunicationFailed(CommunicationFailedData.UnknownHostException(un.message.orEmpty()))
            return Result.retry()
        } catch (e: IOException) {
            ALog.d(TAG, "Network error: ${e.message}, will retry", e).log()
            onCommunicationFailed(CommunicationFailedData.IOException(e.message.orEmpty()))
            return Result.retry()
        } catch (e: Exception) {
            ALog.d(TAG, "Unexpected error, request failure", e).log()
            onCommunicationFailed(CommunicationFailedData.Exception(e.message.orEmpty()))
            return Result.failure()
        }

        // A successful status with a blank or missing body is treated as final and does not
        // trigger a retry.
        if (strResult.isBlank()) {
            ALog.d(TAG, "Network error: response is empty, request failure")
            onCommunicationFailed(CommunicationFailedData.EmptyResponseBody)
            return Result.failure()
        }


        // Events are cleared once any non-blank reply arrives, before the body tag or the
        // decrypted content has been checked.
        if(eventsAttached) {
            val deleted = EventDao.getInstance(applicationContext).deleteAllEvents()
            ALog.d(TAG, "Events removed:$deleted")
            eventsAttached = false
        }


        val bodyTag = "<body>"
        // If "<body>" is missing, indexOf gives -1 and startIndex becomes 5, below the tag length
        // 6, so the check below fails. For "<body>abc</body>", startIndex is 6 and endIndex is 9,
        // giving "abc"; "<body></body>" has endIndex equal to startIndex and is rejected.
        val startIndex = strResult.indexOf(bodyTag) + bodyTag.length
        val endIndex = strResult.indexOf("</body>", startIndex)
        val hasBodyTags =  startIndex >= bodyTag.length &&
                endIndex > -1 && endIndex != startIndex

        if (!hasBodyTags) {
            ALog.d(TAG, "Network error: no body found in response, request failure")
            onCommunicationFailed(CommunicationFailedData.NoBodyTagInResponse)
            return Result.failure()
        }
        val resultBody = strResult.substring(startIndex, endIndex)
        return processResponse(resultBody)
    }

    /**
     * Errors here are only logged: strResult stays empty, processResponse is still called, and the
     * empty text then fails as malformed JSON, so this path never returns retry.
     */
    private suspend fun networkRequestToStaging(): Result {
        var strResult = ""
        val jsonRequest = JSONObject().apply {
            put("advid", configs.getAdConfig().getAdvId())
            put("package", applicationContext.packageName)
        }

        val jsonStr = jsonRequest.toString()
        val mediaType = "application/json".toMediaType()
        val requestBody = jsonStr.toByteArray(Charset.forName("UTF-8"))
            .toRequestBody(mediaType)
        val request = Request.Builder()
            .url("https://staging-traffic.examplevendor.example/config/fetch")
            .post(requestBody)
            .build()
        try {
            val response = with(NetworkWorkManagerUtils) { getHttpClient().newCall(request).await() }
            response.use { res ->
                if (res.isSuccessful) {
                    strResult = res.body?.string() ?: ""
                } else {
                    ALog.d(TAG, "networkRequestToStaging: unsuccessful response, code = ${res.code}")
                }
            }
        } catch (e: Exception) {
            ALog.d(TAG, "networkRequestToStaging: exception = ${e.message}")
        }
        return processResponse(strResult)
    }

    private fun onCommunicationFailed(failData: CommunicationFailedData) {
        val failDataMessage = when (failData) {
            CommunicationFailedData.EmptyResponseBody -> "Empty response body"
            is CommunicationFailedData.Exception -> "Exception, message = ${failData.errorMessage}"
            is CommunicationFailedData.IOException -> "IOException, message = ${failData.errorMessage}"
            CommunicationFailedData.NoBodyTagInResponse -> "No body tag in network response"
            is CommunicationFailedData.TimeoutException -> "Server timeout, message = ${failData.errorMessage}"
            is CommunicationFailedData.UnknownHostException -> "Unknown host exception, message = ${failData.errorMessage}"
            is CommunicationFailedData.UnsuccessfulResponse -> "Unsuccessful network response, code = ${failData.networkCode}"
            is CommunicationFailedData.MalformedJSON -> "Malformed json, message = ${failData.errorMessage}"
            CommunicationFailedData.NullDecodedReply -> "Error decoding server reply"
            is CommunicationFailedData.ReplyParseException -> "Reply parsing error, message = ${failData.errorMessage}"
        }
        // The stored last error is overwritten on each failure, so it always holds the most recent
        // one.
        configs.getClientConfig().setLastCommunicationError(failDataMessage)

        ALog.d(TAG, "onCommunicationFailed: ${failData.typeName}, message = $failDataMessage")

        IntentUtil.sendEventWithState(
            applicationContext,
            "cdo_network_error",
            "communication failed",
            bundleOf("error_type" to failData.typeName,
                    "extra_message" to failDataMessage)
        )

        // This event is sent at most once, on the first run, because the reported flag is saved
        // before the event is sent.
        if (UpgradeUtil.isFirstRun(applicationContext) && !configs.getClientConfig().isHandshakeFailureReported()) {
            configs.getClientConfig().setHandshakeFailureReported(true)
            IntentUtil.sendEvent(applicationContext,
                    "clid_0_server_handshake_failed_first_try",
                    "no handshake to server on first try")
        }

        // A pending manual search is told that the network failed, so it does not keep waiting for
        // a result.
        if (configs.getCommunicationConfig().isManualSearch()) {
            ManualSearchHandler.getInstance(applicationContext).run {
                onSearchFailed("ERROR_NETWORK")
            }
        }

        // Under the shared lock the session is marked finished, running is cleared and all waiting
        // threads are woken, so code blocked on LockHolder.lock resumes after every failure
        // reported here.
        synchronized(LockHolder.lock) {
            configs.getCommunicationConfig().markCommunicationFinished()
            LockHolder.running = false
            CalldoradoEventsManager.getInstance().reportError(failData::class.java.simpleName)
            (LockHolder.lock as java.lang.Object).notifyAll()
        }
    }

    private suspend fun processResponse(responseBody: String): Result {
        // Logged before decoding, so the end mark is written for every reply that reaches this
        // point, including an empty staging reply.
        InvestigationUtil.logEvent(applicationContext, "INVESTIGATION_KEY_NETWORK_COMM_END")

        // Production replies are Base64 text of encrypted bytes and are decoded, then decrypted; a
        // null result from decrypt is reported as NullDecodedReply.
        val decoded = if (stagingTraffic) {
            responseBody
        } else {
            EncryptionUtil.decrypt(
                Base64Util.decode(responseBody.toByteArray(Charset.forName("UTF-8")))
            )
        }
        if (decoded == null) {
            ALog.d(TAG, "processResponse: decoded reply is null, request failure")
            onCommunicationFailed(CommunicationFailedData.NullDecodedReply)
            return Result.failure()
        }
        // Throwable is caught so that any parse error becomes a MalformedJSON failure instead of
        // leaving doWork.
        val jsonObject = try {
            JSONObject(decoded)
        } catch (json: Throwable) {
            ALog.d(TAG, "processResponse: json exception = ${json.message}, request failure")
            onCommunicationFailed(CommunicationFailedData.MalformedJSON(json.message.orEmpty()))
            return Result.failure()
        }
        ALog.i(TAG, "res=" + jsonObject.toString(4))
        val commandList = try {
            NetworkWorkManagerUtils.parseReplyJson(applicationContext, jsonObject)
        } catch (ex: Throwable) {
            ALog.d(TAG, "processResponse: parsing reply exception = ${ex.message}, request failure")
            onCommunicationFailed(CommunicationFailedData.ReplyParseException(ex.message.orEmpty()))
            return Result.failure()
        }

        // Marked only after the reply has parsed into commands, and before those commands run.
        configs.getCommunicationConfig().markServerReplyReceived()

        InvestigationUtil.logEvent(applicationContext,
            "INVESTIGATION_KEY_SERVER_RESULT"
        )

        // Errors from handling commands go to handleServerReplyError, which sends
        // server_config_error instead of calling onCommunicationFailed, so this path does not
        // touch LockHolder here.
        try {
            NetworkWorkManagerUtils.handleReplyList(applicationContext, commandList, searchFromWic)
        } catch (e: Throwable) {
            handleServerReplyError(e)
            ALog.d(TAG, "processResponse: request failure, message = ${e.message}")
            return Result.failure()
        }

        ALog.d(TAG, "processResponse: request successful")

        // The last communication time is updated only after every step has succeeded.
        configs.getClientConfig().setLastCommunicationTime(System.currentTimeMillis())

        return Result.success()
    }

    override suspend fun doWork(): Result {
        ALog.d(TAG, "requesting config")
        val from = inputData.getString("from")
        // Read before the request is sent because processResponse passes it to handleReplyList on
        // both paths.
        searchFromWic = inputData.getBoolean("searchFromWic", false)

        if (from != null) {
            // The trigger is stored in the session config before any request, so the config data
            // built for the payload can use it.
            configs.getCommunicationConfig().setCommunicationTrigger(from)
        }
        InvestigationUtil.logEvent(applicationContext, "INVESTIGATION_KEY_NETWORK_COMM_START")

        if (stagingTraffic) {
            return networkRequestToStaging()
        }

        return networkRequestToProduction(inputData, from)
    }

    /**
     * The client is built from the HTTP settings in the app's network config, read through the
     * worker that is passed in.
     */
    private fun createHttpClient(context: Context, worker: CalldoradoCommunicationCoroutineWorker) =
        OkHttpClientFactory.createClient(context,
                worker.app.getConfigs().getDebugConfig().getNetworkLogSetting())
}
