/*
 * Backs a debug settings screen for ad loading. It keeps the screen's editable settings in a local
 * UI state, writes each change through to a DebugRepository, and merges the repository's log text
 * stream into what the screen observes. Every action enters through dispatch. Setting actions
 * apply a small private reducer to the local state and then write the same value to the matching
 * repository member. Share and navigation actions go to the constructor callbacks instead. The
 * local state is loaded from the repository at construction and again after a reset, while logText
 * always comes from the repository flow.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * The three callbacks are the only way this class causes effects outside itself, and dispatch
 * invokes them directly without touching state. The repository is both the source of initial
 * values and the sink for every edit. It must already hold its values when this object is built,
 * because init reads them straight away.
 */
class DebugMenuViewModel(
    private val repository: DebugRepository,
    private val onOpenApplovinDebug: () -> Unit,
    private val onOpenApplovinCreativeDebug: () -> Unit,
    private val onShareLogs: (String) -> Unit,
) : ViewModel(), ViewModelProvider.Factory {

    /**
     * Local source of truth for every field except logText. The screen only sees it through the
     * combined flow below, so any logText it carries is overwritten there.
     */
    private val mutableState = MutableStateFlow(DebugUiState())
    /**
     * Whenever either the local state or settingsFlow emits, combine pairs the latest of both and
     * replaces logText. For example, a local state with some preloadAmount plus a flow emission of
     * "abc" yields that same state with logText "abc". Nothing comes out of combine until both
     * sources have produced a value, so the first collector sees the default DebugUiState() passed
     * to stateIn. WhileSubscribed() stops the upstream when the last collector leaves and restarts
     * it for the next one, keeping the last value in between.
     */
    private val uiState: StateFlow<DebugUiState> = combine(
        mutableState,
        repository.settingsFlow,
    ) { state, logText: String ->
        state.copy(logText = logText)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), DebugUiState())

    /**
     * Read-only view for the screen. Exposing the combined flow rather than mutableState keeps
     * every write going through dispatch or resetState.
     */
    val state: StateFlow<DebugUiState>
        get() = uiState

    /**
     * These three lists pass through from the repository unchanged and are not part of the UI
     * state, so neither dispatch nor resetState ever updates them.
     */
    val sessionList = repository.adUnitList
    val historyList = repository.adTypes
    val flagList = repository.adMobKeys

    /**
     * Property initialisers and init blocks run in declaration order, so mutableState already
     * exists when resetState writes to it here.
     */
    init {
        resetState()
    }

    // Reloads every setting from the repository; the log text keeps coming from the repository flow.
    private fun resetState() {
        // Each field is copied from the repository one by one. A DebugUiState field not listed
        // here therefore keeps its current value after a reset. The two provider types are read
        // through getAdProviderType with PRIMARY and SECONDARY, while dispatch writes them through
        // separate setter methods.
        updateState { currentState ->
            currentState.copy(
                preloadAmount = repository.preloadAmount,
                failThreshold = repository.failThreshold,
                backFillDelay = repository.backFillDelay,
                initialBackFillDelay = repository.initialBackFillDelay,
                applovinNativeKey = repository.applovinNativeKey,
                gamNativeKey = repository.gamNativeKey,
                gamAdaptiveKey = repository.gamAdaptiveKey,
                adMobNativeKey = repository.adMobNativeKey,
                adMobBannerKey = repository.adMobBannerKey,
                adMobAdaptiveKey = repository.adMobAdaptiveKey,
                appOpenKey = repository.appOpenKey,
                applovinInterstitialKey = repository.applovinInterstitialKey,
                gamInterstitialKey = repository.gamInterstitialKey,
                isInterstitialPreloadEnabled = repository.isInterstitialPreloadEnabled,
                isPreloadEnabled = repository.isPreloadEnabled,
                shouldApplovinNativeFill = repository.shouldApplovinNativeFill,
                shouldAdMobNativeFill = repository.shouldAdMobNativeFill,
                shouldGamAdaptiveFill = repository.shouldGamAdaptiveFill,
                shouldApplovinInterstitialFill = repository.shouldApplovinInterstitialFill,
                shouldGamNativeFill = repository.shouldGamNativeFill,
                shouldAdMobAdaptiveFill = repository.shouldAdMobAdaptiveFill,
                shouldAppOpenFill = repository.shouldAppOpenFill,
                shouldGamInterstitialFill = repository.shouldGamInterstitialFill,
                shouldAdMobBannerFill = repository.shouldAdMobBannerFill,
                selectedAdLoadingType = repository.selectedAdLoadingType,
                primaryAdProviderType = repository.getAdProviderType(AdVariant.PRIMARY),
                secondaryAdProviderType = repository.getAdProviderType(AdVariant.SECONDARY),
            )
        }
    }

    /**
     * Each setting action updates local state first and then persists the same value. The combined
     * flow re-emits as soon as mutableState changes. Each branch pairs one action class with one
     * state field and one repository member. Changing a pairing means editing both the branch and
     * the reducer it calls.
     */
    fun dispatch(action: DebugAction) {
        when (action) {
            is DebugAction.SetTextAction -> {
                // SetTextAction carries its value in type rather than value, and both the reducer
                // and the repository write read that same field.
                updateState { it.reduceSelectedAdLoadingType(action) }
                repository.selectedAdLoadingType = action.type
            }
            is DebugAction.SetListAction -> {
                updateState { it.reducePrimaryAdProviderType(action) }
                // Provider types are persisted through setter methods rather than property
                // assignments, unlike the other settings in this method.
                repository.setPrimaryAdProvider(action.value)
            }
            is DebugAction.ToggleAction -> {
                updateState { it.reduceSecondaryAdProviderType(action) }
                repository.setSecondaryAdProvider(action.value)
            }
            is DebugAction.SetEnabledAction -> {
                updateState { it.reduceInterstitialPreloadEnabled(action) }
                repository.isInterstitialPreloadEnabled = action.value
            }
            is DebugAction.SetModeAction -> {
                updateState { it.reducePreloadEnabled(action) }
                repository.isPreloadEnabled = action.value
            }
            is DebugAction.SetSessionAction -> {
                updateState { it.reducePreloadAmount(action) }
                repository.preloadAmount = action.value
            }
            is DebugAction.SetApplovinAction -> {
                updateState { it.reduceBackFillDelay(action) }
                repository.backFillDelay = action.value
            }
            is DebugAction.SetLabelAction -> {
                updateState { it.reduceFailThreshold(action) }
                repository.failThreshold = action.value
            }
            is DebugAction.SetDeviceAction -> {
                updateState { it.reduceApplovinNativeKey(action) }
                repository.applovinNativeKey = action.value
            }
            is DebugAction.SetTokenAction -> {
                updateState { it.reduceApplovinInterstitialKey(action) }
                repository.applovinInterstitialKey = action.value
            }
            is DebugAction.SetHeaderAction -> {
                updateState { it.reduceInitialBackFillDelay(action) }
                repository.initialBackFillDelay = action.value
            }
            is DebugAction.SetCountAction -> {
                updateState { it.reduceGamNativeFill(action) }
                repository.shouldGamNativeFill = action.value
            }
            is DebugAction.SetFilterAction -> {
                updateState { it.reduceInterstitialSkipButton(action) }
                repository.shouldApplovinInterstitialFill = action.value
            }
            is DebugAction.SetLevelAction -> {
                updateState { it.reduceAdMobNativeFill(action) }
                repository.shouldAdMobNativeFill = action.value
            }
            is DebugAction.SetOptionAction -> {
                updateState { it.reduceGamAdaptiveFill(action) }
                repository.shouldGamAdaptiveFill = action.value
            }
            is DebugAction.SetFlagToggleAction -> {
                updateState { it.reduceNativeSkipButton(action) }
                repository.shouldApplovinNativeFill = action.value
            }
            is DebugAction.SetStyleAction -> {
                updateState { it.reduceGamInterstitialKey(action) }
                repository.gamInterstitialKey = action.value
            }
            is DebugAction.SetFlagAction -> {
                updateState { it.reduceGamInterstitialFill(action) }
                repository.shouldGamInterstitialFill = action.value
            }
            is DebugAction.SetTagAction -> {
                updateState { it.reduceAppOpenFill(action) }
                repository.shouldAppOpenFill = action.value
            }
            is DebugAction.SetValueAction -> {
                updateState { it.reduceAdMobBannerFill(action) }
                repository.shouldAdMobBannerFill = action.value
            }
            is DebugAction.SetRemoteAction -> {
                updateState { it.reduceAdMobAdaptiveFill(action) }
                repository.shouldAdMobAdaptiveFill = action.value
            }
            is DebugAction.SetRowAction -> {
                updateState { it.reduceAppOpenKey(action) }
                repository.appOpenKey = action.value
            }
            is DebugAction.SetSizeAction -> {
                updateState { it.reduceAdMobAdaptiveKey(action) }
                repository.adMobAdaptiveKey = action.value
            }
            is DebugAction.SetStatusAction -> {
                updateState { it.reduceAdMobBannerKey(action) }
                repository.adMobBannerKey = action.value
            }
            is DebugAction.SetBadgeAction -> {
                updateState { it.reduceAdMobNativeKey(action) }
                repository.adMobNativeKey = action.value
            }
            is DebugAction.SetThemeAction -> {
                updateState { it.reduceGamNativeKey(action) }
                repository.gamNativeKey = action.value
            }
            is DebugAction.ShareLogsAction -> {
                // ShareLogsAction updates gamAdaptiveKey. Handing logs to the share callback is
                // done by ShareLogsActionEvent below.
                updateState { it.reduceGamAdaptiveKey(action) }
                repository.gamAdaptiveKey = action.value
            }
            is DebugAction.ShareLogsActionEvent -> {
                // Passes the action's string to the share callback without changing state or the
                // repository.
                onShareLogs.invoke(action.value)
            }
            is DebugAction.ResetAction -> {
                // The repository reset must run first. resetState re-reads every field from the
                // repository, so swapping these two calls would reload the pre-reset values into
                // the screen.
                repository.reset()
                resetState()
            }
            is DebugAction.OpenApplovinCreativeDebug -> {
                // Both debug-open actions only invoke the supplied callbacks and change no state.
                onOpenApplovinCreativeDebug.invoke()
            }
            is DebugAction.OpenApplovinDebug -> {
                onOpenApplovinDebug.invoke()
            }
        }
    }

    /**
     * Applies update to the current value and publishes the result in two separate steps. Any
     * emission to collectors goes through the combined flow in uiState. If the new state equals
     * the current one by equals, StateFlow emits nothing new.
     */
    private fun updateState(update: (DebugUiState) -> DebugUiState) {
        mutableState.value = update(mutableState.value)
    }
}

