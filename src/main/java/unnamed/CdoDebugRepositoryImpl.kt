/*
 * Maps the CdoDebugRepository contract onto the shared DebugConfig object, one DebugConfig field
 * per getter and setter pair, read and written on every call with nothing kept in this class. The
 * interface names often differ from what is stored: primaryKey holds the preload amount, and
 * getMrecKey reads applovinMrecDebugKey. Boolean switches become ToggleState through toggle(), and
 * the log flow polls DebugConfig once a second. reset writes its defaults through the same
 * setters, so anything else reading DebugConfig sees them at once.
 */
package unnamed

import android.content.Context
import com.calldorado.CalldoradoApplication
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive

/**
 * The CDO ads SDK debug settings, kept in DebugConfig's CDO values, which AdUtils applies while the debug mode
 * is on: the six numbers (preload amount, fail threshold, back fill delays, adaptive height, AdMob reload delay),
 * the eight ad unit keys and fills, the loading mode, the provider per slot, the preload and AdMob reload toggles
 * and the debug log.
 */
class CdoDebugRepositoryImpl(context: Context) : CdoDebugRepository {

    /**
     * The Context is used only here; every member reads and writes this one DebugConfig, so its
     * fields are the only state.
     */
    private val debug = CalldoradoApplication.getInstance(context).configs.debugConfig

    /**
     * Yields only ENABLED or DISABLED, never null, so the null reload state can only come from
     * reset.
     */
    private fun toggle(on: Boolean) = if (on) ToggleState.ENABLED else ToggleState.DISABLED

    // the six numbers
    override val primaryKey: String? get() = debug.debugPreloadAmount
    /**
     * Strings are stored as given, with no parsing or range check, and a null value passes
     * straight through to DebugConfig.
     */
    override fun setPrimaryKey(value: String?) { debug.debugPreloadAmount = value }
    override val secondaryKey: String? get() = debug.debugFailThreshold
    override fun setSecondaryKey(value: String?) { debug.debugFailThreshold = value }
    /**
     * Despite the interface names, this pair holds the back fill delay and the next the initial
     * back fill delay.
     */
    override fun getInterstitialKey(): String? = debug.debugBackFillDelay
    override fun setInterstitialKey(value: String?) { debug.debugBackFillDelay = value }
    override fun getAdaptiveKey(): String? = debug.debugInitialBackFillDelay
    override fun setAdaptiveKey(value: String?) { debug.debugInitialBackFillDelay = value }
    override fun getNativeKey(): String? = debug.debugAdaptiveAdHeightPercentage
    override fun setNativeKey(value: String?) { debug.debugAdaptiveAdHeightPercentage = value }
    override fun getBannerKey(): String? = debug.debugAdMobReloadDelay
    override fun setBannerKey(value: String?) { debug.debugAdMobReloadDelay = value }

    // the eight ad unit keys
    override fun getApplovinBannerKey(): String? = debug.applovinDebugKey
    /**
     * This setter and getApplovinBannerKey share applovinDebugKey, so the getter and setter that
     * belong together are matched by field, not by name.
     */
    override fun setApplovinNativeKey(applovinNativeKey: String?) { debug.applovinDebugKey = applovinNativeKey }
    override fun getMrecKey(): String? = debug.applovinMrecDebugKey
    override fun setApplovinMrecKey(applovinMrecKey: String?) { debug.applovinMrecDebugKey = applovinMrecKey }
    override fun getGamKey(): String? = debug.gamNativeDebugKey
    override fun setGamKey(gamKey: String?) { debug.gamNativeDebugKey = gamKey }
    override fun getSplashKey(): String? = debug.gamMrecDebugKey
    override fun setGamMrecKey(gamMrecKey: String?) { debug.gamMrecDebugKey = gamMrecKey }
    override fun getGamAdaptiveKey(): String? = debug.gamAdaptiveDebugKey
    override fun setGamAdaptiveKey(gamAdaptiveKey: String?) { debug.gamAdaptiveDebugKey = gamAdaptiveKey }
    override fun getAdMobBannerKey(): String? = debug.admobNativeDebugKey
    override fun setAdMobNativeKey(adMobNativeKey: String?) { debug.admobNativeDebugKey = adMobNativeKey }
    override fun getAdMobAdaptiveKey(): String? = debug.admobAdaptiveDebugKey
    override fun setAdMobAdaptiveKey(adMobAdaptiveKey: String?) { debug.admobAdaptiveDebugKey = adMobAdaptiveKey }
    override fun getRewardedKey(): String? = debug.adMobMrecDebugKey
    /**
     * Only this key is written through a DebugConfig setter method rather than a property
     * assignment.
     */
    override fun setAdMobMrecKey(adMobMrecKey: String?) { debug.setAdmobMrecDebugKey(adMobMrecKey) }

