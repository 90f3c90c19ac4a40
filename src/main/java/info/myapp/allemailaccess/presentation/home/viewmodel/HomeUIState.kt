/*
 * Holds the home screen's provider list and a change counter.
 */
package info.myapp.allemailaccess.presentation.home.viewmodel

data class HomeUIState(
    val emailProviders: List<Any> = emptyList(),
    val randomNumber: Int = 0
)
