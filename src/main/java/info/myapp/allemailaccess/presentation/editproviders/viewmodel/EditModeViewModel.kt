/*
 * The provider selection of edit mode: which providers the home screen and the aftercall card
 * show. The choice is saved as ids separated by commas ("MyPreferences", "selectedEmails").
 */
package info.myapp.allemailaccess.presentation.editproviders.viewmodel

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import info.myapp.allemailaccess.reminder.domain.usecases.GetSelectedProvidersUseCase
import info.myapp.allemailaccess.utilities.EmailProvider
import info.myapp.allemailaccess.utilities.providers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class EditModeViewModel(
    getSelectedProvidersUseCase: GetSelectedProvidersUseCase,
    private val preferences: SharedPreferences
) : ViewModel() {

    val allProviders: List<EmailProvider> = providers

    private val selectedIds = MutableStateFlow(getSelectedProvidersUseCase().map { it.id }.toSet())
    val selected: StateFlow<Set<Int>> = selectedIds

    fun toggle(provider: EmailProvider) {
        val ids = selectedIds.value
        selectedIds.value = if (provider.id in ids) ids - provider.id else ids + provider.id
    }

    /** False, and nothing saved, when no provider is chosen. */
    fun save(): Boolean {
        val ids = selectedIds.value
        if (ids.isEmpty()) return false
        preferences.edit {
            putString(GetSelectedProvidersUseCase.KEY_SELECTED_EMAILS, allProviders.filter { it.id in ids }.joinToString(",") { it.id.toString() })
            putBoolean(KEY_EDIT_MODE, false)
            putBoolean(KEY_EDIT_MODE_SHOWN, true)
        }
        return true
    }

    companion object {
        const val KEY_EDIT_MODE = "EditMode"
        const val KEY_EDIT_MODE_SHOWN = "EditModeShown"
    }
}
