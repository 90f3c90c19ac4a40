/*
 * Declares the ad configuration contract. For each ad format it has a nullable key getter or
 * setter, an enabled flag and a fill setter. It also covers the loading mode, the format per slot,
 * a reset and untyped lists and a flow. Only the signatures are fixed here, so how the keys, fill
 * flags and enabled flags relate is left to each implementation. Getters and setters are mostly
 * separate functions rather than `var` properties, so a key can be read without a matching setter
 * and the reverse.
 */
package unnamed

import kotlinx.coroutines.flow.Flow

interface CdoDebugRepository {
    fun getInterstitialKey(): String?
    fun setInterstitialKey(value: String?)
    /**
     * The enabled flags are read-only at this level; no member here sets them directly.
     */
    val isInterstitialEnabled: Boolean
    fun setFillInterstitial(shouldFill: Boolean)
    fun getAdaptiveKey(): String?
    fun setAdaptiveKey(value: String?)
    val isAdaptiveEnabled: Boolean
    fun setFillAdaptive(shouldFill: Boolean)
    fun getNativeKey(): String?
    fun setNativeKey(value: String?)
    val isNativeEnabled: Boolean
    fun setFillNative(shouldFill: Boolean)
    fun setAdMobNativeKey(adMobNativeKey: String?)
    fun setApplovinMrecKey(applovinMrecKey: String?)
    fun getAdMobBannerKey(): String?
    fun setAdMobAdaptiveKey(adMobAdaptiveKey: String?)
    fun getAdMobAdaptiveKey(): String?
    fun isAdMobEnabled(): Boolean
    fun setBannerKey(value: String?)
    fun getBannerKey(): String?
    val isBannerEnabled: Boolean
    fun setFillBanner(shouldFill: Boolean)
    fun setGamKey(gamKey: String?)
    fun getGamKey(): String?
    fun setGamMrecKey(gamMrecKey: String?)
    fun setGamAdaptiveKey(gamAdaptiveKey: String?)
    fun getGamAdaptiveKey(): String?
    fun getApplovinBannerKey(): String?
    fun setApplovinNativeKey(applovinNativeKey: String?)
    fun setAdMobMrecKey(adMobMrecKey: String?)
    fun getMrecKey(): String?
    val isMrecEnabled: Boolean
    fun setFillMrec(shouldFill: Boolean)
    fun isNativeFilled(): Boolean
    fun setAdType(type: LoadingMode)
    fun getAdType(): LoadingMode
    /**
     * The contract says nothing about what reset clears or in which order, so callers get only
     * what the implementation defines.
     */
    fun reset()
    /**
     * These lists are star-projected, so each element reads as Any? and must be type-checked
     * before use.
     */
    val items: List<*>?
    val adSources: List<*>?
    val isAppOpenEnabled: Boolean
    fun setFillAppOpen(shouldFill: Boolean)
    fun getSplashKey(): String?
    fun isRewardedEnabled(): Boolean
    fun getRewardedKey(): String?
    fun isAppOpenLoaded(): Boolean
    fun setAdMobReloadEnabled(isAdMobReloadEnabledState: Boolean)
    fun setFillSplash(shouldFill: Boolean)
    /**
     * A star-projected flow hands collectors Any? values, and the whole flow may be null.
     */
    val adStateFlow: Flow<*>?
    val primaryKey: String?
    val secondaryKey: String?
    fun setFormat(typeValue: AdFormat)
    /**
     * Only this getter takes a SlotType; setFormat and setVariantFormat take no slot, so the
     * implementation decides which slot each one writes.
     */
    fun getFormatForVariant(variant: SlotType): AdFormat
    fun setVariantFormat(typeValue: AdFormat)
    fun setFillRewarded(shouldFill: Boolean)
    fun setPrimaryKey(value: String?)
    fun setSecondaryKey(value: String?)
    fun setPreloadEnabled(isPreloadEnabled: Boolean)
}
