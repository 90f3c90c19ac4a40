/*
 * Builds the debug screen's state holder for the view-model provider, handing it the ad
 * configuration repository and the three callbacks for opening debug tools and sharing logs.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class CdoDebugViewModelFactory(
    private val repository: CdoDebugRepository,
    private val onOpenApplovinDebug: () -> Unit,
    private val onOpenApplovinCreativeDebug: () -> Unit,
    private val onShareLogs: (String) -> Unit
) : ViewModelProvider.Factory {
    /**
     * Returns a DebugScreenState whatever modelClass is requested, cast to T.
     */
    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        return DebugScreenState(
            repository,
            onOpenApplovinDebug,
            onOpenApplovinCreativeDebug,
            onShareLogs
        ) as T
    }
}
