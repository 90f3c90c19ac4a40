/*
 * Builds the debug menu's view model from the repository and three callbacks supplied by the
 * creator. The menu can then open the two debug screens and share logs without owning those
 * actions.
 */
package unnamed

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class DebugViewModelFactory(
    private val repository: DebugRepository,
    private val onOpenApplovinDebug: () -> Unit,
    private val onOpenApplovinCreativeDebug: () -> Unit,
    private val onShareLogs: (String) -> Unit,

    ) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored and a DebugMenuViewModel is always returned, so the unchecked cast
     * holds only when that type is requested.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return DebugMenuViewModel(
            repository = repository,
            onOpenApplovinDebug = onOpenApplovinDebug,
            onOpenApplovinCreativeDebug = onOpenApplovinCreativeDebug,
            onShareLogs = onShareLogs
        ) as T
    }
}
