package info.myapp.allemailaccess.calendar.ui

import androidx.fragment.app.Fragment

/** The host activity that shows a screen in its main container (MainActivity). */
interface IFragmentNavigator {
    fun navigateToFragment(newFragment: Fragment)
}
