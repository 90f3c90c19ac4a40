/*
 * Collects a flow in the fragment's view's lifecycleScope, handing each value to action until the
 * view is destroyed, so a view created again gets one collector.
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
    viewLifecycleOwner.lifecycleScope.launch {
        flow.collect { action(it) }
    }
}
