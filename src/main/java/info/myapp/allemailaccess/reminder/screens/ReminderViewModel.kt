/*
 * State for the reminder list: reminders is the repository flow, which emits again whenever the
 * table changes, and deleteReminder runs the delete use case on the IO dispatcher. Errors in that
 * coroutine go to coroutineExceptionHandler, which logs them and does not rethrow.
 */
package info.myapp.allemailaccess.reminder.screens

import androidx.lifecycle.viewModelScope
import com.pelririx.logging.sdk.ALog
import info.myapp.allemailaccess.reminder.domain.model.EmailReminder
import info.myapp.allemailaccess.reminder.domain.usecases.DeleteReminderUseCase
import info.myapp.allemailaccess.reminder.domain.usecases.GetAllRemindersUseCase
import info.myapp.allemailaccess.reminder.screens.base.BaseViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** The reminder list: every stored reminder, and deleting one. */
class ReminderViewModel(
    getAllRemindersUseCase: GetAllRemindersUseCase,
    private val deleteReminderUseCase: DeleteReminderUseCase
) : BaseViewModel() {

    val reminders: Flow<List<EmailReminder>> = getAllRemindersUseCase()

    override val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        ALog.dBuilder(TAG, " Coroutines Exception: $throwable").log()
    }

    /**
     * Runs on IO because the DAO delete blocks its thread; returns the Job, and a failure is only
     * logged.
     */
    fun deleteReminder(reminder: EmailReminder) = viewModelScope.launch(Dispatchers.IO + coroutineExceptionHandler) {
        deleteReminderUseCase(reminder)
    }

    companion object {
        private val TAG = ReminderViewModel::class.simpleName
    }
}
