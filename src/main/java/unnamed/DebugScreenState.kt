/*
 * Keeps a snapshot of every CDO debug setting in a MutableStateFlow and joins it with the
 * repository's log flow to form the screen's state. Each AdSettingValue sent to dispatch makes one
 * repository call or one callback, and then the whole snapshot is read back, so the screen shows
 * what DebugConfig actually stores rather than what was sent. Log sharing and both AppLovin
 * debuggers are handled only through the constructor callbacks.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/** What the CDO ads debug tab shows (CdoDebugRepositoryImpl names which setting each field is). */
data class CdoDebugState(
    val numbers: List<String> = List(6) { "" },
    val keys: List<String> = List(8) { "" },
    val fills: List<Boolean> = List(8) { true },
    val isPreloadEnabled: Boolean = true,
    val isAdMobReloadEnabled: Boolean = false,
    val loadingMode: LoadingMode = LoadingMode.PARALLEL,
    val primaryFormat: AdFormat = AdFormat.APPLOVIN_NATIVE,
    val secondaryFormat: AdFormat = AdFormat.GAM_NATIVE,
    val logText: String = ""
)

/**
 * Backs the CDO tab of the ads debug screen: every AdSettingValue is written to the repository and the state is
 * read back from it; the log comes from the repository's flow. Sharing and the AppLovin debuggers go to the
 * callbacks.
 */
class DebugScreenState(
    private val repository: CdoDebugRepository,
    private val onOpenApplovinDebug: () -> Unit,
    private val onOpenApplovinCreativeDebug: () -> Unit,
    private val onShareLogs: (String) -> Unit
) : ViewModel() {

    // Must be declared before state, whose initial value reads settings.value; in the other order
    // settings would still be null during that initialization.
    private val settings = MutableStateFlow(read())

    // A null log flow is replaced by a flow holding an empty string, so combine still emits. Log
    // values arrive as Any? and are turned into text, with null becoming "". WhileSubscribed keeps
    // the upstream, including the repository's polling loop, running only while the state is
    // collected.
    val state: StateFlow<CdoDebugState> = combine(settings, repository.adStateFlow ?: MutableStateFlow("")) { s, log ->
        s.copy(logText = log?.toString().orEmpty())
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), settings.value)

    // Every getter is called on each read. The lists follow CdoDebugState's order, and null
    // strings become "".
    private fun read() = with(repository) {
        CdoDebugState(
            numbers = listOf(primaryKey, secondaryKey, getInterstitialKey(), getAdaptiveKey(), getNativeKey(), getBannerKey())
                .map { it.orEmpty() },
            keys = listOf(getApplovinBannerKey(), getMrecKey(), getGamKey(), getSplashKey(), getGamAdaptiveKey(),
                getAdMobBannerKey(), getAdMobAdaptiveKey(), getRewardedKey()).map { it.orEmpty() },
            fills = listOf(isNativeEnabled, isMrecEnabled, isBannerEnabled, isInterstitialEnabled, isAdaptiveEnabled,
                isAppOpenEnabled, isAppOpenLoaded(), isRewardedEnabled()),
            isPreloadEnabled = isNativeFilled(),
            isAdMobReloadEnabled = isAdMobEnabled(),
            loadingMode = getAdType(),
            primaryFormat = getFormatForVariant(SlotType.PRIMARY),
            secondaryFormat = getFormatForVariant(SlotType.SECONDARY)
        )
    }

    // Each case calls one repository setter, and the names cross: AdType, for example, calls
    // setInterstitialKey, which stores the back fill delay.
    fun dispatch(action: AdSettingValue) {
        with(repository) {
            when (action) {
                is AdSettingValue.PrimaryKey -> setPrimaryKey(action.value)
                is AdSettingValue.SecondaryKey -> setSecondaryKey(action.value)
                is AdSettingValue.AdType -> setInterstitialKey(action.value)
                is AdSettingValue.AdUnitKey -> setAdaptiveKey(action.value)
                is AdSettingValue.ApplovinKey -> setNativeKey(action.value)
                is AdSettingValue.FormatValue -> setBannerKey(action.value)
                is AdSettingValue.ApplovinNativeKey -> setApplovinNativeKey(action.keyValue)
                is AdSettingValue.ApplovinMrecKey -> setApplovinMrecKey(action.keyValue)
                is AdSettingValue.GamKey -> setGamKey(action.keyValue)
                is AdSettingValue.GamMrecKey -> setGamMrecKey(action.keyValue)
                is AdSettingValue.GamAdaptiveKey -> setGamAdaptiveKey(action.keyValue)
                is AdSettingValue.AdMobNativeKey -> setAdMobNativeKey(action.keyValue)
                is AdSettingValue.AdMobAdaptiveKey -> setAdMobAdaptiveKey(action.keyValue)
                is AdSettingValue.AdMobKey -> setAdMobMrecKey(action.keyValue)
                is AdSettingValue.FillNative -> setFillNative(action.shouldFill)
                is AdSettingValue.FillMrec -> setFillMrec(action.shouldFill)
                is AdSettingValue.FillBanner -> setFillBanner(action.shouldFill)
                is AdSettingValue.FillInterstitial -> setFillInterstitial(action.shouldFill)
                is AdSettingValue.FillAdaptive -> setFillAdaptive(action.shouldFill)
                is AdSettingValue.FillAppOpen -> setFillAppOpen(action.shouldFill)
                is AdSettingValue.FillSplash -> setFillSplash(action.shouldFill)
                is AdSettingValue.FillRewarded -> setFillRewarded(action.shouldFill)
                is AdSettingValue.PreloadSetting -> setPreloadEnabled(action.shouldPreload)
                is AdSettingValue.AdMobReloadSetting -> setAdMobReloadEnabled(action.isAdMobReloadEnabled)
                is AdSettingValue.AdTypeSetting -> setAdType(action.type)
                is AdSettingValue.FormatWrapper -> setFormat(action.typeValue)
                is AdSettingValue.FormatHolder -> setVariantFormat(action.typeValue)
                is AdSettingValue.LogSetting -> onShareLogs(action.logs)
                // After reset, the re-read below fills the snapshot with the restored defaults.
                AdSettingValue.StandardVariant -> reset()
                // These two only call the callbacks and change no setting.
                AdSettingValue.ExtendedVariant -> onOpenApplovinDebug()
                AdSettingValue.InterstitialVariant -> onOpenApplovinCreativeDebug()
                is AdSettingValue.EmptySetting -> {}
            }
        }
        // Runs after every action, even callbacks and EmptySetting, re-reading all values rather
        // than patching the single field that changed.
        settings.value = read()
    }
}
