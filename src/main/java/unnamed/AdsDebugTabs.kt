/*
 * Draws two ads debug tabs in Compose: CdoAdsDebugTab reads a DebugScreenState and dispatches
 * AdSettingValue objects, and InAppAdsDebugTab reads a DebugMenuViewModel and dispatches
 * DebugAction objects. Both are built from the private helpers below. Each control shows a value
 * from the collected state and reports changes only through a callback, so what it shows changes
 * only when the state flow emits again.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The CDO tab of the ads debug screen: the SDK's own ads tuning while the debug mode is on. */
@Composable
fun CdoAdsDebugTab(screenState: DebugScreenState) {
    val state by screenState.state.collectAsState()
    // with(AdsDebugComposables) lets the label lambdas be named without their object prefix.
    // numberLabels, numberActions and state.numbers are matched by index, so reordering one list
    // without the others pairs a label with the wrong value or action.
    val numberLabels: List<@Composable () -> Unit> = with(AdsDebugComposables) {
        listOf(preloadAmountLambda, failThresholdLambda, backFillDelayLambda, initialBackFillDelayLambda,
            adaptiveHeightLambda, admobReloadDelayLambda)
    }
    val numberActions = listOf(AdSettingValue::PrimaryKey, AdSettingValue::SecondaryKey, AdSettingValue::AdType,
        AdSettingValue::AdUnitKey, AdSettingValue::ApplovinKey, AdSettingValue::FormatValue)
    // The size of formats sets how many key fields and fill switches appear, so state.keys,
    // state.fills, keyActions and fillActions each need at least that many entries or indexing
    // throws.
    val formats = listOf("Applovin Native", "Applovin Mrec", "Gam Native", "Gam Mrec", "Gam Adaptive", "AdMob Native",
        "AdMob Adaptive", "AdMob Mrec")
    val keyActions = listOf(AdSettingValue::ApplovinNativeKey, AdSettingValue::ApplovinMrecKey, AdSettingValue::GamKey,
        AdSettingValue::GamMrecKey, AdSettingValue::GamAdaptiveKey, AdSettingValue::AdMobNativeKey,
        AdSettingValue::AdMobAdaptiveKey, AdSettingValue::AdMobKey)
    val fillActions = listOf(AdSettingValue::FillNative, AdSettingValue::FillMrec, AdSettingValue::FillBanner,
        AdSettingValue::FillInterstitial, AdSettingValue::FillAdaptive, AdSettingValue::FillAppOpen,
        AdSettingValue::FillSplash, AdSettingValue::FillRewarded)
    DebugColumn {
        // Example: i = 0 shows preloadAmountLambda with the text state.numbers[0], and typing
        // dispatches AdSettingValue.PrimaryKey built from the new text.
        numberLabels.forEachIndexed { i, label ->
            SettingField(label, state.numbers[i]) { screenState.dispatch(numberActions[i](it)) }
        }
        formats.forEachIndexed { i, format ->
            SettingField({ Text("$format key") }, state.keys[i]) { screenState.dispatch(keyActions[i](it)) }
            SettingSwitch("$format fill", state.fills[i]) { screenState.dispatch(fillActions[i](it)) }
        }
        SettingSwitch("Preload", state.isPreloadEnabled) { screenState.dispatch(AdSettingValue.PreloadSetting(it)) }
        SettingSwitch("AdMob reload", state.isAdMobReloadEnabled) { screenState.dispatch(AdSettingValue.AdMobReloadSetting(it)) }
        // Each tap moves to the next LoadingMode in declaration order and dispatches it as
        // AdTypeSetting.
        SettingChoice("Loading mode", state.loadingMode, LoadingMode.entries, { it.displayName }) {
            screenState.dispatch(AdSettingValue.AdTypeSetting(it))
        }
        // Both provider rows cycle the same AdFormat entries; they differ in the state field shown
        // and in the wrapper dispatched, FormatWrapper for primary and FormatHolder for secondary.
        SettingChoice("Primary provider", state.primaryFormat, AdFormat.entries, { it.displayName }) {
            screenState.dispatch(AdSettingValue.FormatWrapper(it))
        }
        SettingChoice("Secondary provider", state.secondaryFormat, AdFormat.entries, { it.displayName }) {
            screenState.dispatch(AdSettingValue.FormatHolder(it))
        }
        // The button contents come from InAppAdsDebugComposables, the same items the InApp tab
        // uses; only the dispatched values differ.
        with(InAppAdsDebugComposables) {
            DebugButton(resetDefaultsItem) { screenState.dispatch(AdSettingValue.StandardVariant) }
            DebugButton(applovinDebugItem) { screenState.dispatch(AdSettingValue.ExtendedVariant) }
            DebugButton(applovinCreativeItem) { screenState.dispatch(AdSettingValue.InterstitialVariant) }
            // state is a delegated local, so this lambda reads logText at tap time, not when it
            // was built.
            DebugButton(shareLogsItem) { screenState.dispatch(AdSettingValue.LogSetting(state.logText)) }
        }
        Text(state.logText)
    }
}

