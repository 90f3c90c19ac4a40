/*
 * Exposes the stored templates as a Flow and forwards add, update and delete requests to their use
 * cases. Each write runs on Dispatchers.IO, so callers can invoke it from the main thread and
 * simply suspend until it finishes. Exceptions from a use case propagate out of these suspend
 * functions to the caller. A boolean about the template screen is read and written straight
 * through SharedPreferenceHelper.
 */
package info.myapp.allemailaccess.templates.ui

import com.pelririx.logging.sdk.ALog
import info.myapp.allemailaccess.reminder.screens.base.BaseViewModel
import info.myapp.allemailaccess.reminder.sp.SharedPreferenceHelper
import info.myapp.allemailaccess.templates.data.AddTemplateUseCase
import info.myapp.allemailaccess.templates.data.DeleteTemplateUseCase
import info.myapp.allemailaccess.templates.data.GetTemplatesUseCase
import info.myapp.allemailaccess.templates.data.Template
import info.myapp.allemailaccess.templates.data.UpdateTemplateUseCase
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class TemplateViewModel(
    getTemplatesUseCase: GetTemplatesUseCase,
    private val addTemplateUseCase: AddTemplateUseCase,
    private val updateTemplateUseCase: UpdateTemplateUseCase,
    private val deleteTemplateUseCase: DeleteTemplateUseCase,
    private val sharedPreferenceHelper: SharedPreferenceHelper
) : BaseViewModel() {

    /**
     * Taken once when the view model is built. The write methods return nothing, so any refreshed
     * list must arrive through this flow.
     */
    val templateList: Flow<List<Template>> = getTemplatesUseCase()

    /**
     * Only logs the throwable under TAG. It neither rethrows nor reports it further.
     */
    override val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        ALog.dBuilder(TAG, " Coroutines Exception: " + throwable).log()
    }

    companion object {
        private val TAG = TemplateViewModel::class.simpleName
    }

    suspend fun addTemplate(template: Template) {
        withContext(Dispatchers.IO) {
            addTemplateUseCase(template)
        }
    }

    suspend fun deleteTemplate(id: Int) {
        withContext(Dispatchers.IO) {
            deleteTemplateUseCase(id)
        }
    }

    suspend fun updateTemplate(template: Template) {
        withContext(Dispatchers.IO) {
            updateTemplateUseCase(template)
        }
    }

    fun getTemplateScreenShown(): Boolean {
        return sharedPreferenceHelper.templateScreenShown
    }

    fun setTemplateScreenShown(shown: Boolean) {
        sharedPreferenceHelper.templateScreenShown = shown
    }
}