/**
 * Each reducer below returns a copy of the state with exactly one field replaced by the action's
 * value and every other field kept. dispatch applies exactly one reducer per action.
 */
private fun DebugUiState.reduceApplovinInterstitialKey(action: DebugAction.SetTokenAction) = copy(
    applovinInterstitialKey = action.value,
)

private fun DebugUiState.reduceAdMobNativeKey(action: DebugAction.SetBadgeAction) = copy(
    adMobNativeKey = action.value,
)

private fun DebugUiState.reduceApplovinNativeKey(action: DebugAction.SetDeviceAction) = copy(
    applovinNativeKey = action.value,
)

private fun DebugUiState.reduceAdMobBannerFill(action: DebugAction.SetValueAction) = copy(
    shouldAdMobBannerFill = action.value,
)

private fun DebugUiState.reduceNativeSkipButton(action: DebugAction.SetFlagToggleAction) = copy(
    shouldApplovinNativeFill = action.value,
)

private fun DebugUiState.reduceAppOpenKey(action: DebugAction.SetRowAction) = copy(
    appOpenKey = action.value,
)

private fun DebugUiState.reduceInterstitialSkipButton(action: DebugAction.SetFilterAction) = copy(
    shouldApplovinInterstitialFill = action.value,
)

private fun DebugUiState.reduceAdMobAdaptiveFill(action: DebugAction.SetRemoteAction) = copy(
    shouldAdMobAdaptiveFill = action.value,
)

