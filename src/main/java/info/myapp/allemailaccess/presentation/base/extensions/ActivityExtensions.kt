/*
 * Collects a flow in the activity's lifecycleScope and passes each value to action, until that
 * scope is cancelled when the activity is destroyed.
 */
package info.myapp.allemailaccess.presentation.base.extensions

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

inline fun <T> AppCompatActivity.observe(
    flow: Flow<T>,
    crossinline action: (T) -> Unit
) {
    lifecycleScope.launch {
        flow.collect { action(it) }
    }
}
