/*
 * Defines a closed set of typed ad-setting values. Each case either wraps one payload (a key or
 * text string, a fill flag, a LoadingMode or an AdFormat) or, for the objects and EmptySetting,
 * carries none. Because the interface is sealed, a `when` over it can be exhaustive, so adding a
 * case makes every such `when` fail to compile until it is handled. None of the classes are data
 * classes, so two instances with the same payload are not equal.
 */
package unnamed

sealed interface AdSettingValue {

    class AdMobReloadSetting(val isAdMobReloadEnabled: Boolean) : AdSettingValue
    class PrimaryKey(val value: String) : AdSettingValue
    class AdType(val value: String) : AdSettingValue
    class PreloadSetting(val shouldPreload: Boolean) : AdSettingValue
    class AdUnitKey(val value: String) : AdSettingValue
    class AdTypeSetting(val type: LoadingMode) : AdSettingValue
    class SecondaryKey(val value: String) : AdSettingValue
    class LogSetting(val logs: String) : AdSettingValue
    class FormatWrapper(val typeValue: AdFormat) : AdSettingValue
    /**
     * The Fill cases all share one boolean shape and are told apart only by their type, so a
     * handler must match each one by name.
     */
    class FillMrec(val shouldFill: Boolean) : AdSettingValue
    class FillBanner(val shouldFill: Boolean) : AdSettingValue
    class FillNative(val shouldFill: Boolean) : AdSettingValue
    class FillAdaptive(val shouldFill: Boolean) : AdSettingValue
    class FillInterstitial(val shouldFill: Boolean) : AdSettingValue
    class FillRewarded(val shouldFill: Boolean) : AdSettingValue
    class FillAppOpen(val shouldFill: Boolean) : AdSettingValue
    class FillSplash(val shouldFill: Boolean) : AdSettingValue
    class AdMobKey(val keyValue: String) : AdSettingValue
    class GamKey(val keyValue: String) : AdSettingValue

    /**
     * These objects are singletons with no payload, so `==` and `is` give the same answer for
     * them.
     */
    object StandardVariant : AdSettingValue
    object ExtendedVariant : AdSettingValue

    object InterstitialVariant : AdSettingValue

    class ApplovinKey(val value: String) : AdSettingValue

    /**
     * FormatHolder and FormatWrapper both wrap an AdFormat and differ only by type.
     */
    class FormatHolder(val typeValue: AdFormat) : AdSettingValue
    /**
     * EmptySetting is a class rather than an object, so every instance is distinct and unequal;
     * match it with `is`, not `==`.
     */
    class EmptySetting: AdSettingValue


    class AdMobNativeKey(val keyValue: String) : AdSettingValue

    class GamAdaptiveKey(val keyValue: String) : AdSettingValue

    class ApplovinMrecKey(val keyValue: String): AdSettingValue

    class AdMobAdaptiveKey(val keyValue: String): AdSettingValue

    class GamMrecKey(val keyValue: String): AdSettingValue

    class FormatValue(val value: String): AdSettingValue
    class ApplovinNativeKey(val keyValue: String): AdSettingValue

}
