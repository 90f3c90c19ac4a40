/*
 * Gives reminder fragments a default back handler: it starts MainActivity, calls i1 on the parent
 * fragment manager and reports the press as handled.
 */
package info.myapp.allemailaccess.reminder.screens.base

import android.content.Intent
import androidx.fragment.app.Fragment
import info.myapp.allemailaccess.presentation.main.ui.MainActivity

open class BaseFragment : Fragment() {
    open fun handleOnBackPressed(): Boolean {
        val intent = Intent(requireActivity(), MainActivity::class.java)
        startActivity(intent)
        parentFragmentManager.popBackStack()
        return true
    }


}
