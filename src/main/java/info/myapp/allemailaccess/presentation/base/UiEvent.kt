package info.myapp.allemailaccess.presentation.base

/** A one-off event a view model sends to its screen (BaseViewModel.sendEvent). */
interface UiEvent
