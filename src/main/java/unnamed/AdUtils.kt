/*
 * Collects stateless helpers for the ad layer: tuning values that take a debug override only when
 * both debug flags are on and otherwise come from AftercallConfig or AdConfig, mapping provider
 * labels and ad sizes to AdProvider constants, converting ad zones and profiles to and from JSON,
 * and turning loaded ad models into views. Zone data flows from JSON or the shared-preferences
 * copy through buildAdZone or the parse functions into AdZone lists, which the serialize functions
 * write back in the flat profile format. For native ads, createAdView picks an inflater, which
 * rounds the media aspect ratio to three decimals to choose a layout template and then binds the
 * ad's assets into it.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.pelririx.adssdk.ads.manager.AvAds
import com.pelririx.adssdk.ads.model.ads.ADMOB_ADAPTIVE
import com.pelririx.adssdk.ads.model.ads.ADMOB_MREC
import com.pelririx.adssdk.ads.model.ads.ADMOB_NATIVE
import com.pelririx.adssdk.ads.model.ads.APPLOVIN_MREC
import com.pelririx.adssdk.ads.model.ads.APPLOVIN_NATIVE
import com.pelririx.adssdk.ads.model.ads.AdMobAdaptiveAdModel
import com.pelririx.adssdk.ads.model.ads.AdMobMrecAdModel
import com.pelririx.adssdk.ads.model.ads.AdMobNativeAdModel
import com.pelririx.adssdk.ads.model.ads.AdModel
import com.pelririx.adssdk.ads.model.ads.AdProvider
import com.pelririx.adssdk.ads.model.ads.ApplovinMrecAdModel
import com.pelririx.adssdk.ads.model.ads.ApplovinNativeAdModel
import com.pelririx.adssdk.ads.model.ads.GAM_ADAPTIVE
import com.pelririx.adssdk.ads.model.ads.GAM_MREC
import com.pelririx.adssdk.ads.model.ads.GAM_NATIVE
import com.pelririx.adssdk.ads.model.ads.GamAdaptiveAdModel
import com.pelririx.adssdk.ads.model.ads.GamMrecAdModel
import com.pelririx.adssdk.ads.model.ads.GamNativeAdModel
import com.pelririx.logging.sdk.ALog
import com.calldorado.CalldoradoApplication
import com.calldorado.android.R
import com.calldorado.configs.AdConfig
import com.calldorado.configs.AftercallConfig
import com.calldorado.configs.DebugConfig
import com.calldorado.util.CustomizationUtil
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no mutable state, so every function can be called from any caller in any order; the only
 * threading is in fetchAdvertisingId and in the layout listener.
 */
object AdUtils {

    /**
     * Returns a height cap in dp as a share of the system screen height, or null when the resolved
     * percentage is 0, meaning no cap. With heightPixels 2400 and density 3.0 the screen is 800
     * dp, so 60 percent gives 480.
     */
    @JvmStatic
    fun computeMaxAdHeight(debugConfig: DebugConfig?, aftercallConfig: AftercallConfig?): Int? {
        val heightPercentage = resolveHeightPercent(debugConfig, aftercallConfig)

        // Only exactly 0 means no cap; a negative value passes this check and is then raised to 1
        // percent below.
        if (heightPercentage == 0) return null

        val displayMetrics = Resources.getSystem().displayMetrics
        // Uses the system Resources rather than an activity's, so the full display metrics are
        // used regardless of window size.
        val screenHeightDp = displayMetrics.heightPixels / displayMetrics.density
        // Percentages are clamped to 1..100, so 150 on an 800 dp screen still yields 800, and -5
        // yields 8.
        val maxAdHeight = screenHeightDp * (heightPercentage.coerceIn(1, 100) / 100f)
        return maxAdHeight.roundToInt()
    }

    /**
     * Picks the adaptive height percentage: 60 when either config is null, otherwise the debug
     * string when override mode is on and it parses as an Int, otherwise the AftercallConfig
     * value.
     */
    @JvmStatic
    private fun resolveHeightPercent(
        debugConfig: DebugConfig?, aftercallConfig: AftercallConfig?
    ): Int {

        return if (debugConfig != null && aftercallConfig != null) {
            if (isDebugOverrideActive(debugConfig)) {
                val percent = debugConfig.debugAdaptiveAdHeightPercentage
                // A blank debug value or text such as "45%" that fails toIntOrNull both fall back
                // to the config value, while "45" gives 45.
                if (percent.isBlank()) aftercallConfig.adaptiveAdHeightPercentage
                else {
                    val dbgPercentageValue = percent.toIntOrNull()
                    dbgPercentageValue ?: aftercallConfig.adaptiveAdHeightPercentage
                }
            } else {
                aftercallConfig.adaptiveAdHeightPercentage
            }
        } else 60
    }

    /**
     * Returns the fail threshold, using the same override pattern as resolveHeightPercent: 2 when
     * a config is missing, the parsed debug string in override mode, else
     * AftercallConfig.failThreshold.
     */
    @JvmStatic
    fun resolveConcurrentLoads(
        debugConfig: DebugConfig?,
        aftercallConfig: AftercallConfig?
    ): Int {
        return if (debugConfig != null && aftercallConfig != null) {
            if (isDebugOverrideActive(debugConfig)) {
                val failThreshold = debugConfig.debugFailThreshold
                if (failThreshold.isBlank()) aftercallConfig.failThreshold
                else {
                    val dbgFailThresholdValue = failThreshold.toIntOrNull()
                    dbgFailThresholdValue ?: aftercallConfig.failThreshold
                }
            } else {
                aftercallConfig.failThreshold
            }
        } else 2

    }

    /**
     * Returns the preload amount: 1 when a config is missing, the parsed debugPreloadAmount in
     * override mode if it is numeric, else AftercallConfig.preloadAmount.
     */
    @JvmStatic
    fun resolveMaxRetries(
        debugConfig: DebugConfig?,
        aftercallConfig: AftercallConfig?
    ): Int {
        return if (debugConfig != null && aftercallConfig != null) {
            if (isDebugOverrideActive(debugConfig)) {
                val preloadAmount = debugConfig.debugPreloadAmount
                if (preloadAmount.isBlank()) aftercallConfig.preloadAmount
                else {
                    val dbgPreloadAmountValue = preloadAmount.toIntOrNull()
                    dbgPreloadAmountValue ?: aftercallConfig.preloadAmount
                }
            } else {
                aftercallConfig.preloadAmount
            }
        } else 1
    }