/** The InApp tab of the ads debug screen: the host app's ads SDK. */
@Composable
fun InAppAdsDebugTab(viewModel: DebugMenuViewModel) {
    // Same layout idea as the CDO tab, but each row is written out rather than indexed from lists,
    // so adding a row means adding one call here.
    val state by viewModel.state.collectAsState()
    val send = viewModel::dispatch
    DebugColumn {
        with(InAppAdsDebugComposables) { DebugButton(adsSdkConfigsItem) {} }
        // The four number fields reuse the CDO tab's label lambdas; the text is sent as typed,
        // unparsed.
        SettingField(AdsDebugComposables.preloadAmountLambda, state.preloadAmount) { send(DebugAction.SetSessionAction(it)) }
        SettingField(AdsDebugComposables.failThresholdLambda, state.failThreshold) { send(DebugAction.SetLabelAction(it)) }
        SettingField(AdsDebugComposables.backFillDelayLambda, state.backFillDelay) { send(DebugAction.SetApplovinAction(it)) }
        SettingField(AdsDebugComposables.initialBackFillDelayLambda, state.initialBackFillDelay) {
            send(DebugAction.SetHeaderAction(it))
        }
        // Each KeyAndFill call adds a key field and a fill switch; the first lambda gets the new
        // key text, the second the new switch state.
        KeyAndFill("Applovin Native", state.applovinNativeKey, state.shouldApplovinNativeFill,
            { send(DebugAction.SetDeviceAction(it)) }, { send(DebugAction.SetFlagToggleAction(it)) })
        KeyAndFill("Gam Native", state.gamNativeKey, state.shouldGamNativeFill,
            { send(DebugAction.SetThemeAction(it)) }, { send(DebugAction.SetCountAction(it)) })
        KeyAndFill("Gam Adaptive", state.gamAdaptiveKey, state.shouldGamAdaptiveFill,
            { send(DebugAction.ShareLogsAction(it)) }, { send(DebugAction.SetOptionAction(it)) })
        KeyAndFill("AdMob Native", state.adMobNativeKey, state.shouldAdMobNativeFill,
            { send(DebugAction.SetBadgeAction(it)) }, { send(DebugAction.SetLevelAction(it)) })
        KeyAndFill("AdMob Banner", state.adMobBannerKey, state.shouldAdMobBannerFill,
            { send(DebugAction.SetStatusAction(it)) }, { send(DebugAction.SetValueAction(it)) })
        KeyAndFill("AdMob Adaptive", state.adMobAdaptiveKey, state.shouldAdMobAdaptiveFill,
            { send(DebugAction.SetSizeAction(it)) }, { send(DebugAction.SetRemoteAction(it)) })
        KeyAndFill("App Open", state.appOpenKey, state.shouldAppOpenFill,
            { send(DebugAction.SetRowAction(it)) }, { send(DebugAction.SetTagAction(it)) })
        KeyAndFill("Applovin Interstitial", state.applovinInterstitialKey, state.shouldApplovinInterstitialFill,
            { send(DebugAction.SetTokenAction(it)) }, { send(DebugAction.SetFilterAction(it)) })
        KeyAndFill("Gam Interstitial", state.gamInterstitialKey, state.shouldGamInterstitialFill,
            { send(DebugAction.SetStyleAction(it)) }, { send(DebugAction.SetFlagAction(it)) })
        SettingSwitch("Preload", state.isPreloadEnabled) { send(DebugAction.SetModeAction(it)) }
        SettingSwitch("Interstitial preload", state.isInterstitialPreloadEnabled) { send(DebugAction.SetEnabledAction(it)) }
        SettingChoice("Loading mode", state.selectedAdLoadingType, LoadingMode.entries, { it.displayName }) {
            send(DebugAction.SetTextAction(it))
        }
        // These rows cycle NativeAdType entries labelled by displayedName, unlike the AdFormat
        // entries and displayName of the CDO tab.
        SettingChoice("Primary provider", state.primaryAdProviderType, NativeAdType.entries, { it.displayedName }) {
            send(DebugAction.SetListAction(it))
        }
        SettingChoice("Secondary provider", state.secondaryAdProviderType, NativeAdType.entries, { it.displayedName }) {
            send(DebugAction.ToggleAction(it))
        }
        with(InAppAdsDebugComposables) {
            // Reset and the two Applovin buttons send actions carrying no data; Share logs sends
            // the log text read at tap time.
            DebugButton(resetDefaultsItem) { send(DebugAction.ResetAction) }
            DebugButton(applovinDebugItem) { send(DebugAction.OpenApplovinDebug) }
            DebugButton(applovinCreativeItem) { send(DebugAction.OpenApplovinCreativeDebug) }
            DebugButton(shareLogsItem) { send(DebugAction.ShareLogsActionEvent(state.logText)) }
        }
        Text(state.logText)
    }
}

