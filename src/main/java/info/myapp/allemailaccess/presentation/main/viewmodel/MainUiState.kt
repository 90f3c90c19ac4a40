package info.myapp.allemailaccess.presentation.main.viewmodel

data class MainUiState(val state: State = State.Initial)

sealed class State {
    data object Initial : State()

    /** showConsent: ads may be personalised; isInCmpCountry: the user is where consent is asked. */
    data class Ready(val showConsent: Boolean, val isInCmpCountry: Boolean) : State()
}
