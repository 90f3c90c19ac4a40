/*
 * Connects the host SDK's configuration and stats reporting to ThirdPartyManagerHolder.
 * initThirdPartyCallbacks hands the holder a logger, an event dispatcher and a config provider.
 * Each time that provider runs, it first performs the once-per-day tracking: it reports a daily
 * event and location-permission events, saves a timestamp and requests a config refresh. It then
 * builds a ThirdPartyConfig from the current Configs. The public calls forward to the holder, and
 * where it throws UninitializedPropertyAccessException they log the error instead of failing.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.format.DateUtils
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pelririx.android.stats.CalldoradoStats
import com.pelririx.logging.sdk.ALog
import com.calldorado.PermissionHelper
import com.calldorado.configs.ClientConfig
import com.calldorado.configs.Configs
import com.calldorado.util.IntentUtil
import com.calldorado.util.UpgradeUtil
import com.calldorado.util.Util

object ThirdPartyApi {
    // region PRIVATE FUNCTIONS
    private fun createThirdPartyConfig(context: Context, cdoConfig: Configs): ThirdPartyConfig = ThirdPartyConfig(
        cmpConfig = CmpConfig(
            muteUmlautApp = cdoConfig.cmpConfig().muteUmlautApp(),
            autoAcceptOverride = cdoConfig.cmpConfig().autoAcceptOverride(),
            blockMode = cdoConfig.cmpConfig().blockMode(),
            defaultCountryCode = cdoConfig.cmpConfig().defaultCountryCode(),
            consentRequestDelay = cdoConfig.cmpConfig().consentRequestDelay(),
            isTcf = cdoConfig.cmpConfig().isTcf(),
            simpleVendorList = cdoConfig.cmpConfig().simpleVendorList(),
            umlautSkin = cdoConfig.cmpConfig().umlautSkin()
        ),
        shouldRequestConsent = cdoConfig.cmpConfig().shouldRequestConsent(),
        isGdprRequired = PermissionHelper.hasRequiredPermissions(context) && cdoConfig.cmpConfig().isGdprRequired(),
        isAdEnabled = cdoConfig.getClientConfig().isAdEnabled()
    )

    private fun dispatchCdoEvent(context: Context, eventName: String) {
        CalldoradoStats.dispatchCDOEvent(context, eventName)
    }

    private fun logDebugMessage(message: String) {
        ALog.d("ThirdPartyApi", message)
    }
    // endregion

    // region DAILY EVENTS (1x daily)
    private fun logLocationPermissions(context: Context) {
        val hasCoarse = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        val hasFine = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        val hasAnyLocation = hasCoarse || hasFine

        val hasBackgroundLocation = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        if (hasCoarse) {
            CalldoradoStats.dispatchCDOEvent(
                context,
                "location_permission_coarse"
            )
            IntentUtil.sendStatBroadcast(
                context,
                "location_permission_coarse",
                ""
            )
        }
        if (hasFine) {
            CalldoradoStats.dispatchCDOEvent(
                context,
                "location_permission_precise"
            )
            IntentUtil.sendStatBroadcast(
                context,
                "location_permission_precise",
                ""
            )
        }

        // A background allowed/denied event is sent only when some foreground location access
        // exists; without it, no background event is sent.
        if (hasAnyLocation) {
            val eventName = if (hasBackgroundLocation) {
                "location_permission_background_allowed"
            } else {
                "location_permission_background_denied"
            }

            CalldoradoStats.dispatchCDOEvent(
                context,
                eventName
            )

            IntentUtil.sendStatBroadcast(
                context,
                eventName,
                ""
            )
        }
    }

    /**
     * Synchronized on the object, so concurrent callers cannot both pass the isToday check before
     * the timestamp is saved. isToday compares local calendar days, so one run happens per day.
     * The timestamp is stored only after the events have been dispatched.
     */
    @Synchronized
    private fun trackDailyInit(context: Context, clientConfig: ClientConfig) {
        if (!DateUtils.isToday(clientConfig.lastDailyInitTimestamp)) {
            CalldoradoStats.dispatchCDOEvent(context, "daily_init_data")

            logLocationPermissions(context)

            clientConfig.setLastDailyInitTimestamp(System.currentTimeMillis())
            UpgradeUtil.requestConfigUpdate(context, "DAU_CONFIG_REQUEST")
        }
    }

    /**
     * Used as the holder's config provider, so every config request also runs the daily check
     * first.
     */
    private fun initDailyAndCreateConfig(context: Context, configs: Configs): ThirdPartyConfig {
        trackDailyInit(context, configs.getClientConfig())
        return createThirdPartyConfig(context, configs)
    }
    // endregion

    // region PUBLIC API
    fun runThirdParties(context: Context, config: Configs) {
        // Returns silently when Util.canRunThirdParties rejects the context.
        if (!Util.canRunThirdParties(context)) {
            return
        }

        try {
            // Builds the config directly, which skips the daily tracking that the configProvider
            // path performs.
            ThirdPartyManagerHolder.processThirdPartyState(
                context,
                createThirdPartyConfig(context, config)
            )
        } catch (e: UninitializedPropertyAccessException) {
            ALog.e("ThirdPartyApi", "runThirdPartyLibraries: ${e.message}")
        }
    }

    fun disableAllThirdParties() {
        try {
            ThirdPartyManagerHolder.disableThirdParties()
        } catch (e: UninitializedPropertyAccessException) {
            ALog.e("ThirdPartyApi", "disableAllThirdParties: ${e.message}")
        }
    }

    fun getThirdPartyInfo(): String = ThirdPartyManagerHolder.getStatus()

    /**
     * LocalBroadcastManager delivers only to receivers registered with it in this process.
     */
    fun sendStopMyDataBroadcast(context: Context) {
        val intent = Intent("CDO_SETTINGS_STOP_MY_DATA_APP")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * The lambdas capture the given context and config, so later calls from the holder use these
     * same instances.
     */
    fun initThirdPartyCallbacks(context: Context, config: Configs) {
        ThirdPartyManagerHolder.initialize(
            logClosure = ::logDebugMessage,
            event = { code -> dispatchCdoEvent(context, code.eventName) },
            doDailyWorker = { initDailyAndCreateConfig(context, config) }
        )
    }
    // endregion
}
