/*
 * Builds the home screen's provider list from the selected providers and publishes it twice:
 * through BaseViewModel's updateUiState and through a separate local flow that getState returns.
 * Nothing runs at construction, so prepare must be called to fill either one.
 */
package info.myapp.allemailaccess.presentation.home.viewmodel

import info.myapp.allemailaccess.adapter.emailprovider.CallLogItem
import info.myapp.allemailaccess.adapter.emailprovider.ContactItem
import info.myapp.allemailaccess.adapter.emailprovider.EmailItem
import info.myapp.allemailaccess.adapter.emailprovider.UseEmailTemplate
import info.myapp.allemailaccess.presentation.base.BaseViewModel
import info.myapp.allemailaccess.reminder.domain.usecases.GetSelectedProvidersUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class HomeViewModel(
    private val selectedProvidersUseCase: GetSelectedProvidersUseCase

) : BaseViewModel<HomeUIState>(HomeUIState()){
    /**
     * This is separate from the base class state, and only this flow gets the randomNumber bump.
     */
    private val state = MutableStateFlow(HomeUIState())

    fun getState(): StateFlow<HomeUIState> {
        return state
    }


    fun prepare(){

        val providers = mutableListOf<Any>()
        val emailProviders = selectedProvidersUseCase()

           // The template header is added only when at least one provider exists, so an empty
           // selection gives an empty list.
           if(emailProviders.isNotEmpty()){
               providers.add(0, UseEmailTemplate(data = "Use Email Template"))
           }

        // Providers follow the header sorted by title, so Yahoo, Gmail becomes template, Gmail,
        // Yahoo.
        emailProviders
            .sortedBy { it.title }
            .forEach {
               providers.add(EmailItem(title = it.title , url = it.url, icon = it.icon, id = it.id))
            }

        // The call-log and contacts shortcuts follow the providers.
        if (emailProviders.isNotEmpty()) providers.addAll(listOf(CallLogItem, ContactItem))

        updateUiState(withProviders(providers))


        // Bump the counter so collectors see a new value even when the list is unchanged
        state.value = state.value.copy(emailProviders = providers, randomNumber = state.value.randomNumber + 1)
    }

    companion object {
        /**
         * Returns a reducer that replaces only emailProviders and keeps randomNumber as it was.
         */
        private fun withProviders(providers: List<Any>) = { state: HomeUIState -> state.copy(emailProviders = providers)  }

    }
}
