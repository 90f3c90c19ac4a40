/*
 * Defines a closed set of configuration values, each wrapping one String, Boolean, LoadingMode or
 * NativeAdType. There are also three singletons that carry no value. Because the interface is
 * sealed, a when over a ConfigOption can be exhaustive without an else branch.
 */
package unnamed

sealed interface ConfigOption {
    /**
     * This is the only option that carries a LoadingMode, so it is the only typed link to that
     * enum.
     */
    class TypeOption(val type: LoadingMode) : ConfigOption
    class KeyOption(val value: String) : ConfigOption
    class AliasOption(val value: String) : ConfigOption
    class ModeOption(val value: String) : ConfigOption
    class NameOption(val value: String) : ConfigOption
    class TokenOption(val value: String) : ConfigOption
    class SecretOption(val value: String) : ConfigOption
    class LabelOption(val value: String) : ConfigOption
    class TitleOption(val value: String) : ConfigOption
    class SlotOption(val value: String) : ConfigOption
    class RegionOption(val value: String) : ConfigOption
    class CodeOption(val value: String) : ConfigOption
    class LevelOption(val value: String) : ConfigOption
    class UrlOption(val value: String) : ConfigOption
    /**
     * FormatOption and FormatOverride both carry a NativeAdType and are told apart only by their
     * class.
     */
    class FormatOption(val value: NativeAdType) : ConfigOption
    class FormatOverride(val value: NativeAdType) : ConfigOption
    class LogOption(val value: String) : ConfigOption
    /**
     * The nine Fill options each hold one Boolean and differ only by their ordinal-style class
     * names.
     */
    class FillPrimary(val value : Boolean) : ConfigOption
    class FillSecondary(val value : Boolean) : ConfigOption
    class FillTertiary(val value : Boolean) : ConfigOption
    class FillQuaternary(val value : Boolean) : ConfigOption
    class FillQuinary(val value : Boolean) : ConfigOption
    class FillSenary(val value : Boolean) : ConfigOption
    class FillSeptenary(val value : Boolean) : ConfigOption
    class FillOctonary(val value : Boolean) : ConfigOption
    class FillNonary(val value : Boolean) : ConfigOption
    class PreloadOption(val value : Boolean) : ConfigOption
    class PreloadFlag(val value : Boolean) : ConfigOption

    /**
     * These are singletons with no payload, so they can be matched by identity.
     */
    object DefaultOption : ConfigOption
    object EmptyOption : ConfigOption
    object NoneOption : ConfigOption
}
