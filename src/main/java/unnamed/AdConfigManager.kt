/*
 * Keeps the SDK's ad zone lists and builds the ad manager configuration from them. Ad zones are
 * cached in memory, loaded lazily from shared preferences, and replaced through setAdZones, which
 * also stores them and publishes four named in-app zones to the host config as the group list.
 * buildAdManagerConfig reads the cached zones: the incoming zone's first two ad profiles supply
 * the primary and secondary providers and the per-format ad unit ids, unless the debug override
 * supplies its own. Getters and setters synchronize on the instance, so the caches are read and
 * replaced under one lock.
 */
package unnamed

import android.content.SharedPreferences

import androidx.core.content.edit

import com.pelririx.adssdk.ads.model.ads.AdProvider
import com.pelririx.adssdk.ads.model.ads.Parallel
import com.pelririx.adssdk.ads.model.ads.Sequential
import com.pelririx.adssdk.ads.model.config.AdManagerConfig
import com.pelririx.adssdk.ads.model.config.BackFillDelayConfig
import com.pelririx.adssdk.ads.model.config.providers.AdMobConfig
import com.pelririx.adssdk.ads.model.config.providers.ApplovinConfig
import com.pelririx.adssdk.ads.model.config.providers.GamConfig
import com.calldorado.CalldoradoApplication
import com.calldorado.configs.AftercallConfig
import com.calldorado.configs.DebugConfig
import com.calldorado.configs.HostAppConfig

import kotlin.math.min

import org.json.JSONArray
import org.json.JSONObject

/**
 * Manages ad zone configuration: fetching from preferences, resolving ad provider types,
 * building ad provider keys, and serializing ad zone data.
 */
