/*
 * Splash screen state, which starts as Initial; OpenApplication is its other case.
 */
package info.myapp.allemailaccess.presentation.splash.viewmodel

data class SplashUIState(val state: State = State.Initial)

sealed class State {
    data object Initial : State()
    data object OpenApplication : State()
}
