/*
 * Maps DebugRepository onto the in-app fields of the shared DebugConfig, each property reading or
 * writing one field on every access with nothing kept here. The two preload switches are stored as
 * ToggleState, the loading mode and providers fall back to fixed values when DebugConfig holds
 * null, and the log flow polls once a second. reset restores numbers, loading mode and providers
 * from a new DebugUiState, while it writes the text "null" to all nine keys and true to all eleven
 * switches.
 */
package unnamed

import android.content.Context
import com.calldorado.CalldoradoApplication
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive

/** The in-app ads SDK debug settings, kept in DebugConfig's in-app values. */
class DebugRepositoryImpl(context: Context) : DebugRepository {

    /**
     * Every member shares this one DebugConfig, fetched once at construction; the Context is not
     * kept.
     */
    private val debug = CalldoradoApplication.getInstance(context).configs.debugConfig

    /** The debug log, looked at once a second while the screen shows it. */
    override val settingsFlow = flow {
        // Polls until the collector's coroutine is cancelled; each collector runs its own loop,
        // and distinctUntilChanged drops unchanged log text.
        while (currentCoroutineContext().isActive) {
            emit(debug.inAppAdSdkDebugLog)
            delay(1000)
        }
    }.distinctUntilChanged()

    /**
     * The nine names follow the same order as the nine key properties below and the reset list;
     * adMobKeys repeats four of them.
     */
    override val adUnitList = listOf(
        "Applovin Native", "Gam Native", "Gam Adaptive", "AdMob Native", "AdMob Banner", "AdMob Adaptive", "App Open",
        "Applovin Interstitial", "Gam Interstitial"
    )
    /**
     * Built once, listing every NativeAdType in declaration order.
     */
    override val adTypes = NativeAdType.entries.toList()
    override val adMobKeys = listOf("AdMob Native", "AdMob Banner", "AdMob Adaptive", "App Open")

    /**
     * Values are stored as given, with no parsing or validation.
     */
    override var preloadAmount: String
        get() = debug.inAppDebugPreloadAmount
        set(value) { debug.inAppDebugPreloadAmount = value }
    override var failThreshold: String
        get() = debug.inAppDebugFailThreshold
        set(value) { debug.inAppDebugFailThreshold = value }
    override var backFillDelay: String
        get() = debug.inAppDebugBackFillDelay
        set(value) { debug.inAppDebugBackFillDelay = value }
    override var initialBackFillDelay: String
        get() = debug.inAppDebugInitialBackFillDelay
        set(value) { debug.inAppDebugInitialBackFillDelay = value }

    override var applovinNativeKey: String
        get() = debug.inAppApplovinNativeDebugKey
        set(value) { debug.inAppApplovinNativeDebugKey = value }
    override var gamNativeKey: String
        get() = debug.inAppGamNativeDebugKey
        set(value) { debug.inAppGamNativeDebugKey = value }
    override var gamAdaptiveKey: String
        get() = debug.inAppGamAdaptiveDebugKey
        set(value) { debug.inAppGamAdaptiveDebugKey = value }
    override var adMobNativeKey: String
        get() = debug.inAppAdmobNativeDebugKey
        set(value) { debug.inAppAdmobNativeDebugKey = value }
    override var adMobBannerKey: String
        get() = debug.inAppAdmobBannerDebugKey
        set(value) { debug.inAppAdmobBannerDebugKey = value }
    override var adMobAdaptiveKey: String
        get() = debug.inAppAdmobAdaptiveDebugKey
        set(value) { debug.inAppAdmobAdaptiveDebugKey = value }
    override var appOpenKey: String
        get() = debug.inAppAppOpenDebugKey
        set(value) { debug.inAppAppOpenDebugKey = value }
    override var applovinInterstitialKey: String
        get() = debug.inAppApplovinInterstitialDebugKey
        set(value) { debug.inAppApplovinInterstitialDebugKey = value }
    override var gamInterstitialKey: String
        get() = debug.inAppGamInterstitialDebugKey
        set(value) { debug.inAppGamInterstitialDebugKey = value }

    /**
     * Reads as on for any state except DISABLED; the setter writes only ENABLED or DISABLED.
     */
    override var isPreloadEnabled: Boolean
        get() = debug.inAppDebugIsPreloadEnabledState != ToggleState.DISABLED
        set(value) { debug.inAppDebugIsPreloadEnabledState = if (value) ToggleState.ENABLED else ToggleState.DISABLED }
    /**
     * Read through a property, but written through a DebugConfig setter method.
     */
    override var isInterstitialPreloadEnabled: Boolean
        get() = debug.inAppInterstitialPreloadState != ToggleState.DISABLED
        set(value) { debug.setInAppInterstitialPreloadEnabledState(if (value) ToggleState.ENABLED else ToggleState.DISABLED) }

