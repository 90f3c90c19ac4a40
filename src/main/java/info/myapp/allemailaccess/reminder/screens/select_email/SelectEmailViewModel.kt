/*
 * Holds the email provider list that the picker dialog shows. The list is filled from the use case
 * when fetchData is called.
 */
package info.myapp.allemailaccess.reminder.screens.select_email

import androidx.lifecycle.MutableLiveData

import com.pelririx.logging.sdk.ALog

import info.myapp.allemailaccess.reminder.domain.usecases.GetSelectedProvidersUseCase
import info.myapp.allemailaccess.reminder.screens.base.BaseViewModel
import info.myapp.allemailaccess.utilities.EmailProvider

import kotlinx.coroutines.CoroutineExceptionHandler

class SelectEmailViewModel(
    private val getSelectedEmailProvidersUseCase: GetSelectedProvidersUseCase
) : BaseViewModel() {

    internal val TAG = SelectEmailViewModel::class.simpleName

    val emailProviderLive = MutableLiveData<List<EmailProvider>>()

    override val coroutineExceptionHandler: CoroutineExceptionHandler =
        CoroutineExceptionHandler { _, throwable -> ALog.dBuilder(TAG, " Coroutines Exception: $throwable").log() }

    fun fetchData(){
        // Sets the value synchronously, so this must run on the main thread; the dialog calls it
        // from onCreate.
        emailProviderLive.value = getSelectedEmailProvidersUseCase.invoke()
    }
}