private fun DebugUiState.reduceGamAdaptiveFill(action: DebugAction.SetOptionAction) = copy(
    shouldGamAdaptiveFill = action.value,
)

private fun DebugUiState.reducePreloadAmount(action: DebugAction.SetSessionAction) = copy(
    preloadAmount = action.value,
)

private fun DebugUiState.reduceInterstitialPreloadEnabled(action: DebugAction.SetEnabledAction) = copy(
    isInterstitialPreloadEnabled = action.value,
)

private fun DebugUiState.reduceAdMobBannerKey(action: DebugAction.SetStatusAction) = copy(
    adMobBannerKey = action.value,
)

private fun DebugUiState.reducePreloadEnabled(action: DebugAction.SetModeAction) = copy(
    isPreloadEnabled = action.value,
)

private fun DebugUiState.reduceAdMobNativeFill(action: DebugAction.SetLevelAction) = copy(
    shouldAdMobNativeFill = action.value,
)

private fun DebugUiState.reduceGamInterstitialKey(action: DebugAction.SetStyleAction) = copy(
    gamInterstitialKey = action.value,
)

private fun DebugUiState.reduceFailThreshold(action: DebugAction.SetLabelAction) = copy(
    failThreshold = action.value,
)

private fun DebugUiState.reduceGamNativeFill(action: DebugAction.SetCountAction) = copy(
    shouldGamNativeFill = action.value,
)