    /**
     * The nine fills are plain Booleans, each on its own in-app DebugConfig flag.
     */
    override var shouldApplovinNativeFill: Boolean
        get() = debug.isInAppApplovinNativeFill
        set(value) { debug.isInAppApplovinNativeFill = value }
    override var shouldGamNativeFill: Boolean
        get() = debug.isInAppGamNativeFill
        set(value) { debug.isInAppGamNativeFill = value }
    override var shouldGamAdaptiveFill: Boolean
        get() = debug.isInAppGamAdaptiveFill
        set(value) { debug.isInAppGamAdaptiveFill = value }
    override var shouldAdMobNativeFill: Boolean
        get() = debug.isInAppAdmobNativeFill
        set(value) { debug.isInAppAdmobNativeFill = value }
    override var shouldAdMobBannerFill: Boolean
        get() = debug.isInAppAdmobBannerFill
        set(value) { debug.isInAppAdmobBannerFill = value }
    override var shouldAdMobAdaptiveFill: Boolean
        get() = debug.isInAppAdmobAdaptiveFill
        set(value) { debug.isInAppAdmobAdaptiveFill = value }
    override var shouldAppOpenFill: Boolean
        get() = debug.isInAppAppOpenFill
        set(value) { debug.isInAppAppOpenFill = value }
    override var shouldApplovinInterstitialFill: Boolean
        get() = debug.isInAppApplovinInterstitialFill
        set(value) { debug.isInAppApplovinInterstitialFill = value }
    override var shouldGamInterstitialFill: Boolean
        get() = debug.isInAppGamInterstitialFill
        set(value) { debug.isInAppGamInterstitialFill = value }

    /**
     * A stored null reads as PARALLEL.
     */
    override var selectedAdLoadingType: LoadingMode
        get() = debug.inAppDebugSelectedAdLoadingType ?: LoadingMode.PARALLEL
        set(value) { debug.inAppDebugSelectedAdLoadingType = value }

    /**
     * A null provider falls back per variant, APPLOVIN_NATIVE for PRIMARY and GAM_NATIVE for
     * SECONDARY.
     */
    override fun getAdProviderType(variant: AdVariant): NativeAdType = when (variant) {
        AdVariant.PRIMARY -> debug.inAppPrimaryAdProvider ?: NativeAdType.APPLOVIN_NATIVE
        AdVariant.SECONDARY -> debug.inAppSecondaryAdProvider ?: NativeAdType.GAM_NATIVE
    }

    /**
     * Both providers are written through DebugConfig setter methods.
     */
    override fun setPrimaryAdProvider(type: NativeAdType) = debug.setInAppPrimaryAdProviderType(type)

    override fun setSecondaryAdProvider(type: NativeAdType) = debug.setInAppSecondaryAdProviderType(type)

    /** Back to the debug screen's defaults (DebugUiState). */
    override fun reset() {
        // A fresh DebugUiState supplies the default numbers, loading mode and providers, so those
        // values are defined in that class, not here.
        val defaults = DebugUiState()
        preloadAmount = defaults.preloadAmount
        failThreshold = defaults.failThreshold
        backFillDelay = defaults.backFillDelay
        initialBackFillDelay = defaults.initialBackFillDelay
        // Each key property is set through its reference to the four-character text "null", not a
        // Kotlin null, since the properties are non-null String.
        listOf(::applovinNativeKey, ::gamNativeKey, ::gamAdaptiveKey, ::adMobNativeKey, ::adMobBannerKey, ::adMobAdaptiveKey,
            ::appOpenKey, ::applovinInterstitialKey, ::gamInterstitialKey).forEach { it.set("null") }
        // All eleven Boolean properties are set to true through their own setters, so both preload
        // states become ENABLED.
        listOf(::isPreloadEnabled, ::isInterstitialPreloadEnabled, ::shouldApplovinNativeFill, ::shouldGamNativeFill,
            ::shouldGamAdaptiveFill, ::shouldAdMobNativeFill, ::shouldAdMobBannerFill, ::shouldAdMobAdaptiveFill,
            ::shouldAppOpenFill, ::shouldApplovinInterstitialFill, ::shouldGamInterstitialFill).forEach { it.set(true) }
        // Loading mode and providers come from the same DebugUiState; the providers go through the
        // setter functions above.
        selectedAdLoadingType = defaults.selectedAdLoadingType
        setPrimaryAdProvider(defaults.primaryAdProviderType)
        setSecondaryAdProvider(defaults.secondaryAdProviderType)
    }
}
