/*
 * Holds the splash screen's UI state. The constructor at once moves it from the default
 * SplashUIState to State.OpenApplication through BaseViewModel's updateUiState.
 */
package info.myapp.allemailaccess.presentation.splash.viewmodel

import info.myapp.allemailaccess.presentation.base.BaseViewModel

class SplashViewModel : BaseViewModel<SplashUIState>(SplashUIState()) {

    init {
        initialize()
    }

    private fun updateToOpenApplication() {
        updateUiState {
            it.withOpenApplication()
        }
    }

    private fun SplashUIState.withOpenApplication(): SplashUIState {
        return copy(state = State.OpenApplication)
    }

    private fun initialize() {
        updateToOpenApplication()
    }

}
