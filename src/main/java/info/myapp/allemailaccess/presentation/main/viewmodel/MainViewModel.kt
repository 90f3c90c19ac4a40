/*
 * Decides the main screen's consent state and pushes it into BaseViewModel's UI state as
 * State.Ready. Construction starts the check at once unless the opt-in flow is to be shown. In
 * that case the state stays at its default until refreshState or setConsentNotRequired is called.
 */
package info.myapp.allemailaccess.presentation.main.viewmodel

import androidx.lifecycle.viewModelScope
import info.myapp.allemailaccess.domain.repositories.cmp.usecases.IsUserInCMPCountry
import info.myapp.allemailaccess.presentation.base.BaseViewModel
import info.myapp.allemailaccess.presentation.base.cmp.usecases.PrepareMainScreenForCmpState
import info.myapp.allemailaccess.presentation.base.cmp.usecases.ShouldAllowPersonalisedAdsUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainViewModel(private val isInternetAvailable : Boolean,
                    private val shouldShowOptin : Boolean,
                    private val shouldAllowPersonalisedAdsUseCase: ShouldAllowPersonalisedAdsUseCase,
                    private val isUserInCMPCountry : IsUserInCMPCountry,
                    private val prepareMainScreenForCmpState: PrepareMainScreenForCmpState) : BaseViewModel<MainUiState>(MainUiState()) {

    init {
        prepare()
    }

    private fun prepare() {
        // The preparation runs on the IO dispatcher, and setState then launches the update in
        // viewModelScope's own dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            if (!shouldShowOptin) {
                setState(
                    prepareMainScreenForCmpState.prepare(isInternetAvailable)
                )
            }
        }
    }

    private fun setState(consentIsNotRequired: Boolean) {
        viewModelScope.launch {
            // Because of short-circuiting, shouldAllow is asked only when consentIsNotRequired is
            // false.
            val showConsent = consentIsNotRequired || shouldAllowPersonalisedAdsUseCase.shouldAllow()
            updateUiState {
                it.copy(State.Ready(showConsent = showConsent, isInCmpCountry = isUserInCMPCountry.get()))
            }
        }
    }

    fun isInCmpCountry() = isUserInCMPCountry.get()

    @Suppress("unused")
    fun refreshState() {
        // Unlike init, this runs prepare on the caller's thread and ignores shouldShowOptin.
        setState(prepareMainScreenForCmpState.prepare(isInternetAvailable))
    }

    fun setConsentNotRequired() {
        // Forces showConsent to true without asking shouldAllow.
        setState(true)
    }
}
