/*
 * Keeps a screen's UI state in a StateFlow, exposed read-only as uiState, which subclasses replace
 * only through updateUiState, and that applies a transform inside viewModelScope.
 */
package info.myapp.allemailaccess.presentation.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

abstract class BaseViewModel<T>(initialUIState: Any) : ViewModel() {
    private val mutableUiState: MutableStateFlow<T?> = MutableStateFlow(initialUIState as T)
    val uiState: StateFlow<T?> = mutableUiState
    private val events = MutableSharedFlow<UiEvent>(replay = 0, extraBufferCapacity = 1)
    val uiEvents: SharedFlow<UiEvent> = events.asSharedFlow()

    protected fun updateUiState(function: (T) -> T?) {
        viewModelScope.launch {
            // A null state skips the transform, so once a transform returns null every later
            // update does nothing; the cast to T is unchecked, so initialUIState must really be a
            // T.
            mutableUiState.value?.let {
                val newValue = function.invoke(it)
                mutableUiState.value = newValue
            }
        }
    }

    protected suspend fun sendEvent(event: UiEvent) {
        events.emit(event)
        events.resetReplayCache()
    }
}