    // the eight fills
    override val isNativeEnabled: Boolean get() = debug.isApplovinFill
    /**
     * Each fill pair maps onto one DebugConfig flag whatever the interface name says;
     * isInterstitialEnabled, for example, reports isGamMrecFill.
     */
    override fun setFillNative(shouldFill: Boolean) { debug.isApplovinFill = shouldFill }
    override val isMrecEnabled: Boolean get() = debug.isApplovinMrecFill
    override fun setFillMrec(shouldFill: Boolean) { debug.isApplovinMrecFill = shouldFill }
    override val isBannerEnabled: Boolean get() = debug.isGamFill
    override fun setFillBanner(shouldFill: Boolean) { debug.isGamFill = shouldFill }
    override val isInterstitialEnabled: Boolean get() = debug.isGamMrecFill
    override fun setFillInterstitial(shouldFill: Boolean) { debug.isGamMrecFill = shouldFill }
    override val isAdaptiveEnabled: Boolean get() = debug.isGamAdaptiveFill
    override fun setFillAdaptive(shouldFill: Boolean) { debug.isGamAdaptiveFill = shouldFill }
    override val isAppOpenEnabled: Boolean get() = debug.isAdmobNativeFill
    override fun setFillAppOpen(shouldFill: Boolean) { debug.isAdmobNativeFill = shouldFill }
    /**
     * isAppOpenLoaded and setFillSplash form one pair over isAdmobAdaptiveFill.
     */
    override fun isAppOpenLoaded(): Boolean = debug.isAdmobAdaptiveFill
    override fun setFillSplash(shouldFill: Boolean) { debug.isAdmobAdaptiveFill = shouldFill }
    override fun isRewardedEnabled(): Boolean = debug.isAdmobMrecFill
    override fun setFillRewarded(shouldFill: Boolean) { debug.isAdmobMrecFill = shouldFill }

    // the toggles, the mode and the providers
    override fun isNativeFilled(): Boolean = debug.debugIsPreloadEnabledState != ToggleState.DISABLED
    override fun setPreloadEnabled(isPreloadEnabled: Boolean) = debug.setDebugIsPreloadEnabled(toggle(isPreloadEnabled))
    /**
     * Reload reads as on only for exactly ENABLED, so the null that reset writes reads as off.
     */
    override fun isAdMobEnabled(): Boolean = debug.debugAdMobReloadState == ToggleState.ENABLED
    override fun setAdMobReloadEnabled(isAdMobReloadEnabledState: Boolean) =
        debug.setDebugAdMobReloadState(toggle(isAdMobReloadEnabledState))
    /**
     * A stored null falls back to PARALLEL, the same mode reset writes.
     */
    override fun getAdType(): LoadingMode = debug.debugSelectedAdLoadingType ?: LoadingMode.PARALLEL
    override fun setAdType(type: LoadingMode) { debug.debugSelectedAdLoadingType = type }
    override fun setFormat(typeValue: AdFormat) { debug.primaryAdProviderType = typeValue }
    override fun setVariantFormat(typeValue: AdFormat) { debug.secondaryAdProviderType = typeValue }
    /**
     * Each slot has its own fallback, APPLOVIN_NATIVE for PRIMARY and GAM_NATIVE for SECONDARY,
     * matching what reset writes.
     */
    override fun getFormatForVariant(variant: SlotType): AdFormat = when (variant) {
        SlotType.PRIMARY -> debug.primaryAdProviderType ?: AdFormat.APPLOVIN_NATIVE
        SlotType.SECONDARY -> debug.secondaryAdProviderType ?: AdFormat.GAM_NATIVE
    }

    /**
     * Built once, listing every AdFormat and every LoadingMode in declaration order.
     */
    override val items: List<*> = AdFormat.entries.toList()
    override val adSources: List<*> = LoadingMode.entries.toList()

    /** The debug log, looked at once a second while the screen shows it. */
    override val adStateFlow = flow {
        // The loop stops when the collecting coroutine is cancelled, and delay is also a
        // cancellation point. Each collector starts its own loop, and distinctUntilChanged passes
        // on only changed log text.
        while (currentCoroutineContext().isActive) {
            emit(debug.adSdkDebugLog)
            delay(1000)
        }
    }.distinctUntilChanged()

    /** Back to the SDK's tuning defaults: no keys, every fill on, preloading on, AdMob reload as the server says. */
    override fun reset() {
        // In order: preload amount "1", fail threshold "3", back fill delay "1000", initial back
        // fill delay "3000", adaptive height "" and AdMob reload delay "60000".
        setPrimaryKey("1"); setSecondaryKey("3"); setInterstitialKey("1000"); setAdaptiveKey("3000")
        setNativeKey(""); setBannerKey("60000")
        // Each of the eight key setters is called through a function reference with an empty
        // string.
        listOf(::setApplovinNativeKey, ::setApplovinMrecKey, ::setGamKey, ::setGamMrecKey, ::setGamAdaptiveKey,
            ::setAdMobNativeKey, ::setAdMobAdaptiveKey, ::setAdMobMrecKey).forEach { it("") }
        // All eight fill setters and setPreloadEnabled receive true, so the preload state becomes
        // ENABLED through toggle().
        listOf(::setFillNative, ::setFillMrec, ::setFillBanner, ::setFillInterstitial, ::setFillAdaptive, ::setFillAppOpen,
            ::setFillSplash, ::setFillRewarded, ::setPreloadEnabled).forEach { it(true) }
        // This null goes to DebugConfig directly, since toggle() cannot produce it; after this,
        // isAdMobEnabled returns false.
        debug.setDebugAdMobReloadState(null)
        setAdType(LoadingMode.PARALLEL)
        setFormat(AdFormat.APPLOVIN_NATIVE)
        setVariantFormat(AdFormat.GAM_NATIVE)
    }
}
