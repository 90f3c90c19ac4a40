package info.myapp.allemailaccess.reminder.screens.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineExceptionHandler

/** The view models of the reminder, calendar, template and attachment screens. */
abstract class BaseViewModel : ViewModel() {
    abstract val coroutineExceptionHandler: CoroutineExceptionHandler
}
