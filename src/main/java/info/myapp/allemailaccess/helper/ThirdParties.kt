/*
 * Gates several third-party data-collection SDKs behind stored consent flags and per-provider
 * remote switches. Consent state lives in one private SharedPreferences file: the public setters
 * write it, and checkConditions reads it together with the FirebaseRemoteConfigsDatapartners entry
 * for a provider. initTrackers registers the SDKs once. startTracking then turns each provider on
 * or off by re-running that check, and registers an alarm. sendStats reports per-provider events
 * through Calldorado.j under the same check. deleteUserData asks each SDK in turn to erase its
 * data and reports one combined outcome.
 */
package info.myapp.allemailaccess.helper

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.pelririx.logging.sdk.ALog
import com.calldorado.Calldorado
import com.obrazo.sdk.workers.TrackingManager
import com.welnevo.sdk.data.rtbf.OnForgetResettableIdListener
import com.welnevo.sdk.domain.WelneVoSdk
import com.cuebiq.cuebiqsdk.CuebiqSDK
import com.pelmelix.m2sdk.external.LoggingLevel
import com.pelmelix.m2sdk.external.M2SDK
import com.pelmelix.m2sdk.external.M2SDKConfiguration
import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.FirebaseEventBroadcastReceiver
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.helper.outlogic.Jurisdiction
import info.myapp.allemailaccess.helper.outlogic.OutlogicSDKHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ThirdParties : IThirdParties {
    /**
     * Every flag below is a boolean in this one preferences file, read with a default of false, so
     * a fresh install counts as no consent given.
     */
    private const val OPTIN_PREFS = "optin_prefs"
    private const val OPTIN_EULA_ACCEPTED = "optin_eula_accepted"
    private const val OPTIN_PRIVACY_POLICY_ACCEPTED = "optin_pp_accepted"
    private const val SELL_MY_INFO_ENABLED = "sell_my_info_enabled"
    private const val LIMITED_DATA_ENABLED = "limited_data_enabled"
    private const val LOCATION_CONSENT_GIVEN = "location_consent_given"
    /**
     * Event names for sendStats: each provider has an init, a location and a consent event. They
     * go to Calldorado.j only when that provider passes checkConditions.
     */
    private const val DAU_OS_INIT = "daily_init_data_partner_os"
    private const val DAU_CU_INIT = "daily_init_data_partner_cu"
    private const val DAU_CELL_REBEL_INIT = "daily_init_data_partner_obrazo"
    private const val DAU_M2_INIT = "daily_init_data_partner_m2"
    private const val DAU_OUTLOGIC_INIT = "daily_init_data_partner_outlogic"
    private const val DAILY_INIT_DATA = "daily_init_app_data"
    private const val DAU_OS_LOCATION = "dau_os_location"
    private const val DAU_CU_LOCATION = "dau_cu_location"
    private const val DAU_CELL_REBEL_LOCATION = "dau_obrazo_location"
    private const val DAU_M2_LOCATION = "dau_m2_location"
    private const val DAU_OUTLOGIC_LOCATION = "dau_outlogic_location"
    /**
     * Same value that startOutlogicTracking maps to the NO_RECORD consent status name in its log.
     */
    private const val OUTLOGIC_NO_RECORD = 0
    private const val DAU_OS_CONSENT = "dau_os_consent"
    private const val DAU_CU_CONSENT = "dau_cu_consent"
    private const val DAU_CELL_REBEL_CONSENT = "dau_obrazo_consent"
    private const val DAU_M2_CONSENT = "dau_m2_consent"
    private const val DAU_OUTLOGIC_CONSENT = "dau_outlogic_consent"
    private const val DATA_PARTNER_VERSION = "data_partner_version"
    /**
     * Log tag used by every ALog call here; it is internal, so other code in the module can log
     * under it too.
     */
    internal val TAG = ThirdParties::class.java.simpleName

    /**
     * All four must hold for a provider to run: its remote config entry is enabled, location
     * consent is stored, the flag read by isDataSellDisabled is false, and both EULA and privacy
     * policy are accepted. Example: remote enabled, location true and EULA true, but privacy
     * policy never set, gives false, because unset keys read as false.
     */
    private fun checkConditions(context: Context, thirdPartyProvider: ThirdPartyConstants.Providers): Boolean {
        // The remote switch is checked first, so a disabled provider returns before any preference
        // is read.
        val thirdPartyEnabled = FirebaseRemoteConfigsDatapartners.getConfig(thirdPartyProvider).enabled
        if (!thirdPartyEnabled) {
            return false
        }

        val locationConsentGiven = isLocationConsentGiven(context)
        val dataSellDisabled = isDataSellDisabled(context)
        if (!locationConsentGiven || dataSellDisabled || !hasConsentsBeenGiven(context)) {
            return false
        }
        return true
    }

    /**
     * Logs the SDK's own success flag and passes it to listener from inside the SDK callback, so
     * the caller's next step waits for it.
     */
    private fun deleteObraZoData(
        context: Context,
        listener: (Boolean) -> Unit,
    ) {
        TrackingManager.clearUserData(context) {
           if (it) {
                ALog.d(TAG, "ObraZo tracking: Data deleted")
            } else {
                ALog.d(TAG, "ObraZo tracking: Failed to delete data")
            }
            listener(it)
        }
    }

    /**
     * Withdraws consent through the settings flow instead of a delete call with a result. It
     * finishes synchronously with no status, so deleteUserData cannot include it in the combined
     * success value.
     */
    private fun deleteCuebiqData(context: Context) {
        CuebiqSDK.userUpdatedConsentGranting(
            false,
            CuebiqSDK.RegulationConsentFlow.SETTINGS,
            context.resources.getString(R.string.cuebiq_consent_description)
        )
        ALog.d(TAG, "Cuebiq tracking: Data deleted")
    }

    /**
     * Requests the wipe and calls listener straight after, without waiting on the SDK, so the
     * callback carries no success flag.
     */
    private fun deleteM2Data(context: Context, listener: () -> Unit) {
        M2SDK.requestDataWipeAndForget(context)
        ALog.d(TAG, "M2 tracking: Data deleted")
        listener()
    }

    /**
     * Learns the outcome through the OnForgetResettableIdListener callback and forwards that
     * result to listener after logging it.
     */
    private fun deleteOpenSignalData(context: Context, listener: (Boolean) -> Unit) {
        WelneVoSdk.e(context, object : OnForgetResettableIdListener {
            override fun onForgetResettableId(result: Boolean) {
                if (result) {
                    ALog.d(TAG, "OpenSignal tracking: Data deleted")
                } else {
                    ALog.d(TAG, "OpenSignal tracking: Failed to delete data")
                }
                listener(result)
            }
        })
    }

    /**
     * Re-initializes the SDK with the NON_CONSENT code for every code in
     * Jurisdiction.allCodesExceptPIPA. This code treats that as deletion, and on success logs the
     * GUID plus the reported jurisdiction and consent status.
     */
    private fun deleteOutlogicData(context: Context, listener: (Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            // Suspends only this launched coroutine, so the caller of deleteOutlogicData returns at
            // once and learns the outcome only through listener.
            val initResult = OutlogicSDKHelper.initializeAndMap(context, OutlogicSDKHelper.ConsentStatus.NON_CONSENT.code, Jurisdiction.allCodesExceptPIPA) { status ->
                ALog.d(TAG, "Outlogic SDK status: $status")
            }
            when (initResult) {
                is OutlogicSDKHelper.Result.Success -> {
                    ALog.d(TAG, "Outlogic tracking: Data deleted for ${OutlogicSDKHelper.getGUID(context).await()}")
                    ALog.d(TAG, "Outlogic tracking: Data deleted for ${initResult.jurisdiction} with consent status ${initResult.consentStatus}")
                    // The listener is launched in a fresh scope instead of being called inline, so
                    // the rest of the deletion chain runs outside this coroutine.
                    CoroutineScope(Dispatchers.Main).launch {
                        listener(true)
                    }
                }
                is OutlogicSDKHelper.Result.Failure -> {
                    ALog.d(TAG, "Outlogic tracking: Failed to delete data ${initResult.raw.throwable.message}")
                    CoroutineScope(Dispatchers.Main).launch {
                        listener(false)
                    }
                }
                else -> CoroutineScope(Dispatchers.Main).launch {
                    listener(false)
                }
            }
        }
    }

    /**
     * Every read and write goes through this file in private mode. It is looked up again on each
     * call, and nothing is cached on the object.
     */
    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(OPTIN_PREFS, Context.MODE_PRIVATE)
    }

    /**
     * True only when both flags are set; in this object that happens only through
     * setEulaAndPPAccepted.
     */
    private fun hasConsentsBeenGiven(context: Context): Boolean {
        return isOptinEulaAccepted(context) && isOptinPrivacyPolicyAccepted(context)
    }

    /**
     * Returns early when isM2SDKEnabled is false, so the SDK is not initialized in that case.
     * Otherwise it logs m2_initialized, builds the configuration, initializes against the
     * application object and then calls startM2Tracking, which runs its own consent check.
     */
    private fun initM2(context: Context) {
        /**
         * SDK will not function if conditions are not met
         *
         * Conditions to disable the SDK:
         * 1. SDK app is disabled in Firebase
         * 2. SDK app does not have location consent from the user
         * 3. SDK app does not have EULA and Privacy Policy consent from the user
         * 4. Data sell is disabled
         */
        val firebaseM2SDKEnabled = FirebaseRemoteConfigsDatapartners.isM2SDKEnabled()
        ALog.d(TAG, "M2 tracking: firebaseM2SDKEnabled = $firebaseM2SDKEnabled")

        if (!firebaseM2SDKEnabled) {
            return
        }

        FirebaseEventBroadcastReceiver.logFirebaseEvent(
            context,
            "m2_initialized",
            null
        )

        // Data sharing is switched on in the configuration; whether collection actually runs is
        // decided afterwards by turnOnDataCollection or turnOffDataCollection in startM2Tracking.
        val sdkConfig =
            M2SDKConfiguration
                .Builder(context)
                .withApiKey("YOUR_M2_API_KEY")
                .withCrashExceptionHandling(true)
                .withDataSharing(true)
                .withSdkAnalyticEvent(false)
                .withLoggingLevel(LoggingLevel.ERROR)
                .withAppName("info.myapp.allemailaccess")
                .build()

        /**
         * Initialize m2SDK sdk.
         */
        M2SDK.initialize(context.applicationContext as Application, sdkConfig)

        // Applying the consent check right after initialization makes collection match the stored
        // consent from the first call.
        startM2Tracking(context)
    }

    /**
     * Reads the SELL_MY_INFO_ENABLED key, the same one setDataSellDisabled writes; true makes
     * checkConditions fail for every provider.
     */
    private fun isDataSellDisabled(context: Context): Boolean {
        return getPreferences(context).getBoolean(SELL_MY_INFO_ENABLED, false)
    }

    /**
     * Only setLocationConsentGiven writes this flag. It is separate from the runtime
     * ACCESS_COARSE_LOCATION permission that sendStatsForDataProvider checks.
     */
    private fun isLocationConsentGiven(context: Context): Boolean {
        return getPreferences(context).getBoolean(LOCATION_CONSENT_GIVEN, false)
    }

    private fun isOptinEulaAccepted(context: Context): Boolean {
        return getPreferences(context).getBoolean(OPTIN_EULA_ACCEPTED, false)
    }

    private fun isOptinPrivacyPolicyAccepted(context: Context): Boolean {
        return getPreferences(context).getBoolean(OPTIN_PRIVACY_POLICY_ACCEPTED, false)
    }

    /**
     * Each of these wrappers only binds a provider to its three event names; all the logic is in
     * sendStatsForDataProvider.
     */
    private fun sendStatsForObraZo(context: Context) {
        sendStatsForDataProvider(
            context,
            ThirdPartyConstants.Providers.OBRAZO,
            DAU_CELL_REBEL_INIT,
            DAU_CELL_REBEL_LOCATION,
            DAU_CELL_REBEL_CONSENT
        )
    }

    private fun sendStatsForCuebiq(context: Context) {
        sendStatsForDataProvider(
            context,
            ThirdPartyConstants.Providers.CUEBIQ,
            DAU_CU_INIT,
            DAU_CU_LOCATION,
            DAU_CU_CONSENT
        )
    }

    /**
     * Reports up to three events for one provider. Example: with checkConditions true and coarse
     * location granted, init, location and consent events are all sent. With the permission
     * denied, only init and consent are sent. With checkConditions false, nothing is sent.
     */
    private fun sendStatsForDataProvider(
        context: Context,
        provider: ThirdPartyConstants.Providers,
        initEvent: String,
        locationEvent: String,
        consentEvent: String
    ) {
        // the conditions are checked separately for each data provider
        if (checkConditions(context, provider)) {
            ALog.d(TAG, "Sending ${provider.name} DAU")
            Calldorado.j(context, initEvent)
            // The runtime permission is checked here, independent of the stored location consent
            // flag that checkConditions used.
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                Calldorado.j(context, locationEvent)
            }
            if (hasConsentsBeenGiven(context)) {
                Calldorado.j(context, consentEvent)
            }
        }
    }

    private fun sendStatsForOpenSignal(context: Context) {
        sendStatsForDataProvider(
            context,
            ThirdPartyConstants.Providers.OPEN_SIGNAL,
            DAU_OS_INIT,
            DAU_OS_LOCATION,
            DAU_OS_CONSENT
        )
    }

    private fun sentStatsForM2(context: Context) {
        sendStatsForDataProvider(
            context,
            ThirdPartyConstants.Providers.M2,
            DAU_M2_INIT,
            DAU_M2_LOCATION,
            DAU_M2_CONSENT
        )
    }

    private fun sentStatsForOutlogic(context: Context) {
        sendStatsForDataProvider(
            context,
            ThirdPartyConstants.Providers.OUTLOGIC,
            DAU_OUTLOGIC_INIT,
            DAU_OUTLOGIC_LOCATION,
            DAU_OUTLOGIC_CONSENT
        )
    }

    /**
     * apply writes to disk asynchronously, but a later read of the same preferences in this
     * process already sees the new value.
     */
    private fun setOptinEulaAccepted(
        accepted: Boolean,
        context: Context
    ) {
        getPreferences(context).edit().putBoolean(OPTIN_EULA_ACCEPTED, accepted).apply()
    }

    private fun setOptinPrivacyPolicyAccepted(
        accepted: Boolean,
        context: Context
    ) {
        getPreferences(context).edit().putBoolean(OPTIN_PRIVACY_POLICY_ACCEPTED, accepted).apply()
    }

    /**
     * Calls startTracking or stopTracking on every run, depending on checkConditions. Repeated
     * calls to the public startTracking therefore also stop this SDK once consent is withdrawn.
     */
    private fun startObraZoTracking(context: Context) {
        val dataPartnerVersion = "1.9.59"
        ALog.d(TAG, "ObraZo tracking: version = $dataPartnerVersion")
        val conditionsAccepted = checkConditions(context, ThirdPartyConstants.Providers.OBRAZO)
        ALog.d(TAG, "ObraZo tracking: conditions accepted = $conditionsAccepted")

        if (conditionsAccepted) {
            // The callback only logs; a failed start is not retried or reported to callers.
            TrackingManager.startTracking(context) {
                if (it.not()) {
                    ALog.d(TAG, "ObraZo tracking: Failed to start")
                } else {
                    ALog.d(TAG, "ObraZo tracking: Started")
                }
            }
        } else {
            ALog.d(TAG, "ObraZo tracking: Stopped")
            TrackingManager.stopTracking(context)
        }
    }

    /**
     * The check result goes straight to setDataCollectionEnabled instead of choosing between
     * calls, and CuebiqInitClass.updateCuebiq runs in both cases.
     */
    private fun startCuebiqTracking(context: Context) {
        val dataPartnerVersion = "7.0.14"
        ALog.d(TAG, "Cuebiq tracking: version = $dataPartnerVersion")
        val conditionsAccepted = checkConditions(context, ThirdPartyConstants.Providers.CUEBIQ)
        ALog.d(TAG, "Cuebiq tracking: conditions accepted = $conditionsAccepted")

        // setDataCollectionEnabled change Cuebiq DataCollection
        CuebiqSDK.setDataCollectionEnabled(conditionsAccepted)

        CuebiqInitClass.updateCuebiq(context)
        if (conditionsAccepted) {
            ALog.d(TAG, "Cuebiq tracking: Started")
        } else {
            ALog.d(TAG, "Cuebiq tracking: stopped")
        }

    }

    /**
     * Collection is turned on only when checkConditions and the separate isM2SDKEnabled switch
     * both pass; otherwise it is turned off. The m2_data_collection_on event is logged on each
     * turn-on, so repeated startTracking calls log it again.
     */
    private fun startM2Tracking(context: Context) {
        val dataPartnerVersion = "10.3.0.10"
        ALog.d(TAG, "M2 tracking: version = $dataPartnerVersion")
        val conditionsAccepted = checkConditions(context, ThirdPartyConstants.Providers.M2)
        val firebaseM2SDKEnabled = FirebaseRemoteConfigsDatapartners.isM2SDKEnabled()
        ALog.d(TAG, "M2 tracking: conditions accepted = $conditionsAccepted, SDK enabled = $firebaseM2SDKEnabled")

        if (conditionsAccepted && firebaseM2SDKEnabled) {
            FirebaseEventBroadcastReceiver.logFirebaseEvent(
                context,
                "m2_data_collection_on",
                null
            )
            M2SDK.turnOnDataCollection(context)
            ALog.d(TAG, "M2 tracking: Started")
        } else {
            M2SDK.turnOffDataCollection(context)
            ALog.d(TAG, "M2 tracking: Stopped")
        }
    }

    /**
     * Chooses between WelneVoSdk.f and WelneVoSdk.g from the
     * checkConditions result; the result of WelneVoSdk.c is only logged.
     */
    private fun startOpenSignalTracking(context: Context) {
        val dataPartnerVersion = "88.8.10"
        ALog.d(TAG, "WelneVo running: ${WelneVoSdk.c(context)}")
        ALog.d(TAG, "OpenSignal tracking: version = $dataPartnerVersion")
        val conditionsAccepted = checkConditions(context, ThirdPartyConstants.Providers.OPEN_SIGNAL)
        ALog.d(TAG, "OpenSignal tracking: conditions accepted = $conditionsAccepted")

        if (conditionsAccepted) {
            WelneVoSdk.f(context)
            ALog.d(TAG, "OpenSignal tracking: Started")
        } else {
            WelneVoSdk.g(context)
            ALog.d(TAG, "OpenSignal tracking: Stopped")
        }

    }

    /**
     * When conditions pass, it initializes the SDK with a consent code across
     * Jurisdiction.allCodesExceptPIPA and logs the outcome; otherwise it stops tracking. Both
     * paths run in a new coroutine, so this function returns before the SDK answers.
     */
    private fun startOutlogicTracking(context: Context) {
        val conditionsAccepted = checkConditions(context, ThirdPartyConstants.Providers.OUTLOGIC)

        val dataPartnerVersion = "230.6.3.0"
        ALog.d(TAG, "Outlogic tracking: version = $dataPartnerVersion")

        if (conditionsAccepted) {
            // consent is requested unless the user has disabled data sell
            val wantConsent = !isDataSellDisabled(context)

            CoroutineScope(Dispatchers.Default).launch {
                val initResult = OutlogicSDKHelper.initializeAndMap(context, if (wantConsent) {
                    OutlogicSDKHelper.ConsentStatus.CONSENT.code
                } else {
                    OutlogicSDKHelper.ConsentStatus.NON_CONSENT.code
                }, Jurisdiction.allCodesExceptPIPA) { status ->
                    ALog.d(TAG, "Outlogic SDK status: ${status.status} - ${status.description} code(${status.code})")
                }

                when (initResult) {
                    is OutlogicSDKHelper.Result.Success -> {
                        ALog.d(TAG, "Outlogic tracking: Started")

                        // Additional debugging info
                        val jurisdictionName = when (initResult.jurisdiction) {
                            1 -> "US"
                            2 -> "EU"
                            3 -> "GLOBAL"
                            else -> "UNKNOWN (${initResult.jurisdiction})"
                        }

                        val consentStatusName = when (initResult.consentStatus) {
                            OutlogicSDKHelper.ConsentStatusCodes.NO_RECORD -> "NO_RECORD"
                            OutlogicSDKHelper.ConsentStatusCodes.NON_CONSENT -> "NON_CONSENT"
                            OutlogicSDKHelper.ConsentStatusCodes.CONSENT -> "CONSENT"
                            OutlogicSDKHelper.ConsentStatusCodes.DELETE -> "DELETE"
                            else -> "UNKNOWN (${initResult.consentStatus})"
                        }

                        ALog.d(TAG, "Outlogic tracking: Jurisdiction = $jurisdictionName")
                        ALog.d(TAG, "Outlogic tracking: Consent Status = $consentStatusName")

                        // Log the GUID for debugging purposes
                        val guid = OutlogicSDKHelper.getGUID(context).await()
                        ALog.d(TAG, "Outlogic tracking: GUID: $guid")

                        // Let's check if the jurisdiction list includes the correct values
                        ALog.d(TAG, "Outlogic tracking: Active jurisdiction codes: ${Jurisdiction.allCodesExceptPIPA}")

                        ALog.d(TAG, "Outlogic tracking: All jurisdictions: ${Jurisdiction.formatAll()}")
                    }
                    is OutlogicSDKHelper.Result.Failure -> {
                        // Failure carries a throwable, whose stack trace and message are written
                        // out; nothing is passed back to the caller.
                        ALog.d(TAG, "Outlogic tracking: Failed to start")
                        initResult.printStackTrace()
                        ALog.e(TAG, "Outlogic tracking error: ${initResult.throwable.message}")
                    }
                    is OutlogicSDKHelper.Result.Unknown -> {
                        // Unknown keeps the raw response, which is logged as is.
                        ALog.d(TAG, "Outlogic tracking in unknown state")
                        ALog.d(TAG, "Outlogic tracking: Raw response = ${initResult.raw}")
                    }
                }
            }
        } else {
            CoroutineScope(Dispatchers.Default).launch {
                // Waits for stopTracking to finish, so the Stopped line marks completion rather
                // than the request.
                OutlogicSDKHelper.stopTracking(context).await()
                ALog.d(TAG, "Outlogic tracking: Stopped")
            }
        }
    }



    /**
     * The consent part of checkConditions, without the remote switch.
     */
    fun hasDataConsent(context: Context): Boolean =
        isLocationConsentGiven(context) && !isDataSellDisabled(context) && hasConsentsBeenGiven(context)

    /**
     * Public view of the same two-flag check that checkConditions uses.
     */
    fun hasEulaAndPPAccepted(context: Context): Boolean {
        return hasConsentsBeenGiven(context)
    }

    /**
     * Registers the SDKs with their keys but starts no collection itself, except that initM2
     * immediately applies startM2Tracking. The other providers begin only when startTracking runs.
     */
    override fun initTrackers(context: Context) {
        WelneVoSdk.b(
            context,
            "YOUR_OPENSIGNAL_KEY"
        )
        CuebiqInitClass.initCuebiq(context)
        TrackingManager.init(context, "YOUR_OBRAZO_CLIENT_KEY")

        initM2(context)
    }

    /**
     * Returns false until setLimitedDataEnabled has stored a value.
     */
    fun isLimitedDataEnabled(context: Context): Boolean {
        return getPreferences(context).getBoolean(LIMITED_DATA_ENABLED, false)
    }

    /**
     * DAILY_INIT_DATA is sent unconditionally. Each provider's events then depend on its own
     * checkConditions result, so a disabled provider is skipped without any log.
     */
    override fun sendStats(context: Context) {
        Calldorado.j(context, DAILY_INIT_DATA)
        sendStatsForOpenSignal(context)
        sendStatsForCuebiq(context)
        sendStatsForObraZo(context)
        sentStatsForOutlogic(context)
        sentStatsForM2(context)
    }

    /**
     * Adapts the listener interface to the lambda form through toCallback and delegates.
     */
    override fun deleteUserData(
        context: Context,
        listener: DeleteDataListener
    ) {
        deleteUserData(context, listener.toCallback())
    }

    /**
     * Each deletion starts only after the previous one reports back, in the order OpenSignal,
     * ObraZo, Outlogic, then Cuebiq and M2. The overall result is the AND of the three reported
     * flags. Example: true, false, true gives false, and later steps still run because a false
     * result does not stop the chain.
     */
    override fun deleteUserData(
        context: Context,
        listener: (isSuccess: Boolean) -> Unit,
    ) {
        // Ensure the callbacks are run in order
        deleteOpenSignalData(context) { isSuccessOS ->
            deleteObraZoData(context) { isSuccessCR ->
                deleteOutlogicData(context) { isSuccessOL ->
                    deleteCuebiqData(context)
                    deleteM2Data(context) {
                        listener(isSuccessOS && isSuccessCR && isSuccessOL)
                    }
                }
            }
        }
    }

    /**
     * Stores enabled under SELL_MY_INFO_ENABLED; true fails every provider at its next check.
     * Running trackers change only when startTracking runs again.
     */
    fun setDataSellDisabled(
        enabled: Boolean,
        context: Context
    ) {
        getPreferences(context).edit().putBoolean(SELL_MY_INFO_ENABLED, enabled).apply()
    }

    /**
     * Sets both flags to true together; nothing in this object sets them back to false.
     */
    fun setEulaAndPPAccepted(context: Context) {
        setOptinEulaAccepted(true, context)
        setOptinPrivacyPolicyAccepted(true, context)
    }

    /**
     * Note that this simply sets [LIMITED_DATA_ENABLED]
     */
    fun setLimitedDataEnabled(
        enabled: Boolean,
        context: Context
    ) {
        val preferences = getPreferences(context)
        val edit = preferences.edit()
        edit.putBoolean(LIMITED_DATA_ENABLED, enabled)
        edit.apply()
    }

    /**
     * The new value affects trackers only at the next startTracking or sendStats call.
     */
    fun setLocationConsentGiven(
        consentGiven: Boolean,
        context: Context
    ) {
        getPreferences(context).edit().putBoolean(LOCATION_CONSENT_GIVEN, consentGiven).apply()
    }

    /**
     * Re-evaluates every provider, so it serves both to start and to stop them after consent
     * changes. It then registers the alarm with DAUAlarmManagerHelper.
     */
    override fun startTracking(context: Context) {
        startOpenSignalTracking(context)
        startCuebiqTracking(context)
        startObraZoTracking(context)
        startOutlogicTracking(context)
        startM2Tracking(context)

        DAUAlarmManagerHelper.registerAlarm(context)
    }

    /**
     * Stops ObraZo directly without checkConditions, so a later startTracking starts it again
     * if the conditions pass.
     */
    fun stopObraZoTracking(context: Context?) {
        TrackingManager.stopTracking(context)
    }
}