    /**
     * Returns the initial back-fill delay: 3000 when a config is missing, the parsed
     * debugInitialBackFillDelay in override mode if numeric, else
     * AftercallConfig.initialBackFillDelay.
     */
    @JvmStatic
    fun resolveFetchTimeout(
        debugConfig: DebugConfig?,
        aftercallConfig: AftercallConfig?
    ): Int {
        return if (debugConfig != null && aftercallConfig != null) {
            if (isDebugOverrideActive(debugConfig)) {
                val initialBackFillDelay = debugConfig.debugInitialBackFillDelay
                if (initialBackFillDelay.isBlank()) aftercallConfig.initialBackFillDelay
                else {
                    val dbgInitialBackFillDelayValue = initialBackFillDelay.toIntOrNull()
                    dbgInitialBackFillDelayValue ?: aftercallConfig.initialBackFillDelay
                }
            } else {
                aftercallConfig.initialBackFillDelay
            }
        } else 3000
    }

    /**
     * Returns the back-fill delay: 1000 when a config is missing, the parsed debugBackFillDelay in
     * override mode if numeric, else AftercallConfig.backFillDelay.
     */
    @JvmStatic
    fun resolveRequestTimeout(
        debugConfig: DebugConfig?,
        aftercallConfig: AftercallConfig?
    ): Int {
        return if (debugConfig != null && aftercallConfig != null) {
            if (isDebugOverrideActive(debugConfig)) {
                val preloadAmount = debugConfig.debugBackFillDelay
                if (preloadAmount.isBlank()) aftercallConfig.backFillDelay
                else {
                    val dbgPreloadAmountValue = preloadAmount.toIntOrNull()
                    dbgPreloadAmountValue ?: aftercallConfig.backFillDelay
                }
            } else {
                aftercallConfig.backFillDelay
            }
        } else 1000
    }

    /**
     * Returns the reload delay from AdConfig rather than AftercallConfig: 60000 when a config is
     * missing, the parsed debugAdMobReloadDelay in override mode if numeric, else
     * adConfig.adMobReloadDelay.
     */
    @JvmStatic
    fun resolveReloadIntervalMs(
        debugConfig: DebugConfig?,
        adConfig: AdConfig?
    ): Int {
        return if (debugConfig != null && adConfig != null) {
            if (isDebugOverrideActive(debugConfig)) {
                val reloadDelay = debugConfig.debugAdMobReloadDelay
                if (reloadDelay.isBlank()) adConfig.adMobReloadDelay
                else {
                    val dbgReloadDelayValue = reloadDelay.toIntOrNull()
                    dbgReloadDelayValue ?: adConfig.adMobReloadDelay
                }
            } else {
                adConfig.adMobReloadDelay
            }
        } else 60000
    }

    /**
     * Resolves a three-way toggle: in override mode ENABLED and DISABLED force the answer and a
     * null state defers to AftercallConfig.isAdsSdkReloadEnabled; with a missing config the answer
     * is false.
     */
    @JvmStatic
    fun isPrefetchEnabled(
        debugConfig: DebugConfig?,
        aftercallConfig: AftercallConfig?
    ): Boolean {
        return if (debugConfig != null && aftercallConfig != null) {
            if (isDebugOverrideActive(debugConfig)) {
                val adMobReloadState = debugConfig.debugIsPreloadEnabledState
                return when (adMobReloadState) {
                    ToggleState.ENABLED -> true
                    ToggleState.DISABLED -> false
                    null -> aftercallConfig.isAdsSdkReloadEnabled
                }
            } else {
                aftercallConfig.isAdsSdkReloadEnabled
            }
        } else false
    }

    /**
     * Returns true for sequential loading; in override mode SEQUENTIAL or PARALLEL force the
     * answer and null defers to isAdsSdkLoadSequential, and a missing config defaults to true,
     * unlike the toggles that default to false.
     */
    @JvmStatic
    fun resolveSequentialLoading(
        debugConfig: DebugConfig?,
        aftercallConfig: AftercallConfig?
    ): Boolean {
        return if (debugConfig != null && aftercallConfig != null) {
            if (isDebugOverrideActive(debugConfig)) {
                val loadingType = debugConfig.debugSelectedAdLoadingType
                return when (loadingType) {
                    LoadingMode.SEQUENTIAL -> true
                    LoadingMode.PARALLEL -> false
                    null -> aftercallConfig.isAdsSdkLoadSequential
                }
            } else {
                aftercallConfig.isAdsSdkLoadSequential
            }
        } else true
    }


    /**
     * Same three-way toggle as isPrefetchEnabled but reads debugAdMobReloadState and falls back to
     * AdConfig.isAdMobReloadEnabled, defaulting to false when a config is missing.
     */
    @JvmStatic
    fun isAdFeatureEnabled(debugConfig: DebugConfig?, adConfig: AdConfig?): Boolean {
        return if (debugConfig != null && adConfig != null) {
            if (isDebugOverrideActive(debugConfig)) {
                val adMobReloadState = debugConfig.debugAdMobReloadState
                return when (adMobReloadState) {
                    ToggleState.ENABLED -> true
                    ToggleState.DISABLED -> false
                    null -> adConfig.isAdMobReloadEnabled
                }
            } else {
                adConfig.isAdMobReloadEnabled
            }
        } else false
    }