class AdConfigManager(
    private val application: CalldoradoApplication,
    private val preferences: SharedPreferences,
    private val hostConfig: HostAppConfig,
    private val debugConfig: DebugConfig,
    private val aftercallConfig: AftercallConfig
) {
    /**
     * In-memory copy of the stored zones; an empty list means not loaded yet, so the getter keeps
     * reading preferences until it finds data.
     */
    private var cachedAdZones: List<AdZone> = emptyList()
    /**
     * Group zones parsed from hostConfig.adZone or set by publishAdZones; an empty list likewise
     * means not loaded yet.
     */
    private var cachedAdZoneGroups: List<AdZone> = emptyList()
    private var cachedBpid: String = "0"

    /**
     * Ad unit slots that getProviderKey resolves, one for each provider and format pair.
     */
    private enum class AdSlotType {
        APPLOVIN_NATIVE, APPLOVIN_MREC,
        GAM_NATIVE, GAM_MREC, GAM_ADAPTIVE,
        ADMOB_NATIVE, ADMOB_ADAPTIVE, ADMOB_MREC
    }

    /**
     * Returns the debug provider type when the override is on and that type is set; otherwise it
     * resolves the first ad profile of the incoming zone, giving null if that zone has no
     * profiles.
     */
    private fun getPrimaryAdProvider(): AdProvider? {
        if (AdUtils.isDebugOverrideActive(debugConfig)) {
            val providerType = debugConfig.primaryAdProviderType
            if (providerType != null) {
                return AdUtils.resolveProviderFromType(providerType)
            }
        }
        val incomingZone = AdUtils.findAdZoneByName(adZones, AdUtils.ZonePlacement.INCOMING.zoneValue)
        return incomingZone.adProfileList
            .firstOrNull()
            ?.let { AdUtils.resolveProviderFromProfile(it) }
    }

    /**
     * Same lookup as getPrimaryAdProvider but with the secondary debug type and the second
     * profile, so a zone with only one profile yields null here.
     */
    private fun getSecondaryAdProvider(): AdProvider? {
        if (AdUtils.isDebugOverrideActive(debugConfig)) {
            val providerType = debugConfig.secondaryAdProviderType
            if (providerType != null) {
                return AdUtils.resolveProviderFromType(providerType)
            }
        }
        val incomingZone = AdUtils.findAdZoneByName(adZones, AdUtils.ZonePlacement.INCOMING.zoneValue)
        return incomingZone.adProfileList
            .getOrNull(1)
            ?.let { AdUtils.resolveProviderFromProfile(it) }
    }

    /**
     * Reads a JSON array stored under adZones on first use; a missing or blank value leaves the
     * cache empty, and the next call reads preferences again. A malformed string makes the
     * JSONArray constructor throw out of this getter.
     */
    @get:Synchronized
    val adZones: List<AdZone>
        get() {
            if (cachedAdZones.isEmpty()) {
                preferences.getString("adZones", "")
                    ?.takeIf { it.isNotBlank() }
                    ?.let { cachedAdZones = AdUtils.parseAdZones(JSONArray(it)) }
            }
            return cachedAdZones
        }

    /**
     * Every getProviderKey call and both provider lookups go through adZones, so zones must
     * already be set or stored for the ad unit ids to be non-empty. The load mode is Sequential
     * when resolveSequentialLoading is true and Parallel otherwise.
     */
    fun buildAdManagerConfig(): AdManagerConfig {
        return AdManagerConfig(
            AdUtils.resolveMaxRetries(debugConfig, aftercallConfig),
            AdUtils.resolveConcurrentLoads(debugConfig, aftercallConfig),
            BackFillDelayConfig(
                AdUtils.resolveRequestTimeout(debugConfig, aftercallConfig),
                AdUtils.resolveFetchTimeout(debugConfig, aftercallConfig)
            ),
            ApplovinConfig(
                "YOUR_APPLOVIN_SDK_KEY",
                getProviderKey(AdSlotType.APPLOVIN_NATIVE),
                getProviderKey(AdSlotType.APPLOVIN_MREC)
            ),
            GamConfig(
                getProviderKey(AdSlotType.GAM_NATIVE),
                getProviderKey(AdSlotType.GAM_ADAPTIVE),
                getProviderKey(AdSlotType.GAM_MREC)
            ),
            AdMobConfig(
                getProviderKey(AdSlotType.ADMOB_NATIVE),
                getProviderKey(AdSlotType.ADMOB_MREC),
                getProviderKey(AdSlotType.ADMOB_ADAPTIVE),
                null
            ),
            null,
            null,
            true,
            debugConfig.isAdsDebugModeEnabled,
            AdUtils.isPrefetchEnabled(debugConfig, aftercallConfig),
            getPrimaryAdProvider(),
            getSecondaryAdProvider(),
            if (AdUtils.resolveSequentialLoading(debugConfig, aftercallConfig)) {
                Sequential
            } else {
                Parallel
            },
            AdUtils.computeMaxAdHeight(debugConfig, aftercallConfig),
            "cdo config"
        )
    }

    /**
     * Parses hostConfig.adZone as a JSON object in which every value is one zone. A blank host
     * value skips parsing; if parsing fails, the error is printed, the cache stays empty, and the
     * next call tries again.
     */
    @get:Synchronized
    val adZoneGroups: List<AdZone>
        get() {
            if (cachedAdZoneGroups.isEmpty() && hostConfig.adZone.isNotBlank()) {
                runCatching { JSONObject(hostConfig.adZone) }
                    .onSuccess { json ->
                        val groups = mutableListOf<AdZone>()
                        val keys = json.keys()
                        while (keys.hasNext()) {
                            groups.add(AdUtils.parseAdZone(json.optJSONObject(keys.next())))
                        }
                        cachedAdZoneGroups = groups
                    }
                    .onFailure { it.printStackTrace() }
            }
            return cachedAdZoneGroups
        }

    /**
     * Reads preferences on every call and falls back to 0 when the key is absent.
     */
    @get:Synchronized
    val bpid: String
        get() = preferences.getString("bpid", "0") ?: "0"

    /**
     * Updates the cache first, then queues an asynchronous preferences write (commit = false
     * applies rather than commits), then publishes the in-app groups from the same list.
     */
    @Synchronized
    fun setAdZones(value: List<AdZone>) {
        cachedAdZones = value
        preferences.edit(commit = false) {
            putString("adZones", AdUtils.serializeAdZones(value).toString())
        }
        publishAdZones(value)
    }

    /**
     * Stores the value under bpid asynchronously; the bpid getter reads it back from preferences.
     */
    @Synchronized
    fun setBpid(value: String) {
        cachedBpid = value
        preferences.edit(commit = false) {
            putString("bpid", value)
        }
    }

    /**
     * Picks the four in-app zones by name, stores them in hostConfig.adZone as one JSON object
     * keyed by zone name, and caches the same zones as adZoneGroups. Null entries are dropped, and
     * a null or all-null list returns without changing anything.
     */
    private fun publishAdZones(adZoneList: List<AdZone?>?) {
        val zoneList = adZoneList?.filterNotNull()
        if (zoneList.isNullOrEmpty()) return
        val zoneNames = listOf(
            "in_app_one",
            "in_app_interstitial",
            "in_app_open_app",
            "in_app_splash"
        )
        val serializedGroups = mutableListOf<AdZone>()
        val json = JSONObject()
        for (zoneName in zoneNames) {
            val zone = AdUtils.findAdZoneByName(zoneList, zoneName)
            serializedGroups += zone
            // A zone that fails to be put is printed and skipped by putSafely, so the remaining
            // names still reach the object.
            json.putSafely(zoneName, AdUtils.serializeAdZone(zone))
        }
        // When no zone was put, nothing is written and adZonesReady is left as it was.
        if (json.length() == 0) return
        hostConfig.adZone = json.toString()
        cachedAdZoneGroups = serializedGroups
        // Completed only after hostConfig and the group cache hold the new zones, so anything
        // reading them afterwards sees the update.
        application.adZonesReady.complete(null)
    }

    /**
     * Returns the ad unit id for one slot. With the debug override on, a disabled fill flag
     * returns nofilll and a non-empty debug key is returned as is; an empty key falls through to
     * the zone lookup. For example, with fill on and an empty applovinDebugKey, APPLOVIN_NATIVE
     * still comes from the incoming zone.
     */
    private fun getProviderKey(cdoAdProviderKeyType: AdSlotType): String {
        if (AdUtils.isDebugOverrideActive(debugConfig)) {
            when (cdoAdProviderKeyType) {
                AdSlotType.APPLOVIN_NATIVE -> {
                    val key = debugConfig.applovinDebugKey
                    if (!debugConfig.isApplovinFill) return "nofilll"
                    if (key.isNotEmpty()) return key
                }
                AdSlotType.APPLOVIN_MREC -> {
                    val key = debugConfig.applovinMrecDebugKey
                    if (!debugConfig.isApplovinMrecFill) return "nofilll"
                    if (key.isNotEmpty()) return key
                }
                AdSlotType.GAM_NATIVE -> {
                    val key = debugConfig.gamNativeDebugKey
                    if (!debugConfig.isGamFill) return "nofilll"
                    if (key.isNotEmpty()) return key
                }
                AdSlotType.GAM_MREC -> {
                    val key = debugConfig.gamMrecDebugKey
                    if (!debugConfig.isGamMrecFill) return "nofilll"
                    if (key.isNotEmpty()) return key
                }
                AdSlotType.GAM_ADAPTIVE -> {
                    val key = debugConfig.gamAdaptiveDebugKey
                    if (!debugConfig.isGamAdaptiveFill) return "nofilll"
                    if (key.isNotEmpty()) return key
                }
                AdSlotType.ADMOB_NATIVE -> {
                    val key = debugConfig.admobNativeDebugKey
                    if (!debugConfig.isAdmobNativeFill) return "nofilll"
                    if (key.isNotEmpty()) return key
                }
                AdSlotType.ADMOB_ADAPTIVE -> {
                    val key = debugConfig.admobAdaptiveDebugKey
                    if (!debugConfig.isAdmobAdaptiveFill) return "nofilll"
                    if (key.isNotEmpty()) return key
                }
                AdSlotType.ADMOB_MREC -> {
                    val key = debugConfig.adMobMrecDebugKey
                    if (!debugConfig.isAdmobMrecFill) return "nofilll"
                    if (key.isNotEmpty()) return key
                }
            }
        }

        // Without an override or debug key, the id comes from the incoming zone; a zone with no
        // profiles gives an empty key.
        val incomingZone = AdUtils.findAdZoneByName(adZones, AdUtils.ZonePlacement.INCOMING.zoneValue)
        val profiles = incomingZone.adProfileList
        if (profiles.isEmpty()) return ""

        // Provider names are matched by prefix, and GAM slots look for names starting with dfp.
        val providerPrefix = when (cdoAdProviderKeyType) {
            AdSlotType.APPLOVIN_NATIVE, AdSlotType.APPLOVIN_MREC -> "applovin"
            AdSlotType.GAM_NATIVE, AdSlotType.GAM_MREC, AdSlotType.GAM_ADAPTIVE -> "dfp"
            AdSlotType.ADMOB_NATIVE, AdSlotType.ADMOB_ADAPTIVE, AdSlotType.ADMOB_MREC -> "admob"
        }

        // Only the first two profiles are checked, the same two that give the primary and
        // secondary providers. Example: with profiles applovin NATIVE and dfp MEDIUM_RECTANGLE
        // with id X, GAM_MREC gets X, while ADMOB_NATIVE, or a match in a third profile, gets an
        // empty string.
        for (profile in profiles.take(min(2, profiles.size))) {
            if (!profile.sdkProvider.startsWith(providerPrefix)) continue
            val format = profile.adSize
            val matches = when (providerPrefix) {
                "applovin" -> {
                    (cdoAdProviderKeyType == AdSlotType.APPLOVIN_NATIVE && format == "NATIVE") ||
                            (cdoAdProviderKeyType == AdSlotType.APPLOVIN_MREC && format == "MEDIUM_RECTANGLE")
                }
                "admob" -> {
                    (cdoAdProviderKeyType == AdSlotType.ADMOB_NATIVE && format == "NATIVE") ||
                            (cdoAdProviderKeyType == AdSlotType.ADMOB_MREC && format == "MEDIUM_RECTANGLE") ||
                            (cdoAdProviderKeyType == AdSlotType.ADMOB_ADAPTIVE && format == "ADAPTIVE")
                }
                else -> {
                    (cdoAdProviderKeyType == AdSlotType.GAM_NATIVE && format == "NATIVE") ||
                            (cdoAdProviderKeyType == AdSlotType.GAM_MREC && format == "MEDIUM_RECTANGLE") ||
                            (cdoAdProviderKeyType == AdSlotType.GAM_ADAPTIVE && format == "ADAPTIVE")
                }
            }
            if (matches) return profile.adUnitId
        }
        return ""
    }

    /**
     * Wraps put so that any throwable is printed instead of escaping publishAdZones.
     */
    private fun JSONObject.putSafely(key: String, value: Any?) {
        try {
            put(key, value)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