@Composable
private fun DebugColumn(content: @Composable () -> Unit) {
    // Padding comes after verticalScroll, so it applies inside the scrolling content and scrolls
    // with it.
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(8.dp)) { content() }
}

@Composable
private fun SettingField(label: @Composable () -> Unit, value: String, onChange: (String) -> Unit) {
    // A controlled field: it shows value and reports each edit to onChange, so the text changes
    // only once the caller's state does.
    OutlinedTextField(value = value, onValueChange = onChange, label = label, modifier = Modifier.fillMaxWidth())
}

@Composable
private fun SettingSwitch(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange)
    }
}

@Composable
private fun KeyAndFill(name: String, key: String, fill: Boolean, onKey: (String) -> Unit, onFill: (Boolean) -> Unit) {
    SettingField({ Text("$name key") }, key, onKey)
    SettingSwitch("$name fill", fill, onFill)
}

/** A setting with a few values; a tap moves to the next one. */
@Composable
private fun <T> SettingChoice(label: String, value: T, values: List<T>, name: (T) -> String, onChange: (T) -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        // The button shows the current value and a tap picks the next, wrapping: for values [A, B,
        // C] and value C, (2 + 1) % 3 = 0 gives A. A value not in the list has index -1, so the
        // tap picks the first entry, and an empty list throws ArithmeticException.
        Button(onClick = { onChange(values[(values.indexOf(value) + 1) % values.size]) }) { Text(name(value)) }
    }
}

@Composable
private fun DebugButton(content: @Composable RowScope.() -> Unit, onClick: () -> Unit) {
    // Full-width button whose content is a row-scoped composable such as one of the
    // InAppAdsDebugComposables items.
    Button(onClick = onClick, modifier = Modifier.fillMaxWidth(), content = content)
}
