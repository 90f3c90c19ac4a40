/*
 * Builds the JSON body sent to the server and applies the server's JSON reply back onto the stored
 * configs. createRequestData assembles a request from the client, communication, ads and host-app
 * configs. A reply goes through parseReplyJson, which applies some sections at once and turns the
 * rest into typed objects. handleReplyList then sends each object to a private process method
 * chosen by its runtime type. The config object always comes first in that list, so it is applied
 * before any search, address or XML result. Search replies share LockHolder state with waiting
 * threads, and Call.await lets a coroutine wait on an OkHttp call.
 */
package com.calldorado.util.workmanagers

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import com.pelririx.android.stats.CalldoradoStats
import com.pelririx.logging.sdk.ALog
import com.calldorado.Calldorado
import com.calldorado.CalldoradoApplication
import com.calldorado.CalldoradoEventsManager
import com.calldorado.configs.CommunicationConfig
import com.calldorado.configs.HostAppConfig
import com.calldorado.configs.ServerConfig
import com.calldorado.configs.in_app.HostAppDataConfig
import com.calldorado.data.ServerAddress
import com.calldorado.search.Search
import com.calldorado.util.DeviceUtil
import com.calldorado.util.CampaignUtil
import com.calldorado.util.IntentUtil
import com.calldorado.util.NotificationUtil
import com.calldorado.util.UpgradeUtil
import com.calldorado.util.getAppInstallTime
import com.calldorado.util.getAppLastUpdateTime
import com.calldorado.util.getCountryCode
import com.calldorado.util.history.HistoryUtil
import com.calldorado.util.xml.CalldoradoXML
import com.calldorado.util.xml.XMLAttributes
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import java.io.IOException
import java.util.HashMap
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import unnamed.AdUtils
import unnamed.FollowUpList
import unnamed.LiveNewsArticleListHandler
import unnamed.LiveNewsHeadlineListHandler
import unnamed.LiveNewsTopicListHandler
import unnamed.LiveNewsUtils
import unnamed.LockHolder
import unnamed.ManualSearchHandler
import unnamed.NewsRemovalSettings
import unnamed.SettingsPayload
import unnamed.SkuParser

/**
 * Holds no state of its own; all shared state lives in the configs reached through the application
 * object and in LockHolder.
 */
object NetworkWorkManagerUtils {

