/*
 * Declares an ad configuration contract that pairs each setting with a setter and a matching
 * getter. The settings cover unit keys per network and format, on/off fill flags, two preload
 * flags, a loading mode, a list of native ad types, and consent, analytics, mediation and settings
 * strings. The interface holds no state of its own, so storage, defaults and what reset clears are
 * left to the implementing class.
 */
package unnamed

import kotlinx.coroutines.flow.Flow

interface AdConfig2 {
    fun setApplovinInterstitialKey(applovinInterstitialKey: String)

    fun setSettingsValue(value: String)

    fun getApplovinInterstitialKey(): String

    fun setAppOpenFill(shouldFill: Boolean)

    fun getGamAdaptiveKey(): String

    /**
     * The star-projected List<*> returned here, by getAdTypes and by getAdMobKeys gives callers
     * elements typed only as Any?, so each use needs a check or cast.
     */
    fun getAdUnitList(): List<*>

    fun getGamInterstitialKey(): String

    fun getAdMobNativeKey(): String

    fun isAppOpenFill(): Boolean

    fun setGamAdaptiveKey(gamAdaptiveKey: String)

    fun getAdMobBannerKey(): String

    fun getApplovinNativeKey(): String

    fun setInterstitialFill(shouldFill: Boolean)

    /**
     * The return type is nullable, so callers must handle a slot that has no native ad type.
     */
    fun adTypeFor(variant: SlotType): NativeAdType?

    fun setBannerFill(shouldFill: Boolean)

    /**
     * This setter and setPreloadActive both take a parameter named isPreloadEnabled, but each
     * pairs with its own getter: isPreloadEnabled and isPreloadActive.
     */
    fun setPreloadEnabled(isPreloadEnabled: Boolean)

    fun setRewardedFill(shouldFill: Boolean)

    fun setConsentId(value: String)

    /**
     * Values collected from this Flow<*> are typed as Any?, so collectors must cast what they
     * receive.
     */
    fun getSettingsFlow(): Flow<*>

    fun getAppOpenKey(): String

    fun setAnalyticsKey(value: String)

    fun setGamInterstitialKey(gamInterstitialKey: String)

    fun setNativeFill(shouldFill: Boolean)

    fun setAdMobNativeKey(adMobNativeKey: String)

    fun setAdMobBannerKey(adMobBannerKey: String)

    fun getAdTypes(): List<*>

    fun getAdMobAdaptiveKey(): String

    fun getGamNativeKey(): String

    fun setMediationVendor(value: String)

    fun isInterstitialFill(): Boolean

    fun getSettingsValue(): String

    fun addAdType(typeValue: NativeAdType)

    fun isBannerFill(): Boolean

    fun removeAdType(typeValue: NativeAdType)

    fun getAdMobKeys(): List<*>

    fun setGamFill(shouldFill: Boolean)

    fun setAdMobFill(shouldFill: Boolean)

    fun isRewardedFill(): Boolean

    fun isNativeFill(): Boolean

    fun isGamFill(): Boolean

    fun getConsentId(): String

    fun setApplovinFill(shouldFill: Boolean)

    fun getAnalyticsKey(): String

    fun setFormat(type: LoadingMode)

    fun setApplovinNativeKey(applovinNativeKey: String)

    fun isAdMobFill(): Boolean

    fun setAppOpenKey(appOpenKey: String)

    fun setAdaptiveFill(shouldFill: Boolean)

    fun setAdMobAdaptiveKey(adMobAdaptiveKey: String)

    fun reset()

    fun setPreloadActive(isPreloadEnabled: Boolean)

    fun getMediationVendor(): String

    fun isApplovinFill(): Boolean

    fun isAdaptiveFill(): Boolean

    fun setGamNativeKey(gamNativeKey: String)

    fun isPreloadEnabled(): Boolean

    fun isPreloadActive(): Boolean

    fun getFormat(): LoadingMode
}