private fun DebugUiState.reduceBackFillDelay(action: DebugAction.SetApplovinAction) = copy(
    backFillDelay = action.value,
)

private fun DebugUiState.reduceGamNativeKey(action: DebugAction.SetThemeAction) = copy(
    gamNativeKey = action.value,
)

private fun DebugUiState.reduceInitialBackFillDelay(action: DebugAction.SetHeaderAction) = copy(
    initialBackFillDelay = action.value,
)

private fun DebugUiState.reduceGamAdaptiveKey(action: DebugAction.ShareLogsAction) = copy(
    gamAdaptiveKey = action.value,
)

private fun DebugUiState.reduceGamInterstitialFill(action: DebugAction.SetFlagAction) = copy(
    shouldGamInterstitialFill = action.value,
)

/**
 * The secondary provider type is set from ToggleAction, separately from the primary type set by
 * SetListAction.
 */
private fun DebugUiState.reduceSecondaryAdProviderType(action: DebugAction.ToggleAction) = copy(
    secondaryAdProviderType = action.value,
)

private fun DebugUiState.reduceAppOpenFill(action: DebugAction.SetTagAction) = copy(
    shouldAppOpenFill = action.value,
)

/**
 * Reads action.type; this is the only reducer here that does not use action.value.
 */
private fun DebugUiState.reduceSelectedAdLoadingType(action: DebugAction.SetTextAction) = copy(
    selectedAdLoadingType = action.type,
)

private fun DebugUiState.reducePrimaryAdProviderType(action: DebugAction.SetListAction) = copy(
    primaryAdProviderType = action.value,
)

/**
 * Like every reducer here, it leaves logText untouched, because the combined flow in uiState
 * replaces that field downstream.
 */
private fun DebugUiState.reduceAdMobAdaptiveKey(action: DebugAction.SetSizeAction) = copy(
    adMobAdaptiveKey = action.value,
)
