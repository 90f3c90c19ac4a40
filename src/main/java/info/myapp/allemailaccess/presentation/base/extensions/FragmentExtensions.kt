/*
 * Collects a flow in the fragment's own lifecycleScope, not its view's, handing each value to
 * action until the fragment is destroyed.
 */
package info.myapp.allemailaccess.presentation.base.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

inline fun <T> Fragment.observe(
    flow: Flow<T>,
    crossinline action: (T) -> Unit
) {
    lifecycleScope.launch {
        flow.collect { action(it) }
    }
}