    /**
     * Turns a loaded ad model into a view tagged with a provider label, checking the model's
     * concrete type in a fixed order; banner and MREC models already carry their view, while
     * native models need a template inflated here.
     */
    @JvmStatic
    fun createAdView(context: Context?, adManager: AvAds?, adModel: AdModel?): ProviderAdView? {
        if (context == null || adManager == null || adModel == null) return null
        val layoutInflater = LayoutInflater.from(context)

        // Handle AppLovin formats
        if (adModel is ApplovinNativeAdModel) {
            // If a view is already created, return it
            adModel.view?.let {
                // Reuses a view already attached to the model, so a second call does not inflate
                // and render the ad again.
                return ProviderAdView(it, "applovin_open_bidding")
            }
            // Without the loaded MaxAd or a built template view, no view can be rendered, so the
            // result is null rather than an empty wrapper.
            val applovinAd = adModel.ad ?: return null
            val adView = buildApplovinNativeView(context, applovinAd) ?: return null
            // The ad manager renders the AppLovin ad into the freshly built template before it is
            // handed out.
            adManager.renderCustomTemplate(adView, applovinAd)
            return ProviderAdView(adView, "applovin_open_bidding")
        }

        if (adModel is ApplovinMrecAdModel) {
            return ProviderAdView(adModel.adView, "applovin_open_bidding")
        }

        // Handle Google Ad Manager formats
        if (adModel is GamNativeAdModel) {
            // The GAM inflater can return null, and that null is still wrapped, so callers get a
            // ProviderAdView whose view may be null.
            val adView = inflateGamNativeView(layoutInflater, adModel.ad)
            return ProviderAdView(adView, "dfp")
        }

        if (adModel is GamMrecAdModel) {
            return ProviderAdView(adModel.adManagerAdView, "dfp")
        }

        if (adModel is GamAdaptiveAdModel) {
            return ProviderAdView(adModel.adManagerAdView, "dfp")
        }

        // Handle AdMob formats
        if (adModel is AdMobNativeAdModel) {
            // AdMob native ads are the same NativeAd type as GAM ones, so they share the GAM
            // inflater and differ only in the "admob" label.
            val adView = inflateGamNativeView(layoutInflater, adModel.ad)
            return ProviderAdView(adView, "admob")
        }

        if (adModel is AdMobMrecAdModel) {
            return ProviderAdView(adModel.adView, "admob")
        }

        if (adModel is AdMobAdaptiveAdModel) {
            return ProviderAdView(adModel.adView, "admob")
        }

        // Any other AdModel subtype yields null.
        return null
    }


    /**
     * Looks up the advertising ID on the IO dispatcher and always invokes the callback exactly
     * once, with null on any failure; nothing happens when context or callback is null.
     */
    @JvmStatic
    fun fetchAdvertisingId(context: Context?, callback: ((AdvertisingIdClient.Info?) -> Unit)?) {
        if (context == null || callback == null) return

        // The scope is created per call and not tied to any lifecycle, and the callback runs on an
        // IO thread, so callers touching views must switch threads themselves.
        CoroutineScope(Dispatchers.IO).launch {
            var adInfo: AdvertisingIdClient.Info? = null
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs after the try block, so an exception still reaches the callback, as a null
            // value.
            callback(adInfo)
        }
    }

    /**
     * Resolves the ad provider for a profile's SDK provider and ad size
     */
    @JvmStatic
    fun resolveProviderFromProfile(adProfileModel: AdProfile?): AdProvider? {
        // Null profiles or providers give null; otherwise the provider label is matched by prefix
        // and the size by exact, case-sensitive string.
        adProfileModel ?: return null

        val sdkProviderLabel = adProfileModel.sdkProvider ?: return null

        return when {
            // Any label starting with "applovin", such as "applovin_open_bidding", matches here;
            // AppLovin has no adaptive mapping, so "ADAPTIVE" with this prefix gives null.
            sdkProviderLabel.startsWith("applovin") -> {
                when (adProfileModel.adSize) {
                    ADSIZE_NATIVE -> APPLOVIN_NATIVE
                    ADSIZE_MREC -> APPLOVIN_MREC
                    else -> null
                }
            }

            // "dfp" is the label createAdView uses for Google Ad Manager, so a profile with "dfp"
            // and "MEDIUM_RECTANGLE" maps to GAM_MREC.
            sdkProviderLabel.startsWith("dfp") -> {
                when (adProfileModel.adSize) {
                    ADSIZE_NATIVE -> GAM_NATIVE
                    ADSIZE_MREC -> GAM_MREC
                    ADSIZE_ADAPTIVE -> GAM_ADAPTIVE
                    else -> null
                }
            }

            sdkProviderLabel.startsWith("admob") -> {
                when (adProfileModel.adSize) {
                    ADSIZE_NATIVE -> ADMOB_NATIVE
                    ADSIZE_MREC -> ADMOB_MREC
                    ADSIZE_ADAPTIVE -> ADMOB_ADAPTIVE
                    else -> null
                }
            }

            else -> null
        }
    }

    /**
     * One-to-one mapping from the AdFormat enum to provider constants; null and any other format
     * give null.
     */
    @JvmStatic
    fun resolveProviderFromType(adProviderType: AdFormat?): AdProvider? = when (adProviderType) {
        AdFormat.APPLOVIN_NATIVE -> APPLOVIN_NATIVE
        AdFormat.APPLOVIN_MREC -> APPLOVIN_MREC
        AdFormat.GAM_NATIVE -> GAM_NATIVE
        AdFormat.GAM_MREC -> GAM_MREC
        AdFormat.GAM_ADAPTIVE -> GAM_ADAPTIVE
        AdFormat.ADMOB_NATIVE -> ADMOB_NATIVE
        AdFormat.ADMOB_MREC -> ADMOB_MREC
        AdFormat.ADMOB_ADAPTIVE -> ADMOB_ADAPTIVE
        else -> null
    }

    /**
     * Builds the ad zones from a config holding "zones" and their "profiles"
     */
    @JvmStatic
    fun parseAdZonesConfig(json: JSONObject?): List<AdZone> {
        // Expects an object with a "zones" array whose entries list profile names and a separate
        // "profiles" array holding full profile definitions; if either is missing the result is
        // empty.
        val output = ArrayList<AdZone>()
        if (json != null) {
            val zones = json.optJSONArray(ZONES_KEY)
            val profiles = json.optJSONArray(ZONE_KEY_PROFILES)
            if (zones != null && profiles != null) {
                for (i in 0 until zones.length()) {
                    // A zone entry that is not a JSON object makes getJSONObject throw
                    // JSONException out of this method, since nothing here catches it.
                    output.add(buildAdZone(zones.getJSONObject(i), profiles))
                }
            }
        }
        return output
    }