    /**
     * Each call asks the communication config for nextRequestSequence and may set the
     * app-version-sent flag, so building a body has side effects beyond the returned object.
     * NameNotFoundException comes from getPackageInfo, and JSONException comes from put.
     */
    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class, JSONException::class)
    fun createRequestData(context: Context, command: String?, trigger: String?): JSONObject {
        val app = CalldoradoApplication.getInstance(context.applicationContext)
        val cfg = app.configs
        val obj = JSONObject()
        obj.put("host", UpgradeUtil.getHost(context))
        obj.put("from", trigger)

        var clid = cfg.clientConfig.clientId
        // A clid that is null, exactly "0" or starts with "bx-" counts as not yet assigned. The
        // guid is sent as the clid instead, along with package, market, version, name and
        // api-level details. For example, clid "bx-123" sends the guid plus those fields, while
        // clid "abcd" sends only "abcd".
        val wasClidZero = (clid == null || "0" == clid || clid.startsWith("bx-"))
        if (wasClidZero) {
            clid = cfg.clientConfig.guid
            ALog.d(UpgradeUtil.TAG, "createDataBuilder CLID (guid) = $clid")
            obj.put("package", context.packageName)
            obj.put("am", app.appMarket)
            obj.put("av", app.appVersion)
            obj.put("diid", cfg.clientConfig.diid)
            obj.put("acid", cfg.clientConfig.acid)
            obj.put("name", DeviceUtil.getAppName(context))
            obj.put("api-level", app.apiLevel)
        }
        obj.put("clid", clid)

        obj.put("bnid", app.binaryId)
        obj.put("apid", cfg.clientConfig.appId)
        obj.put("rseq", cfg.communicationConfig.nextRequestSequence())
        obj.put("adid", cfg.communicationConfig.adidString)
        obj.put("advid", cfg.adConfig.advId)
        obj.put("bpid", app.adConfigManager.bpid)
        obj.put("said", cfg.communicationConfig.serverAddressIdentifier)
        obj.put("premium", !cfg.adConfig.isPremium())
        obj.put("suid", cfg.communicationConfig.billingId)
        obj.put("fuid", cfg.aftercallConfig.fuid)
        obj.put("mcc", app.getMcc(context.applicationContext))
        obj.put("mnc", app.getMnc(context.applicationContext))

        obj.put("command", command)
        obj.put("first-install-time", context.getAppInstallTime())
        obj.put("last-update-time", context.getAppLastUpdateTime())

        // Settings are attached only when the local cstId differs from the server search type id
        // that processServerConfig stores, and the clid is real: longer than three characters and
        // not starting with "bx-". For example, cstId 2 against server id 1 with clid "abcd" adds
        // a one-element settings array. Equal ids send no settings.
        if (cfg.communicationConfig.cstId != cfg.communicationConfig.serverSearchTypeId && clid != null &&
            clid.length > 3 && clid.take(3) != "bx-"
        ) {
            val settings = SettingsPayload().apply {
                setCstId(cfg.communicationConfig.cstId)
                setClid(clid)
                setEnabled(true)
                setSettings(cfg.hostAppConfig.loadSetting())
            }
            val settingsArray = JSONArray()
            // The payload is parsed again from the text of toJson, so the array always holds a new
            // org.json JSONObject.
            val settingsObject = JSONObject(SettingsPayload.toJson(settings).toString())
            settingsArray.put(settingsObject)
            obj.put("settings", settingsArray)
            ALog.d("CalldoradoCommunication", "settings: $settingsObject")
        }

        val xml = XMLAttributes.get(context)
        // Falls back to "0" when XMLAttributes.get returns null.
        obj.put("xlid", if (xml != null) xml.xlid else "0")
        obj.put("store_id", cfg.clientConfig.storeId)

        // Version name and code are sent while either the version or the referral is still
        // unacknowledged. Only the version flag is set here. The referral flag is set later, when
        // handleReplyList finds the "referral" marker in a reply.
        if (!cfg.communicationConfig.isAppVersionSent || !cfg.communicationConfig.isGooglePlayReferralSent) {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val appVersionName = pInfo.versionName
            // versionCode is deprecated on newer API levels but is still read here as an Int.
            @Suppress("DEPRECATION")
            val appVersionCode = pInfo.versionCode

            obj.put("app-version-name", appVersionName)
            obj.put("app-version-code", appVersionCode)
            cfg.communicationConfig.setAppVersionSent(true)
        }

        // The guid branch above may already have put av and api-level. JSONObject.put overwrites
        // those keys with the same values, so the body never holds duplicates.
        if (!cfg.communicationConfig.isGooglePlayReferralSent) {
            obj.put("google_referral", cfg.communicationConfig.googlePlayReferral)
            obj.put("av", app.appVersion)
            obj.put("api-level", app.apiLevel)
        }

        cfg.adConfig.auid?.let { obj.put("auid", it) }

        if (cfg.communicationConfig.distributionPartnerId != null) {
            obj.put("dpid", cfg.communicationConfig.distributionPartnerId)
        }

        // The language comes from the default Locale, for example "en" on an English device.
        if (LiveNewsUtils.isLiveNewsEnabled(context)) {
            obj.put("ln-topic-list-id", "")
            obj.put("ln-country-id", getCountryCode(context))
            obj.put("ln-locale-id", Locale.getDefault().language)
        }

        // A pending tempHostAppDataConfig is sent on every request until the server acknowledges
        // it with dynamic-config-put. processPutHostAppData then merges it and clears it.
        cfg.hostAppConfig.tempHostAppDataConfig?.let { config ->
            val putConfigObject = HostAppDataConfig.toJson(config)
            obj.put("dynamic-config-put", putConfigObject)
            ALog.d(
                "CalldoradoCommunication",
                "dynamic-config-put $putConfigObject"
            )
        }

        return obj
    }

    // Wakes up the threads waiting on the search lock; must be called while holding it
    private fun releaseSearchLock(context: Context) {
        // Only the first release for a search does anything. running is cleared before notifyAll,
        // so a second call finds it false and returns. flushPending runs while the monitor is
        // still held, before any waiting thread can resume.
        if (LockHolder.running) {
            LockHolder.running = false
            Search.flushPending(context)
            (LockHolder.lock as Object).notifyAll()
        }
    }

    /**
     * Only a return code of exactly 0 is applied and then saved; a null or any other code leaves
     * the stored XML attributes as they were. applyReply runs before saveReply.
     */
    private fun processXmlReply(context: Context, xml: CalldoradoXML) {
        ALog.d("CalldoradoCommunication", "return code:  ${xml.returnCode}")
        val rc = xml.returnCode
        if (rc != null && rc == 0) {
            val xmlAttributes = XMLAttributes.get(context)
            xmlAttributes.applyReply(context, xml)
            xmlAttributes.saveReply(xml)
        }
    }

    /**
     * Any nonzero retryCount throws ServerReplyException before anything is written. The exception
     * escapes handleReplyList, so reply objects after the config are not processed. A locally set
     * debug config also stops processing, but without an error.
     */
    private fun processServerConfig(context: Context, serverConfig: ServerConfig) {
        ALog.d("CalldoradoCommunication", "return code: ${serverConfig.retryCount}")
        if (serverConfig.retryCount != 0) throw ServerReplyException(
            serverConfig.retryCount,
            serverConfig.errorString
        )

        val app = CalldoradoApplication.getInstance(context)
        val cfg = app.configs
        val client = cfg.clientConfig
        val comm = cfg.communicationConfig
        val feat = cfg.featureConfig
        val after = cfg.aftercallConfig
        val ads = cfg.adConfig
        val wic = cfg.wicConfig
        val consent = cfg.consentConfig
        val hostAppConfig = cfg.hostAppConfig
        val debug = cfg.debugConfig

        // Returns before configsReady is completed, so anything waiting on it keeps waiting while
        // a debug config is set.
        if (debug.isDebugConfig) {
            ALog.e(
                "CalldoradoCommunication",
                "Debug config is set in the debug dialog and a new conf is received from the server, the new conf is ignored"
            )
            return
        }

        client.setClientId(serverConfig.clientId)
        // The stats SDK waits for this client id before it sets up its requests.
        serverConfig.clientId?.let { CalldoradoStats.onCdoClidReceived(context, it) }
        val reqApid = serverConfig.apid
        // The stored apid is replaced only when the server sends a non-blank value; a null, empty
        // or whitespace apid keeps the old one.
        if (!reqApid.isNullOrBlank()) {
            client.setAppId(reqApid)
        }

        comm.setServerSearchTypeId(serverConfig.cstId)
        comm.setCfgCtx(serverConfig.contextId)
        comm.setCallTime(serverConfig.callTime)
        comm.setSearchThrottle(serverConfig.searchThrottle)

        // A zero cstId becomes 1, so it is never left at 0. createRequestData compares this value
        // with the server search type id set just above to decide whether to send settings.
        if (comm.cstId == 0)
            comm.setCstId(1)
        comm.setEndTiming(System.currentTimeMillis())
        comm.setServerForceDefaultUI(serverConfig.forceDefaultUi)
        comm.setUmlautEnabled(serverConfig.umlautEnabled)
        comm.setUmlautConnectivityTest(serverConfig.connectivityTest)
        comm.setUmlautCoverageMapper(serverConfig.coverageMapper)
        comm.setUmlautVoice(serverConfig.voice)
        comm.setUmlautAppUsage(serverConfig.appUsage)
        comm.setUmlautTrafficAnalyzer(serverConfig.trafficAnalyzer)
        comm.setUmlautWifiScan(serverConfig.wifiScan)
        comm.setUmlautTraceRoute(serverConfig.traceroute)
        comm.setUmlautBackgroundTest(serverConfig.backgroundTest)
        comm.setNewsFetchInterval(serverConfig.newsFetchInterval)
        comm.setSyncTrigger("")

        // Quotes are cached only when none are stored and the device language is English. Once
        // filled, the cache is not replaced by later replies.
        if (feat.getQuotesArray().isNullOrEmpty() && Locale.getDefault().language == "en")
            feat.setQuotesCache(serverConfig.quotes)
        feat.setWicPagerItems(serverConfig.wicPagerItems)
        feat.setAftercallPagerItems(serverConfig.aftercallPagerItems)

        // When isQwcbEnabled is set, the pager items just taken from the server are overwritten
        // with fixed lists.
        if (debug.isQwcbEnabled) {
            feat.setWicPagerItems("calendarlauncher,sms,native,reminder,mutemic,muteringtone")
            feat.setAftercallPagerItems("native,cards,sms,native,reminder,more")
        }

        wic.setAnimationCounter(serverConfig.startAnimationCounter)
        wic.setWicType(serverConfig.wicType)
        after.setNativeActionString(serverConfig.nativeAction)
        after.setCarouselItems(serverConfig.carouselItems)
        after.setFeatureTimer(serverConfig.featureCardviewTimes)
        feat.setGameZopUrl(serverConfig.gamezopCardUrl)
        after.setShowSystemNavUI(serverConfig.systemKeysEnabled)
        after.setSwipingEnabled(serverConfig.swipingEnabled)
        after.setWeatherAPIKey(serverConfig.weatherApiKey)
        after.setWeatherFetchInterval(serverConfig.weatherFetchInterval)
        after.setShowFullArticle(serverConfig.showFullArticle)

        after.setAdsSdkLoadSequential(serverConfig.admobsLoadSequential)
        after.setAdsSdkReloadEnabled(serverConfig.adsSdkReload)
        after.setPreloadAmount(serverConfig.adsSdkPreloadAmount)
        after.setBackFillDelay(serverConfig.adsSdkBackFillDelay)
        after.setInitialBackFillDelay(serverConfig.adsSdkInitialBackFillDelay)
        after.setAdaptiveAdHeightPercentage(serverConfig.adsSdkAdaptiveHeightPercent)
        after.setInListAds(serverConfig.inListAds)
        after.setAmountOfArticles(serverConfig.amountOfArticles)
        after.setBrandingEnabled(serverConfig.brandingEnabled)
        after.setAftercallNotificationsSetup(serverConfig.aftercallNotificationsSetup)
        after.setFailThreshold(serverConfig.adsSdkFailThreshold)

        ads.setBlockTime(serverConfig.blockTime)
        ads.setAccidentalAdClickTime(serverConfig.accidentalAdClickTime)
        ads.setAccidentalAdClickTimeOne(serverConfig.accidentalAdClickTimeOne)
        ads.setAccidentalAdClickTimeTwo(serverConfig.accidentalAdClickTimeTwo)
        ads.setLoadType(serverConfig.loadType)
        ads.setAdmobReloadEnabled(serverConfig.admobReloadEnabled)
        ads.setAdmobReloadDelay(serverConfig.admobReloadDelay)

        consent.setReOptinEnable(serverConfig.reoptinEnabled)
        consent.setReOptinNotificationConditions(serverConfig.reoptinNotificationConditions)
        consent.setReActivateNotificationConditions(serverConfig.reactivateNotificationConditions)

        hostAppConfig.setBadgeEnable(serverConfig.badgeEnabled)
        hostAppConfig.setSupportEmailAddress(serverConfig.supportEmailAddress)
        hostAppConfig.setPreloadAmount(serverConfig.inAppAdsSdkPreloadAmount)
        hostAppConfig.setBackFillDelay(serverConfig.inAppAdsSdkBackFillDelay)
        hostAppConfig.setInitialBackFillDelay(serverConfig.inAppAdsSdkInitialBackFillDelay)
        hostAppConfig.setFailThreshold(serverConfig.inAppAdsSdkFailThreshold)
        hostAppConfig.setLoadSequential(serverConfig.inAppAdsSdkLoadSequential)
        hostAppConfig.setReloadEnabled(serverConfig.inAppAdsSdkReload)
        hostAppConfig.setStartedMuted(serverConfig.inAppAdsSdkStartMuted)
        hostAppConfig.setInterstitialReloadEnabled(serverConfig.inAppInterstitialReload)
        hostAppConfig.setConfigReceived(serverConfig.inAppAdsInitialized)

        // Completed only after every value above is written, and only for an accepted config. Code
        // waiting on configsReady therefore reads the new values.
        app.configsReady.complete(null)

        // The flag is committed synchronously before the event is sent, so first_sdk_start_call is
        // attempted at most once per install, even if the dispatch fails.
        val convSharedPrefs = context.getSharedPreferences("cdo_test_converstion_stat", Context.MODE_PRIVATE)
        if (!convSharedPrefs.getBoolean("first_init_start_call", false)) {
            val editor = convSharedPrefs.edit()
            editor.putBoolean("first_init_start_call", true)
            editor.commit()

            // When HistoryUtil reports a version below the given one, the event also requires
            // isUpgrade; otherwise it is always sent.
            val inDownloadUpgradePeriod = if (HistoryUtil.isBelowVersion(context, "8.6.0.0")) {
                UpgradeUtil.isUpgrade(context)
            } else {
                true
            }

            if (inDownloadUpgradePeriod) {
                CalldoradoStats.dispatchCDOEvent(
                    context,
                    "first_sdk_start_call", true
                )
                IntentUtil.sendEvent(context, "first_sdk_start_call", null)
            }
        }

        // While isHandshakeEstablished stays true, later configs skip this whole block. Pending
        // events are flushed only on the config that sets it.
        if (0 == serverConfig.retryCount && !client.isHandshakeEstablished()) {
            client.setHandshakeEstablished(true)
            // The reestablished event is sent only when the handshake had been lost and its
            // recovery has not been reported yet.
            if (client.wasHandshakeLost() && !client.isHandshakeRecovered()) {
                client.setHandshakeRecovered(true)
                IntentUtil.sendEvent(
                    context,
                    "clid_0_server_handshake_reestablished",
                    "handshake to server reestablished"
                )
            }
            client.setHandshakeNotified(true)
            CalldoradoEventsManager.getInstance().sendPendingEvents()

            val conversionSharedPreferences =
                context.getSharedPreferences("conversion_prefs", Context.MODE_PRIVATE)
            // firstHandshakeSent is written only inside the isUpgrade branch. Without an upgrade,
            // this check runs again on each new handshake.
            if (!conversionSharedPreferences.getBoolean(
                    "firstHandshakeSent",
                    false
                )
            ) {
                if (UpgradeUtil.isUpgrade(context)) {
                    if (!CampaignUtil.isCampaignActive(context)) {
                        CalldoradoStats.dispatchCDOEvent(
                            context,
                            "sdk_first_handshake_campaign", true
                        )
                    }
                    CalldoradoStats.dispatchCDOEvent(
                        context,
                        "sdk_first_handshake", true
                    )

                    val editor = conversionSharedPreferences.edit()
                    editor.putBoolean("firstHandshakeSent", true)
                    editor.commit()

                    // Keeps only the night bits of uiMode. Only UI_MODE_NIGHT_YES sets the
                    // dark_mode_enabled user key; NO and UNDEFINED do nothing.
                    val nightModeFlags =
                        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                    when (nightModeFlags) {
                        Configuration.UI_MODE_NIGHT_YES ->
                            Calldorado.setUserKey(
                                context,
                                "dark_mode_enabled"
                            )
                    }
                }
            }
        }

        // Runs after all server values above are stored, so the notifications read the updated
        // configs.
        NotificationUtil.refresh(context)
        NotificationUtil.updateFromConfigs(cfg)

        // eulaAccepted and useTestAd can only turn these flags on; a false from the server leaves
        // an earlier true in place.
        if (serverConfig.eulaAccepted) {
            client.setEulaAccepted(true)
        }

        if (serverConfig.useTestAd) {
            client.setUseTestAd(true)
        }
    }

    /**
     * Stores the fetched data first, then sends the fixed broadcast action to each receiver that
     * resolves for it. The same Intent is reused, with its component set to one receiver before
     * each send. Any exception from the query or a send is logged and swallowed. The stored config
     * stays set, but receivers after the failing one get nothing.
     */
    private fun processGetHostAppData(
        context: Context,
        hostAppDataConfig: HostAppDataConfig,
        hostAppConfig: HostAppConfig,
    ) {
        hostAppConfig.setHostAppDataConfig(hostAppDataConfig)

        try {
            val broadcastIntent = Intent("com.calldorado.thirdparties.configs")
            val receiverList =
                context.packageManager.queryBroadcastReceivers(broadcastIntent, 0)
            for (resolveInfo in receiverList) {
                val componentInfo = resolveInfo.activityInfo
                broadcastIntent.component =
                    ComponentName(componentInfo.applicationInfo.packageName, componentInfo.name)
                context.sendBroadcast(broadcastIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ALog.d(
                "CalldoradoCommunication",
                "processGetHostAppData: exception = ${e.message}"
            )
        }
    }

    /**
     * Merges the acknowledged pending config into the stored one, keyed by module. A module
     * already present gets its config replaced in place, a new module is appended, and incoming
     * apps with no module are skipped. For example, stored [A, B] and incoming [B', C] give [A, B
     * with B' config, C]. If either config is missing, nothing changes and the pending one is
     * kept.
     */
    private fun processPutHostAppData(hostAppConfig: HostAppConfig) {
        val existing = hostAppConfig.hostAppDataConfig ?: run {
            ALog.w("CalldoradoCommunication", "processPutHostAppData: hostAppDataConfig is null; cannot merge")
            return
        }
        val incoming = hostAppConfig.tempHostAppDataConfig ?: run {
            ALog.d("CalldoradoCommunication", "processPutHostAppData: no pending tempHostAppDataConfig")
            return
        }

        val apps = existing.apps.toMutableList()

        // If the stored list repeats a module, the later index overwrites the earlier one, so only
        // the last copy is updated. Appends are added to the map, so a module that appears twice
        // in the incoming list updates the first appended copy instead of adding a duplicate.
        val indexByModule = HashMap<String, Int>(apps.size)
        apps.forEachIndexed { index, appData ->
            appData.module?.let { indexByModule[it] = index }
        }

        incoming.apps.forEach { newApp ->
            val module = newApp.module ?: return@forEach
            val existingIndex = indexByModule[module]
            if (existingIndex != null) {
                apps[existingIndex].setConfig(newApp.config)
            } else {
                apps.add(newApp)
                indexByModule[module] = apps.lastIndex
            }
        }

        // The merged list is copied back into existing's own apps list before existing is saved
        // and the pending config is cleared.
        existing.apps.clear()
        existing.apps.addAll(apps)
        hostAppConfig.setHostAppDataConfig(existing)
        hostAppConfig.setTempHostAppDataConfig(null)
    }

    /**
     * Always stores the result under the current state key, and also under its number when it has
     * no phone. Manual searches report through ManualSearchHandler without taking LockHolder.lock.
     * Automatic searches store the result under the lock and wake any waiting thread.
     */
    private fun processSearchReply(
        context: Context,
        search: Search?,
        searchFromWic: Boolean
    ) {
        val app = CalldoradoApplication.getInstance(context)
        val cfg = app.configs

        Search.attach(app.stateStore.currentKey, search)
        app.stateStore.setLastNumber(search?.number)

        ALog.d(
            "CalldoradoCommunication",
            "cfg.isManualSearch()" + "=" + cfg.communicationConfig.isManualSearch
        )
        if (cfg.communicationConfig.isManualSearch) {
            if (search?.phone.isNullOrEmpty()) {
                Search.attach(search?.number, search)
            }
            if (searchFromWic) {
                ALog.d("CalldoradoCommunication", "searchFromWic=true")
                cfg.wicConfig.setSearch(search, "CalldoradoCommunication 1")
            } else {
                cfg.communicationConfig.setSearch(search, "CalldoradoCommunication 1")
            }
            // Clears running here without taking the lock or calling notifyAll.
            LockHolder.running = false
            // A null search or a null ret counts as failure, so only ret of exactly 0 reports
            // success. For example, ret 1 calls onSearchFailed with ERROR_SERVER_NO_RESULT.
            if (search?.ret == null || search.ret != 0) {
                ManualSearchHandler.getInstance(context)
                    .onSearchFailed("ERROR_SERVER_NO_RESULT")
            } else {
                ALog.d(
                    "CalldoradoCommunication",
                    "search.getRet() == 0"
                )
                CalldoradoStats.dispatchCDOEvent(
                    context,
                    "call_identify_success", false
                )
                ManualSearchHandler.getInstance(context)
                    .onSearchSuccess(searchFromWic)
            }
        } else {
            // The result is written while the monitor is held, and notifyAll is sent from the same
            // block, so a woken thread sees the stored search. A WIC search is stored in both the
            // wic and communication configs; otherwise only in communication.
            synchronized(LockHolder.lock) {
                if (search?.phone.isNullOrEmpty()) {
                    Search.attach(search?.number, search)
                }
                if (searchFromWic) {
                    cfg.wicConfig.setSearch(search, "CalldoradoCommunication 2")
                }
                cfg.communicationConfig.setSearch(search, "CalldoradoCommunication 2")
                if (LockHolder.running) {
                    releaseSearchLock(context)
                }
            }
        }
    }

    /**
     * A non-empty list replaces the stored addresses and resets the pointer to index 0. A null or
     * empty list calls resetServerAddress(false) instead.
     */
    private fun applyServerAddress(
        serverAddress: ServerAddress,
        communicationConfig: CommunicationConfig,
    ) {
        if (serverAddress.addresses?.isNotEmpty() == true) {
            communicationConfig.setServerAddress(serverAddress)
            communicationConfig.setServerAddressesPointer(0)
        } else {
            communicationConfig.resetServerAddress(false)
        }
    }

    /**
     * Suspends until OkHttp calls back. A response resumes with the Response, which the caller
     * must close; an IOException resumes by throwing. A failure that arrives after cancellation is
     * not passed on. Cancelling the coroutine cancels the HTTP call, and anything cancel() throws
     * is ignored.
     */
    suspend fun Call.await(): Response = suspendCancellableCoroutine { continuation ->
        enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (!continuation.isCancelled) {
                    continuation.resumeWithException(e)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                continuation.resume(response)
            }
        })
        continuation.invokeOnCancellation {
            try {
                cancel()
            } catch (ex: Throwable) {
            }
        }
    }

    /**
     * Throws NullPointerException before parsing anything if the reply has no command object or no
     * config object inside it. The returned list always starts with the ServerConfig, so
     * handleReplyList applies it, and may throw from it, before the other entries. Live-news and
     * banner-priority sections take effect during parsing and add nothing to the list.
     */
    @Throws(JSONException::class)
    fun parseReplyJson(context: Context, json: JSONObject): List<Any> {
        val objectsToProcess = ArrayList<Any>()
        val command = json.optJSONObject("command")
            ?: throw NullPointerException("Command object not found in reply json")
        val configObj = command.optJSONObject("config")
            ?: throw NullPointerException("Config object not found in reply json")
        objectsToProcess.add(ServerConfig.parser.parse(configObj))

        // The loop visits the config key again, but no branch matches it, so the config is not
        // added twice. Keys whose values are not JSON objects are skipped by the continue.
        val keys = command.keys()

        while (keys.hasNext()) {
            val key = keys.next()
            val obj = command.optJSONObject(key) ?: continue

            when (key) {
                "contact-manual" -> {
                    objectsToProcess.add(com.calldorado.search.contact.data_models.ContactManual.fromJson(obj))
                }
                "livenews-topic-list" -> {
                    // Sections guarded by ret are used only when ret is 0. A missing ret reads as
                    // -1, so it is ignored too.
                    if (obj.optInt("ret", -1) == 0) {
                        LiveNewsTopicListHandler.handleReply(obj, context)
                    }
                }
                "search" -> {
                    objectsToProcess.add(Search.fromJson(obj))
                }
                "referral" -> {
                    // Only a marker string is queued; handleReplyList matches it to set the
                    // referral-sent flag.
                    objectsToProcess.add("referral")
                }
                "sku" -> {
                    objectsToProcess.add(SkuParser.fromJson(obj))
                }
                "xml" -> {
                    objectsToProcess.add(CalldoradoXML.fromJson(obj))
                }
                "server-address" -> {
                    objectsToProcess.add(ServerAddress.fromJson(obj))
                }
                "banner-priority" -> {
                    // Applied at once, so the new bpid goes out in the next body built by
                    // createRequestData.
                    val acm = CalldoradoApplication.getInstance(context).adConfigManager
                    acm.setBpid(obj.optString("bpid"))
                    acm.setAdZones(AdUtils.parseAdZonesConfig(obj))
                }
                "livenews-article-removal" -> {
                    if (obj.optInt("ret", -1) == 0) {
                        NewsRemovalSettings.saveAsync(obj, context)
                    }
                }
                "follow-up" -> {
                    objectsToProcess.add(FollowUpList.fromJson(obj))
                }
                "dynamic-config-get" -> {
                    if (obj.optInt("ret", -1) == 0) {
                        objectsToProcess.add(HostAppDataConfig.fromJson(obj))
                    }
                }
                "dynamic-config-put" -> {
                    if (obj.optInt("ret", -1) == 0) {
                        // Only a marker is queued, because the merge uses the client's own pending
                        // copy held in the host-app config.
                        objectsToProcess.add("dynamic-config-put")
                    }
                }
                "livenews-headline-list" -> {
                    if (obj.optInt("ret", -1) == 0) {
                        LiveNewsHeadlineListHandler.handleReply(obj, context)
                    }
                }
                "livenews-article-list" -> {
                    if (obj.optInt("ret", -1) == 0) {
                        LiveNewsArticleListHandler.handleReply(obj, context)
                    }
                }
            }
        }

        return objectsToProcess
    }

    /**
     * Handles objects in list order, choosing a branch by runtime type. If the ServerConfig
     * throws, the loop stops and later objects are not applied. Objects of any other type are
     * ignored.
     */
    fun handleReplyList(context: Context, objects: List<Any>, searchFromWic: Boolean) {
        val cfg = CalldoradoApplication.getInstance(context).configs

        objects.forEach { replyObject ->
            when (replyObject) {
                is ServerConfig -> {
                    processServerConfig(context, replyObject)
                }

                is Search -> {
                    processSearchReply(context, replyObject, searchFromWic)
                }

                is ServerAddress -> {
                    applyServerAddress(replyObject, cfg.communicationConfig)
                }

                is CalldoradoXML -> {
                    processXmlReply(context, replyObject)
                }

                is FollowUpList -> {
                    cfg.aftercallConfig.setFollowUpLists(replyObject)
                }

                is HostAppDataConfig -> {
                    processGetHostAppData(context, replyObject, cfg.hostAppConfig)
                }

                is String -> {
                    // "referral" and "kill-staging" match without regard to case, while
                    // "dynamic-config-put" must match exactly. kill-staging flips the current flag
                    // rather than setting it to a fixed value.
                    if ("referral".equals(replyObject, true)) {
                        cfg.communicationConfig.setGooglePlayReferralSent(true)
                        ALog.d(
                            "CalldoradoCommunication",
                            "ReferrerTrack = received by server"
                        )
                    } else if ("kill-staging".equals(replyObject, true)) {
                        cfg.communicationConfig.setKillStaging(!cfg.communicationConfig.isKillStaging)
                    } else if ("dynamic-config-put" == replyObject) {
                        processPutHostAppData(cfg.hostAppConfig)
                    }
                }
            }
        }
    }

    /**
     * command is fixed by each subclass, while trigger is passed through from the caller
     * unchanged.
     */
    sealed class CalldoradoCommunicationStartCommand(val command: String, val trigger: String) {

        /**
         * Inside this sealed class, the name Search means this nested type. The rest of the object
         * still resolves Search to the imported search result class.
         */
        class Search(
            trigger: String,
            val phone: String,
            val isAb: Boolean,
            val isManualSearch: Boolean,
            val isSearchFromWic: Boolean
        ) : CalldoradoCommunicationStartCommand("search", trigger)

        class Config(trigger: String) :
            CalldoradoCommunicationStartCommand("config", trigger)

        class Review(trigger: String) :
            CalldoradoCommunicationStartCommand("review", trigger)

        class SpamAdd(trigger: String) :
            CalldoradoCommunicationStartCommand("spam-add", trigger)

        /**
         * parseReplyJson names the data-model ContactManual by its full package, which keeps it
         * distinct from this nested command.
         */
        class ContactManual(trigger: String, val contactManualData: String) :
            CalldoradoCommunicationStartCommand("contact-manual", trigger)

        class LiveNewsHeadlineList(trigger: String) :
            CalldoradoCommunicationStartCommand("livenews-headline-list", trigger)

        /**
         * Only the article-list command carries a headlinesId; the headline-list command carries
         * nothing beyond its trigger.
         */
        class LiveNewsArticleList(trigger: String, val headlinesId: String) :
            CalldoradoCommunicationStartCommand(
                "livenews-article-list",
                trigger
            )
    }
}
