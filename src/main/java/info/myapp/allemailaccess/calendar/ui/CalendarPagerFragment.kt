/*
 * Shows one month as a seven-column grid of days and recolors the header of today's weekday. The
 * fragment passes monthIndex to its view model through Koin, and the view model's calendarDays
 * flow fills the adapter. Tapping a day asks the host activity to open that day's events. Tapping
 * an event starts CalendarEventDetailsActivity. binding is set in onCreateView, and initView then
 * reads it from onViewCreated.
 */
package info.myapp.allemailaccess.calendar.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.calendar.adapter.CalendarAdapter
import info.myapp.allemailaccess.calendar.adapter.CustomGridLayoutManager
import info.myapp.allemailaccess.calendar.data.model.CalendarDay
import info.myapp.allemailaccess.calendar.data.model.CalendarEvents
import info.myapp.allemailaccess.calendar.ui.viewModel.CalendarPagerViewModel
import info.myapp.allemailaccess.databinding.FragmentCalendarPagerBinding
import info.myapp.allemailaccess.presentation.home.ui.HomeFragment
import info.myapp.allemailaccess.reminder.screens.base.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.util.Calendar
import kotlinx.coroutines.launch

class CalendarPagerFragment() : BaseFragment() {
    // Kept in the arguments, so a page recreated by the system (no-argument constructor) keeps its
    // month.
    constructor(monthIndex: Int) : this() {
        arguments = bundleOf(ARG_MONTH_INDEX to monthIndex)
    }

    private val monthIndex: Int
        get() = requireArguments().getInt(ARG_MONTH_INDEX)

    lateinit var binding: FragmentCalendarPagerBinding
    lateinit var calendarAdapter: CalendarAdapter
    /**
     * Created lazily, with monthIndex as the only construction parameter, so each fragment
     * instance asks for its own month.
     */
    private val viewModel: CalendarPagerViewModel by viewModel { parametersOf(monthIndex) }

    private fun initView() {
        // If the fragment is detached, this returns before calendarAdapter is assigned, so the
        // grid gets no adapter and no collection starts.
        val context: Context = context ?: return
        val highlightColor = ContextCompat.getColor(context, R.color.calendar_today_highlight)

        // Marks the header of today's weekday
        fun applyHighlight(textView: TextView) {
            textView.setTextColor(highlightColor)
        }

        // Uses the current date in the default time zone. For example, on a Wednesday only
        // wednesdayTv is recolored.
        val day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        when (day) {
            Calendar.SUNDAY -> applyHighlight(binding.sundayTv)
            Calendar.MONDAY -> applyHighlight(binding.mondayTv)
            Calendar.TUESDAY -> applyHighlight(binding.tuesdayTv)
            Calendar.WEDNESDAY -> applyHighlight(binding.wednesdayTv)
            Calendar.THURSDAY -> applyHighlight(binding.thursdayTv)
            Calendar.FRIDAY -> applyHighlight(binding.fridayTv)
            Calendar.SATURDAY -> applyHighlight(binding.saturdayTv)
        }

        // Starts empty, and days arrive only through the flow collected below.
        calendarAdapter = CalendarAdapter(
            emptyList(),
            ::onEventClick,
            ::onDayClick
        )

        binding.calendarGridView.layoutManager =
            CustomGridLayoutManager(context, 7)
        binding.calendarGridView.adapter = calendarAdapter

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view leaves STARTED and restarts on each start, so
            // updateData runs again every time the page becomes visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getCalendarDays().collect { days ->
                    calendarAdapter.updateList(days)
                }
            }
        }
    }

    private fun onDayClick(day: CalendarDay) {
        // Nothing happens if the host activity does not implement IFragmentNavigator.
        val activity = activity as? IFragmentNavigator
        activity?.navigateToFragment(CalendarDayEventsFragment.newInstance(day.date))
    }

    private fun onEventClick(event: CalendarEvents) {
        val context = context ?: return
        val bundle = Bundle()
        // The event travels as a Parcelable under the key "event", with fromPager set to true
        // alongside it.
        bundle.putParcelable("event", event)
        bundle.putBoolean("fromPager", true)
        val intent = Intent(context, CalendarEventDetailsActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun handleOnBackPressed(): Boolean {
        // Pops this fragment first, then navigates to HomeFragment. It always returns true, even
        // when the activity is not a navigator.
        parentFragmentManager.popBackStack()
        val activity = activity as? IFragmentNavigator
        activity?.navigateToFragment(HomeFragment())
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_calendar_pager, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private companion object {
        const val ARG_MONTH_INDEX = "month_index"
    }
}
