// Stand-in for the caller-id SDK's debug screen (not in this repository): the project's debug pages in a pager,
// each tab titled with the page name the page carries under PAGE_NAME_KEY.
package com.calldorado.ui.debug

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import unnamed.AdsSdkDebugFragment
import unnamed.DebugPageFragment
import unnamed.DebugSettingsFragment
import unnamed.HistoryDebugFragment
import unnamed.OverviewFragment

class DebugActivity : AppCompatActivity() {

    private val pages: List<() -> DebugPageFragment> = listOf(
        OverviewFragment::newInstance, DebugSettingsFragment::newInstance, HistoryDebugFragment::newInstance,
        { AdsSdkDebugFragment().apply { arguments = Bundle().apply { putString("PAGE_NAME_KEY", "AdsSdk") } } }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tabs = TabLayout(this)
        val pager = ViewPager2(this).apply {
            id = android.R.id.tabcontent
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
            adapter = object : FragmentStateAdapter(this@DebugActivity) {
                override fun getItemCount() = pages.size
                override fun createFragment(position: Int) = pages[position]()
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs)
            addView(pager)
        })
        TabLayoutMediator(tabs, pager) { tab, position ->
            tab.text = pages[position]().arguments?.getString("PAGE_NAME_KEY")
        }.attach()
    }
}
