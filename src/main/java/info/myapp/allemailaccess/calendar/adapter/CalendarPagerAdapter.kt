/*
 * Pages of the month calendar: one CalendarPagerFragment per month offset from the current month
 * (0 = this month). It starts with the next 12 months and grows by 12 at either end; ids are the
 * offsets, so pages keep their fragments when months are put in front. The months are kept per
 * fragment manager (one CalendarFragment), so the adapter made when that fragment's view is rebuilt
 * (Back from a day's agenda) finds the month the pager left at the position the pager restores.
 */
package info.myapp.allemailaccess.calendar.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import info.myapp.allemailaccess.calendar.ui.CalendarPagerFragment
import java.util.WeakHashMap

class CalendarPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    val monthIndices: MutableList<Long> = kept.getOrPut(fragmentManager) { (0L until MONTHS).toMutableList() }

    override fun getItemCount(): Int = monthIndices.size

    override fun createFragment(position: Int): Fragment = CalendarPagerFragment(monthIndices[position].toInt())

    override fun getItemId(position: Int): Long = monthIndices[position]

    override fun containsItem(itemId: Long): Boolean = monthIndices.contains(itemId)

    fun append12Months() {
        val last = monthIndices.last()
        monthIndices.addAll((last + 1)..(last + MONTHS))
        notifyItemRangeInserted(monthIndices.size - MONTHS.toInt(), MONTHS.toInt())
    }

    fun insert12Months() {
        val first = monthIndices.first()
        monthIndices.addAll(0, ((first - MONTHS) until first).toList())
        notifyItemRangeInserted(0, MONTHS.toInt())
    }

    private companion object {
        const val MONTHS = 12L
        val kept = WeakHashMap<FragmentManager, MutableList<Long>>()
    }
}
