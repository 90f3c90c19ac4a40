/*
 * Starts the debug activity under Robolectric and checks its tab titles, in order, and that the
 * first fragment's view is a ScrollView.
 */
package com.calldorado.ui.debug

import android.os.Looper
import android.widget.TextView
import com.calldorado.CdoTestReset
import com.google.android.material.tabs.TabLayout
import info.myapp.allemailaccess.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class DebugActivityTest {
    @Before
    fun setUp() = CdoTestReset.reset()

    @Test
    fun showsTheDebugPagesWithTheOverviewFirst() {
        val activity = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        // Idling the main looper runs posted work, such as fragment transactions, before the views
        // are read.
        shadowOf(Looper.getMainLooper()).idle()

        // The test expects the content root's first child to be a ViewGroup whose first child is
        // the TabLayout; a change to that layout breaks these casts.
        val root = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        val tabs = root.getChildAt(0) as TabLayout
        assertEquals(listOf("Overview", "Settings", "History", "AdsSdk"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // first() is taken to be the overview page, so the overview fragment must be the first one
        // added.
        val overview = activity.supportFragmentManager.fragments.first().requireView()
        assertTrue(overview is android.widget.ScrollView)
    }
}