    /**
     * Parses an array of zone objects in the flat format written by serializeAdZones.
     */
    @JvmStatic
    fun parseAdZones(jsonArray: JSONArray?): List<AdZone> {
        val output = ArrayList<AdZone>()
        if (jsonArray != null) {
            // The catch wraps the whole loop, so a bad entry at index 3 keeps zones 0 to 2 and
            // drops everything from index 3 onward.
            try {
                for (i in 0 until jsonArray.length()) {
                    val adZoneObject = jsonArray.getJSONObject(i)
                    output.add(parseAdZone(adZoneObject))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return output
    }

    /**
     * A null object gives an AdZone with its default fields; otherwise the name and nested
     * profiles are read, and a missing name key becomes an empty string.
     */
    @JvmStatic
    fun parseAdZone(json: JSONObject?): AdZone {
        val output = AdZone()

        if (json != null) {
            output.name = json.optString(ZONE_KEY_NAME)
            output.adProfileList = parseAdProfiles(json.optJSONArray(ZONE_KEY_PROFILES))
        }

        return output
    }

    /**
     * Same partial-result behaviour as parseAdZones: profiles before the first non-object entry
     * are kept, the rest are dropped.
     */
    @JvmStatic
    fun parseAdProfiles(jsonArray: JSONArray?): List<AdProfile> {
        val output = ArrayList<AdProfile>()
        if (jsonArray != null) {
            try {
                for (i in 0 until jsonArray.length()) {
                    val adProfileObject = jsonArray.getJSONObject(i)
                    output.add(parseAdProfile(adProfileObject))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return output
    }

    /**
     * Reads one profile in the flat key format that serializeAdProfile writes, so the two
     * round-trip; missing string keys become empty strings.
     */
    @JvmStatic
    fun parseAdProfile(json: JSONObject?): AdProfile {
        val name = json?.optString(PROFILE_KEY_NAME, "") ?: ""
        val sdkProvider = json?.optString(PROFILE_KEY_SDK_PROVIDER, "") ?: ""
        val adsize = json?.optString(PROFILE_KEY_AD_SIZE, "") ?: ""
        val adunitid = json?.optString(PROFILE_KEY_AD_UNIT_ID, "") ?: ""
        val zone = json?.optString(PROFILE_KEY_ZONE, "") ?: ""
        // A null object gets DEFAULT_PROFILE_ADS_TIMEOUT, but a present object missing
        // "ad-timeout" gets org.json's optLong default of 0.
        val adTimeout = if (json != null) {
            json.optLong(PROFILE_KEY_ADS_TIMEOUT)
        } else {
            DEFAULT_PROFILE_ADS_TIMEOUT
        }
        return AdProfile(
            name = name,
            sdkProvider = sdkProvider,
            adSize = adsize,
            adUnitId = adunitid,
            zone = zone,
            adsTimeout = adTimeout
        )
    }

    /**
     * Builds a profile from the nested format, where the ad unit and size live inside a "config"
     * string and the zone name comes from the caller rather than the JSON.
     */
    @JvmStatic
    fun parseAdProfileForZone(json: JSONObject?, zoneName: String?): AdProfile {
        val output: AdProfile
        if (json == null) {
            output = AdProfile()
            return output
        }

        val config = json.optString(CONFIG_KEY) ?: return AdProfile()

        var adunitid = ""
        var adsize = ""

        // Parses pairs separated by ";" and "=": "adunitid=abc;adsize=NATIVE" gives adunitid "abc"
        // and adsize "NATIVE". A pair with more than one "=" is ignored, unknown keys are skipped,
        // and a repeated key keeps its last value.
        for (configParam in config.split(";")) {
            val split = configParam.split("=")
            if (split.size == 2) {
                val key = split[0]
                val value = split[1]
                when (key) {
                    "adunitid" -> adunitid = value
                    "adsize" -> adsize = value
                }
            }
        }

        // A missing "ad-timeout" here falls back to DEFAULT_PROFILE_ADS_TIMEOUT, unlike
        // parseAdProfile, which falls back to 0.
        output = AdProfile(
            name = json.optString(CONFIG_KEY_NAME, ""),
            sdkProvider = json.optString(CONFIG_KEY_SDK_PROVIDER, ""),
            adSize = adsize,
            adUnitId = adunitid,
            zone = zoneName ?: "",
            adsTimeout = json.optLong(CONFIG_KEY_ADS_TIMEOUT, DEFAULT_PROFILE_ADS_TIMEOUT)
        )
        return output
    }

    /**
     * Builds one zone by parsing every entry in profilesArray, stamping each with this zone's
     * name, then keeping only the profiles the zone lists by name, in the zone's order.
     */
    @JvmStatic
    fun buildAdZone(zonesObject: JSONObject?, profilesArray: JSONArray?): AdZone {
        val adZone = AdZone()
        adZone.name = zonesObject?.optString(ZONE_KEY_NAME) ?: ""

        val adProfileNameList = ArrayList<String>()
        val profileNames = zonesObject?.optJSONArray(ZONE_KEY_PROFILES)
        if (profileNames != null) {
            val nodeCount = profileNames.length()
            for (index in 0 until nodeCount) {
                // Blank names are dropped, so an entry like "" in the zone's list never matches a
                // nameless profile.
                val name = profileNames.optString(index)
                if (name.isNotBlank()) {
                    adProfileNameList.add(name)
                }
            }
        }

        val adProfileList = ArrayList<AdProfile>()

        // Every profile is reparsed for each zone, so a config with Z zones and P profiles does Z
        // times P parses.
        if (profilesArray != null) {
            for (index in 0 until profilesArray.length()) {
                val profileObject = profilesArray.getJSONObject(index)
                val adProfile = parseAdProfileForZone(profileObject, adZone.name)
                adProfileList.add(adProfile)
            }
        }

        // Profiles come out in the zone's listed order, not the profiles array order; a listed
        // name with no definition is skipped, a name listed twice adds the same profile twice, and
        // among profiles sharing a name the first wins.
        val matchedProfileList = ArrayList<AdProfile>()
        for (adProfileName in adProfileNameList) {
            val matchedProfile = adProfileList.find { profile -> profile.name == adProfileName }
            if (matchedProfile != null) {
                matchedProfileList.add(matchedProfile)
            }
        }

        adZone.adProfileList = matchedProfileList
        return adZone
    }

    /**
     * Never returns null: a null or empty list, a null or blank name, or no match all give a fresh
     * empty AdZone, so callers must check the result's contents.
     */
    @JvmStatic
    fun findAdZoneByName(adZoneList: List<AdZone?>?, name: String?): AdZone {
        if (adZoneList == null || adZoneList.isEmpty() || name == null || name.isBlank()) return AdZone()

        // Exact, case-sensitive name match; when several zones share a name, the first in list
        // order is returned.
        val filteredList = adZoneList.filter { it?.name == name }
        if (filteredList.isEmpty()) return AdZone()
        return filteredList[0] ?: AdZone()
    }

    /**
     * Null zones are skipped, so the output array may be shorter than the input list.
     */
    @JvmStatic
    fun serializeAdZones(adZoneList: List<AdZone?>?): JSONArray {
        val output = JSONArray()
        if (adZoneList == null || adZoneList.isEmpty()) return output
        for (adZone in adZoneList.filterNotNull()) {
            output.put(serializeAdZone(adZone))
        }
        return output
    }

    @JvmStatic
    fun serializeAdZone(adZone: AdZone?): JSONObject {
        val output = JSONObject()
        if (adZone == null) return output
        output.put(ZONE_KEY_NAME, adZone.name)
        output.put(ZONE_KEY_PROFILES, serializeAdProfiles(adZone.adProfileList))
        return output
    }

    /**
     * Unlike serializeAdZones, null profiles are not skipped; each becomes an empty JSON object,
     * which parseAdProfile reads back as a profile with empty strings and a timeout of 0.
     */
    @JvmStatic
    fun serializeAdProfiles(adProfileList: List<AdProfile?>?): JSONArray {
        val output = JSONArray()
        if (adProfileList == null) return output
        for (adProfile in adProfileList) {
            output.put(serializeAdProfile(adProfile))
        }
        return output
    }

    /**
     * Writes the same keys parseAdProfile reads, including the timeout under "ad-timeout".
     */
    @JvmStatic
    fun serializeAdProfile(adProfile: AdProfile?): JSONObject {
        val output = JSONObject()
        if (adProfile == null) return output
        output.put(PROFILE_KEY_NAME, adProfile.name)
        output.put(PROFILE_KEY_SDK_PROVIDER, adProfile.sdkProvider)
        output.put(PROFILE_KEY_AD_SIZE, adProfile.adSize)
        output.put(PROFILE_KEY_AD_UNIT_ID, adProfile.adUnitId)
        output.put(PROFILE_KEY_ZONE, adProfile.zone)
        output.put(PROFILE_KEY_ADS_TIMEOUT, adProfile.adsTimeout)
        return output
    }

    /**
     * Loads zones saved in the nested "config" format from the private "calldorado.banners"
     * preferences and hands them to the application's ad zone store; every failure path simply
     * returns without touching the store.
     */
    @JvmStatic
    fun loadAdZonesFromPrefs(context: Context) {
        val prefs: SharedPreferences = context.getSharedPreferences(
            SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE
        )
        val jsonString = prefs.getString(AD_ZONES_CONFIG_KEY, "")
        // An absent key reads as the empty default and is treated like a blank value, so nothing
        // is stored.
        if (jsonString == null || jsonString.isBlank()) return

        val jsonParsed = try {
            JSONArray(jsonString)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }

        if (jsonParsed == null) {
            return
        }

        val adZoneList = ArrayList<AdZone>()

        for (stringIndex in 0 until jsonParsed.length()) {
            // Entries that are not objects, lack a "profiles" array or have a blank name are
            // skipped one by one, so one malformed zone does not stop the rest.
            val currentNode = jsonParsed.optJSONObject(stringIndex) ?: continue

            // profile arrays only
            val profiles = currentNode.optJSONArray("profiles") ?: continue

            val zoneName = currentNode.optString("name")
            if (zoneName.isBlank()) continue

            val adProfileList = ArrayList<AdProfile>()
            for (stringIndex in 0 until profiles.length()) {
                val currentProfile = profiles.optJSONObject(stringIndex) ?: continue

                val config = currentProfile.optString("config") ?: continue

                val sdkProvider = currentProfile.optString("sdk-provider") ?: continue
                val adZone = currentProfile.optString("zone") ?: continue

                var adunitid = ""
                var adsize = ""

                for (configParam in config.split(";")) {
                    val split = configParam.split("=")
                    if (split.size == 2) {
                        val key = split[0]
                        val value = split[1]
                        when (key) {
                            "adunitid" -> adunitid = value
                            "adsize" -> adsize = value
                        }
                    }
                }

                // A profile whose config string has no non-blank adunitid is dropped, since it
                // cannot request an ad.
                if (adunitid.isBlank()) continue

                // Arguments are positional in the order name, provider, size, unit ID, zone; the
                // zone is the profile's own "zone" field, not the enclosing zone's name.
                val adProfile = AdProfile(
                    currentProfile.optString("name", "") ?: "",
                    sdkProvider,
                    adsize,
                    adunitid,
                    adZone
                )
                adProfileList.add(adProfile)
            }

            // Zones whose profiles were all dropped are not kept.
            if (adProfileList.isEmpty()) continue

            val adZone = AdZone()
            adZone.name = zoneName
            adZone.adProfileList = adProfileList
            adZoneList.add(adZone)
        }

        // If nothing usable was parsed, the store is left as it was rather than overwritten with
        // an empty list.
        if (adZoneList.isEmpty()) return

        val adesManager = CalldoradoApplication.getInstance(context)
        adesManager.adConfigManager.setAdZones(adZoneList)
    }



    /**
     * Inflate Google Ad Manager Native Ad
     */
    /**
     * Begin Google Native Ad layout selector
     */

    @JvmStatic
    fun inflateGamNativeView(
        layoutInflater: LayoutInflater?,
        gamNativeAdModel: NativeAd?
    ): View? {
        if (layoutInflater == null || gamNativeAdModel == null) return null

        // Stays 0.0 when the ad has no media content, which falls into the default template below.
        var aspectRatio = 0.0
        val mediaContent = gamNativeAdModel.mediaContent
        if (mediaContent != null) {
            // Rounds to three decimals so the ranges below leave no gaps: 1.2004 becomes 1.2 and
            // picks the 1.0 template, while 1.2005 becomes 1.201 and picks the 1.3 template.
            aspectRatio = Math.round(mediaContent.aspectRatio * 1000.0) / 1000.0
        }

        ALog.d(AD_UTILS_TAG, "setGamAd: rounded ratio = $aspectRatio")

        // Ratio buckets: 1.201 to 1.4, 0.7 to 1.2, 0.001 to 0.699, and everything else, including
        // 0 and a wide 1.91, uses the default template.
        val templateRes: Int = when {
            aspectRatio in 1.201..1.4 -> {
                ALog.d(AD_UTILS_TAG, "getDynamicAdViewFromRation: template 1.3")
                R.layout.cdo_native_ad_1_3
            }

            aspectRatio in 0.7..1.2 -> {
                ALog.d(AD_UTILS_TAG, "getDynamicAdViewFromRation: template 1")
                R.layout.cdo_native_ad_1_0
            }

            aspectRatio in 0.001..0.699 -> {
                ALog.d(AD_UTILS_TAG, "getDynamicAdViewFromRation: template 0.5")
                R.layout.cdo_native_ad_0_5
            }

            else -> {
                ALog.d(AD_UTILS_TAG, "getDynamicAdViewFromRation: template default, 1.91")
                R.layout.cdo_native_ad_1_91
            }
        }

        // Inflated without a parent, so the root's XML layout params are not applied; the caller
        // attaches the view later.
        val gamNativeAdView = layoutInflater.inflate(templateRes, null)

        val view = gamNativeAdView.findViewById<NativeAdView>(R.id.z3)
        val iconView = gamNativeAdView.findViewById<ImageView>(R.id.c3)
        val titleView = gamNativeAdView.findViewById<TextView>(R.id.S4)
        val descriptionView = gamNativeAdView.findViewById<TextView>(R.id.x)
        val ctaView = gamNativeAdView.findViewById<Button>(R.id.D1)
        val mediaView = gamNativeAdView.findViewById<MediaView>(R.id.u3)

        (mediaView.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            // The rounded ratio is written as text into the media view's ConstraintLayout params;
            // this is skipped when its params are of another type.
            dimensionRatio = aspectRatio.toString()
            mediaView.layoutParams = this
        }

        // With no icon the icon view is hidden rather than left showing an empty image.
        val icon = gamNativeAdModel.icon
        icon?.let {
            iconView.apply {
                visibility = View.VISIBLE
                setImageDrawable(icon.drawable)
            }
        } ?: run {
            iconView.hideImageView()
        }

        // The asset views are assigned before setNativeAd so they are in place when the ad is
        // bound to the view.
        view.headlineView = titleView
        view.callToActionView = ctaView
        view.mediaView = mediaView
        view.bodyView = descriptionView

        titleView.text = gamNativeAdModel.headline
        ctaView.text = gamNativeAdModel.callToAction
        descriptionView.text = gamNativeAdModel.body
        // The body text is still set, but a null or blank body hides the view so it takes no
        // space.
        if (gamNativeAdModel.body.isNullOrBlank()) {
            descriptionView.visibility = View.GONE
        }

        view.setNativeAd(gamNativeAdModel)
        return gamNativeAdView
    }

    /**
     * Uses GONE rather than INVISIBLE so the hidden icon takes no layout space.
     */
    private fun ImageView.hideImageView() {
        visibility = View.GONE
    }


    /**
     * End Google Native Ad layout selector
     */

    /**
     * Inflate Applovin Native Ad
     */
    /**
     * Begin AppLovin Native Ad layout selector
     */
    @JvmStatic
    fun buildApplovinNativeView(context: Context?, maxAd: MaxAd?): MaxNativeAdView? {
        // Builds an AppLovin MAX native template sized by aspect ratio; returns null without a
        // MaxAd or its native ad.
        if (maxAd == null) return null

        val nativeAd = maxAd.nativeAd ?: return null

        // Without a media aspect ratio, estimate it from the main image,
        // otherwise fall back to 1.9.
        val adRatio = if (
            nativeAd.mediaContentAspectRatio.isNaN() ||
            nativeAd.mediaContentAspectRatio == 0f
        ) {
            // The fallback ratio is image height divided by width, so a 600 by 1200 image gives
            // 0.5; a missing image or a non-positive size gives 1.9.
            val image = nativeAd.mainImage?.drawable
            var mainImageRatio = 1.9f
            if (image != null) {
                val height = image.intrinsicHeight.toFloat()
                val width = image.intrinsicWidth.toFloat()
                mainImageRatio = if (height > 0 && width > 0) {
                    height / width
                } else {
                    1.9f
                }
            }
            mainImageRatio
        } else {
            nativeAd.mediaContentAspectRatio
        }

        // Rounds to three decimals, widening the Float to Double, so the template ranges below
        // meet without gaps.
        val roundRatio = Math.round(adRatio * 1000.0) / 1000.0

        // Example: 1.0 maps to TEMPLATE1, 1.3 to TEMPLATE13, 0.5 to TEMPLATE05, and 1.5 or 1.9 to
        // TEMPLATE19. These bounds differ from the GAM inflater, where 1.2 would be in the 1.0
        // bucket.
        val adTemplate = when (roundRatio) {
            in 1.001..1.499 -> AdTemplate.TEMPLATE13
            in 0.7..1.00 -> AdTemplate.TEMPLATE1
            in 0.001..0.699 -> AdTemplate.TEMPLATE05
            else -> AdTemplate.TEMPLATE19
        }

        val templateRes: Int = when (adTemplate) {
            AdTemplate.TEMPLATE19 -> {
                ALog.d(AD_UTILS_TAG, "getDynamicAdViewFromRation: template default, 1.91")
                R.layout.p
            }

            AdTemplate.TEMPLATE1 -> {
                ALog.d(AD_UTILS_TAG, "getDynamicAdViewFromRation: template 1")
                R.layout.r
            }

            AdTemplate.TEMPLATE05 -> {
                ALog.d(AD_UTILS_TAG, "getDynamicAdViewFromRation: template 0.5")
                R.layout.q
            }

            AdTemplate.TEMPLATE13 -> {
                ALog.d(AD_UTILS_TAG, "getDynamicAdViewFromRation: template 1.3")
                R.layout.s
            }
        }

        // Binds the template's view IDs to the MAX asset slots; the same IDs are looked up again
        // below to adjust the layout after the view is built.
        val nativeAdViewBinder =
            MaxNativeAdViewBinder.Builder(templateRes)
                .setOptionsContentViewGroupId(R.id.i)
                .setTitleTextViewId(R.id.S4)
                .setBodyTextViewId(R.id.x)
                .setAdvertiserTextViewId(R.id.k)
                .setIconImageViewId(R.id.c3)
                .setMediaContentViewGroupId(R.id.u3)
                .setCallToActionButtonId(R.id.D1)
                .setStarRatingContentViewGroupId(R.id.s4)
                .build()

        val maxAdView = MaxNativeAdView(nativeAdViewBinder, context)

        val body = nativeAd.body
        val icon = nativeAd.icon
        val starRating: Double? = nativeAd.starRating
        val bodyTextView = maxAdView.findViewById<TextView>(R.id.x)
        val starRatingContainer = maxAdView.findViewById<View>(R.id.s4)
        val mediaContentView = maxAdView.findViewById<LinearLayout>(R.id.u3)
        val landscapeGuideline = maxAdView.findViewById<Guideline>(R.id.G2)

        // Apply the template text color to the title and body
        val titleTextView = maxAdView.findViewById<TextView>(R.id.S4)
        val mainImageView = maxAdView.findViewById<ImageView>(R.id.c3)
        // Colours are applied only when a context is present, so a null context leaves the
        // template colours.
        context?.let {
            titleTextView.setTextColor(it.getColor(R.color.a))
            bodyTextView.setTextColor(it.getColor(R.color.a))
        }

        // Clean up the design in case of missing values
        if ((body != null && !body.isBlank()) || starRating == null || !(starRating >= 3.0)) {
            // Reached when the body has text, or the rating is missing or below 3. A non-blank
            // body keeps the body view and defers spacing and truncation to the layout listener; a
            // blank body hides it and sets the guideline to 0.
            if (body != null && !body.isBlank()) {
                applyBodyTextLayout(bodyTextView, adTemplate, context)
            } else {
                bodyTextView.visibility = View.GONE
                landscapeGuideline.setGuidelinePercent(0f)

                // Only the TEMPLATE1 layout gets a ConstraintSet adjustment on its content layout,
                // involving the icon and call-to-action IDs and 10 dp converted to pixels.
                if (templateRes == R.layout.r) {
                    val calldoradoNativeContentLayout =
                        maxAdView.findViewById<ConstraintLayout>(R.id.k4)
                    val calldoradoNativeContentLayoutSet = ConstraintSet()
                    calldoradoNativeContentLayoutSet.clone(
                        calldoradoNativeContentLayout
                    )
                    calldoradoNativeContentLayoutSet.clear(
                        R.id.c3, ConstraintSet.TOP
                    )
                    calldoradoNativeContentLayoutSet.connect(
                        R.id.c3,
                        ConstraintSet.BOTTOM,
                        R.id.D1,
                        ConstraintSet.TOP,
                        CustomizationUtil
                            .dpToPx(10, context)
                    )
                    calldoradoNativeContentLayoutSet.applyTo(
                        calldoradoNativeContentLayout
                    )
                }
            }
        } else {
            // Reached only when the body is null or blank and the rating is at least 3.0, so a
            // rating of 4.5 with no body shows the stars in the body's place.
            bodyTextView.visibility = View.GONE
            starRatingContainer.visibility = View.VISIBLE
            if (templateRes == R.layout.r) {
                val calldoradoNativeContentLayout =
                    maxAdView.findViewById<ConstraintLayout>(R.id.k4)
                val calldoradoNativeContentLayoutSet = ConstraintSet()
                calldoradoNativeContentLayoutSet.clone(calldoradoNativeContentLayout)
                calldoradoNativeContentLayoutSet.clear(
                    R.id.s4,
                    ConstraintSet.TOP
                )
                calldoradoNativeContentLayoutSet.clear(R.id.c3, ConstraintSet.TOP)
                calldoradoNativeContentLayoutSet.connect(
                    R.id.c3,
                    ConstraintSet.BOTTOM,
                    R.id.s4,
                    ConstraintSet.TOP,
                    CustomizationUtil
                        .dpToPx(10, context)
                )
                calldoradoNativeContentLayoutSet.applyTo(calldoradoNativeContentLayout)
            }
        }

        // Hide the icon view when the ad has no icon
        if (icon == null) {
            // GONE keeps the missing icon from reserving space.
            mainImageView.visibility = View.GONE
        }

        // The hard cast assumes the template's media container sits directly in a
        // ConstraintLayout; the rounded ratio is written into its params as text.
        val landscapeGuidelineParams = mediaContentView.layoutParams as ConstraintLayout.LayoutParams
        landscapeGuidelineParams.dimensionRatio = roundRatio.toString()
        mediaContentView.layoutParams = landscapeGuidelineParams
        return maxAdView
    }

    /**
     * End AppLovin Native Ad layout selector
     */

    @JvmStatic
    fun isDebugOverrideActive(debugConfig: DebugConfig) =
        debugConfig.isDebugConfig && debugConfig.isAdsDebugModeEnabled

    /**
     * TEMPLATE1 and TEMPLATE13 accept bodies of 2 or 3 lines, and TEMPLATE05 and TEMPLATE19 accept
     * exactly 2; a one-line body never qualifies.
     */
    private fun isLineCountAllowed(
        lineCount: Int,
        selectedLayout: AdTemplate
    ): Boolean {
        return when (selectedLayout) {
            AdTemplate.TEMPLATE1 -> {
                lineCount in 2.rangeTo(3)
            }
            AdTemplate.TEMPLATE13 -> {
                lineCount in 2.rangeTo(3)
            }
            AdTemplate.TEMPLATE05 -> {
                lineCount == 2
            }
            AdTemplate.TEMPLATE19 -> {
                lineCount == 2
            }
        }
    }

    /**
     * Apply body text layout once the body text has been laid out
     */
    private fun applyBodyTextLayout(
        bodyTextView: TextView?,
        selectedLayout: AdTemplate,
        context: Context?
    ) {
        // Line count is only known after layout, so the adjustment is deferred to a global layout
        // listener; a null context or view skips it entirely.
        if (context == null || bodyTextView == null) return
        bodyTextView.viewTreeObserver
            .addOnGlobalLayoutListener(
                BodyTextLayoutListener(
                    bodyTextView,
                    selectedLayout,
                    context
                )
            )
    }

    /**
     * Pairs a rendered ad view with the provider label set by createAdView
     * ("applovin_open_bidding", "dfp" or "admob").
     */
    class ProviderAdView(
        val view: View?,
        val providerName: String
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProviderAdView) return false

            // Two wrappers are equal only when the view's equals and the label both agree.
            if (view != other.view) return false
            if (providerName != other.providerName) return false

            return true
        }

        override fun hashCode(): Int {
            // Kotlin's hashCode on a nullable value returns 0 for null, so a wrapper with no view
            // still hashes without throwing.
            var result = view.hashCode()
            result = 31 * result + providerName.hashCode()
            return result
        }

        override fun toString(): String {
            // Log output uses the label AdManagerAd rather than the class name.
            return "AdManagerAd(adView=$view, providerName=$providerName)"
        }
    }


    /**
     * One-shot listener that adds line spacing to short bodies and caps long ones once the body
     * text has been laid out.
     */
    private class BodyTextLayoutListener(
        private val bodyTextView: TextView,
        private val selectedLayout: AdTemplate,
        private val context: Context
    ) : ViewTreeObserver.OnGlobalLayoutListener {


        override fun onGlobalLayout() {
            // Removes itself first so it runs once; otherwise the relayout caused by
            // setLineSpacing or setText below would call it again and keep changing the text.
            bodyTextView.viewTreeObserver.removeOnGlobalLayoutListener(this)

            // The count is taken before truncation, so it reflects the full body text.
            val lineCount = bodyTextView.lineCount

            if (AdUtils.isLineCountAllowed(lineCount, selectedLayout)) {
                // Add line spacing for bodies with few lines
                bodyTextView.setLineSpacing(CustomizationUtil.dpToPx(9, context).toFloat(), 1f)
            }
            // Keeps the first 99 characters and appends an ellipsis, so a 150-character body
            // becomes 100 characters.
            if (bodyTextView.text.length > 99) {
                bodyTextView.text = bodyTextView.text.subSequence(0, 99).toString() + "…"
            }
        }

    }

    /**
     * Same key as CONFIG_KEY_ADS_TIMEOUT, so both profile formats store the timeout under one
     * name.
     */
    private const val PROFILE_KEY_ADS_TIMEOUT = "ad-timeout"

    /**
     * Used when a profile object is null or, in the nested format, lacks "ad-timeout".
     */
    private const val DEFAULT_PROFILE_ADS_TIMEOUT = 3600000L

    // Child keys

    private const val ZONES_KEY = "zones"

    /**
     * Zones, flat profiles and nested profiles all use "name", which lets buildAdZone match a
     * zone's listed names against profile names.
     */
    private const val ZONE_KEY_NAME = "name"

    private const val ZONE_KEY_PROFILES = "profiles"

    private const val PROFILE_KEY_NAME = "name"

    /**
     * Its value is matched by prefix in resolveProviderFromProfile, so labels such as
     * "applovin_open_bidding" still resolve.
     */
    private const val PROFILE_KEY_SDK_PROVIDER = "sdk-provider"

    private const val PROFILE_KEY_AD_SIZE = "adsize"

    private const val PROFILE_KEY_AD_UNIT_ID = "adunitid"

    private const val PROFILE_KEY_ZONE = "zone"

    private const val CONFIG_KEY = "config"

    private const val CONFIG_KEY_NAME = "name"

    private const val CONFIG_KEY_SDK_PROVIDER = "sdk-provider"

    private const val CONFIG_KEY_ADS_TIMEOUT = "ad-timeout"

    // Ad sizes

    private const val ADSIZE_NATIVE = "NATIVE"

    /**
     * Size strings are compared exactly, so "medium_rectangle" in lower case maps to no provider.
     */
    private const val ADSIZE_MREC = "MEDIUM_RECTANGLE"

    private const val ADSIZE_ADAPTIVE = "ADAPTIVE"

    // Preference keys

    private const val SHARED_PREFERENCES_KEY = "calldorado.banners"

    /**
     * Key inside the "calldorado.banners" preferences read by loadAdZonesFromPrefs; it holds a
     * JSON array of zones in the nested "config" format.
     */
    private const val AD_ZONES_CONFIG_KEY = "adZones"

    /**
     * Each placement carries its string form in zoneValue.
     */
    enum class ZonePlacement(val zoneValue: String) {
        WEATHER_PLACEMENT("weather_placement"),
        NEWS_PLACEMENT("live_news_placement"),
        INCOMING("completed_in_phonebook_business_bottom"),
        OTHER("missed_not_in_phonebook_unknown_bottom");
    }

    private const val AD_UTILS_TAG = "AdUtils"

    /**
     * Ratio buckets chosen in buildApplovinNativeView; the same value then selects the layout and
     * the line-count rule applied to the body text.
     */
    private enum class AdTemplate {
        TEMPLATE1,
        TEMPLATE05,
        TEMPLATE13,
        TEMPLATE19
    }

    enum class AdPlacement {
        APPLOVIN_NATIVE,
        APPLOVIN_INTERSTITIAL,
        GAM_NATIVE,
        GAM_ADAPTIVE,
        GAM_INTERSTITIAL,
        ADMOB_NATIVE,
        ADMOB_ADAPTIVE,
        ADMOB_SPLASH,
        ADMOB_APP_OPEN
    }
}
