/*
 * Robolectric tests that open the calendar from the drawer and go from its month grid into a day
 * agenda, an event editor and back. openCalendar builds MainActivity, clicks the drawer's calendar
 * entry and returns the controller with the single CalendarFragment. The extension helpers then
 * read that fragment's resumed pager page, today's grid cell and the month title. Events are
 * written through the repository taken from Koin, before the screen opens or while it is shown,
 * and awaitTrue polls until the grid or agenda reflects them. Each click or Back is followed by a
 * main-looper idle so its posted work runs before views are read.
 */
package info.myapp.allemailaccess.calendar.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelririx.android.stats.awaitTrue
import info.myapp.allemailaccess.AppTestRunner
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.calendar.adapter.CalendarViewHolder
import info.myapp.allemailaccess.calendar.data.model.CalendarEvents
import info.myapp.allemailaccess.calendar.data.repos.IEventRepository
import info.myapp.allemailaccess.calendar.getFormattedMonthAndYear
import info.myapp.allemailaccess.calendar.setMidnight
import info.myapp.allemailaccess.helper.ThirdParties
import info.myapp.allemailaccess.presentation.main.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.util.Calendar

/** Drawer -> Calendar: the month grid and the day agenda it opens. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class CalendarScreensTest {
    /**
     * Today at midnight, as setMidnight returns it: the base for every expected title, cell and
     * event time in both tests.
     */
    private val today = Calendar.getInstance().setMidnight()
    /**
     * Adapter position of today's cell, counting DAY_OF_WEEK − 1 cells before the 1st (none when
     * the 1st is a Sunday). For example, if the 1st is a Wednesday (DAY_OF_WEEK 4) and today is
     * the 15th, the position is 14 + 3 = 17.
     */
    private val gridIndexOfToday = today.get(Calendar.DAY_OF_MONTH) - 1 +
        (today.clone() as Calendar).apply { set(Calendar.DATE, 1) }.get(Calendar.DAY_OF_WEEK) - 1

    /**
     * runBlocking on the IO dispatcher waits for the insert, so the event is stored before the
     * test reads any view. It returns addEvent's result, which the second test uses as the event
     * id.
     */
    private fun addEvent(title: String, date: Long) = runBlocking(Dispatchers.IO) {
        // The event time is the given midnight plus 10 hours (10 × 3_600_000 ms), followed by
        // 3_600_000 ms, i.e. one hour, as the next argument.
        GlobalContext.get().get<IEventRepository>()
            .addEvent(CalendarEvents(0, title, date + 10 * 3_600_000L, 3_600_000L, date, "", "Event"))
    }

    /**
     * Returns the controller as well, so tests can pause, resume or press Back on the same
     * activity.
     */
    private fun openCalendar(): Pair<ActivityController<MainActivity>, CalendarFragment> {
        ThirdParties.setEulaAndPPAccepted(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Runs the messages posted during setup before the drawer entry is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        controller.get().findViewById<View>(R.id.calender).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails the test if the click left no CalendarFragment or more than one.
        val calendar = controller.get().supportFragmentManager.fragments.filterIsInstance<CalendarFragment>().single()
        // once the opening's messages have run, not only after some later layout
        assertTrue("opens on this month", calendar.showsMonth(0))
        return controller to calendar
    }

    /**
     * The pager keeps several page fragments as children, and only the one on screen is resumed.
     * single fails if none or several are resumed.
     */
    private fun CalendarFragment.shownPage() =
        childFragmentManager.fragments.filterIsInstance<CalendarPagerFragment>().single { it.isResumed }

    /**
     * Null until the grid has laid out that position, which is why callers poll it with awaitTrue.
     */
    private fun CalendarFragment.todayCell(): CalendarViewHolder? =
        shownPage().binding.calendarGridView.findViewHolderForAdapterPosition(gridIndexOfToday) as CalendarViewHolder?

    private fun CalendarViewHolder.shows(dayOfMonth: Int, events: Int) =
        dayOfMonthTextView.text == dayOfMonth.toString() && (eventsListsView.adapter?.itemCount ?: 0) == events

    /** The calendar is on screen again, its title and pager page on this month plus [offset]. */
    private fun CalendarFragment.showsMonth(offset: Int) = isResumed &&
        binding.monthTitle.text == (today.clone() as Calendar).apply { set(Calendar.DATE, 1); add(Calendar.MONTH, offset) }
            .timeInMillis.getFormattedMonthAndYear() &&
        calendarPagerAdapter.monthIndices[binding.monthPager.currentItem] == offset.toLong()

    /** Opens a day view with [open], then goes Back to the calendar. */
    private fun ActivityController<MainActivity>.dayViewAndBack(open: () -> Unit) {
        // The day view must replace the calendar as exactly one resumed CalendarDayEventsFragment.
        // Otherwise single or the assertion fails.
        open()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(get().supportFragmentManager.fragments.filterIsInstance<CalendarDayEventsFragment>().single().isResumed)
        get().onBackPressedDispatcher.onBackPressed()
        // Lets the Back transaction run before the caller polls the calendar.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun monthGridShowsTodaysEventsPagesMonthsAndKeepsItsDatesOnChangesAndResume() {
        // Added before the calendar opens, so the first binding of today's cell must already count
        // one event.
        addEvent("Dentist", today.timeInMillis)
        val (controller, calendar) = openCalendar()
        val day = today.get(Calendar.DAY_OF_MONTH)
        awaitTrue("today's cell with its event") { calendar.todayCell()?.shows(day, 1) == true }

        // a data change and a resume lay out the same six weeks again
        addEvent("Lunch", today.timeInMillis)
        // The second event must reach the already shown cell without reopening the screen, raising
        // its count from 1 to 2.
        awaitTrue("today's cell after a data change") { calendar.todayCell()?.shows(day, 2) == true }
        // The count must still be 2 after a pause and resume, so the same six weeks are laid out
        // again.
        controller.pause().resume()
        awaitTrue("today's cell after a resume") { calendar.todayCell()?.shows(day, 2) == true }

        // Moves the pager one page forward, and the title must follow.
        calendar.binding.monthPager.currentItem = calendar.binding.monthPager.currentItem + 1
        // Built like showsMonth builds it, from the 1st plus one month, so the formatted title can
        // be compared as text.
        val nextMonth = (today.clone() as Calendar).apply { set(Calendar.DATE, 1); add(Calendar.MONTH, 1) }
        awaitTrue("next month's title") { calendar.binding.monthTitle.text == nextMonth.timeInMillis.getFormattedMonthAndYear() }
    }

    @Test
    fun aDayOfTheGridListsTheDaysWithEventsUnderWeekSeparatorsAnEventOpensItsEditorAndBackShowsTheMonthLeft() {
        // The repository's return value is taken as the new event's id and is compared with the
        // editor's extra below.
        val id = addEvent("Dentist", today.timeInMillis).toInt()
        val (controller, calendar) = openCalendar()
        awaitTrue("today's cell") { calendar.todayCell()?.shows(today.get(Calendar.DAY_OF_MONTH), 1) == true }
        // Clicking today's cell must open the day agenda.
        calendar.todayCell()!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val dayEvents = controller.get().supportFragmentManager.fragments.filterIsInstance<CalendarDayEventsFragment>().single()
        val rows = dayEvents.binding.calendarDayEventRecycler
        // Each outer row holds its own nested list, and the first row's list carries the separator
        // and the events.
        fun dayRows(): RecyclerView? = rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById(R.id.dayEventsRecycler)
        // Two children means one date separator plus the one event.
        awaitTrue("today's row with separator and event") { (dayRows()?.childCount ?: 0) == 2 }
        // Only today has an event, so the outer list has exactly one row.
        assertEquals(1, rows.adapter!!.itemCount)
        assertTrue(dayRows()!!.getChildAt(0).findViewById<TextView>(R.id.eventDateSeparator).text.isNotEmpty())
        val eventRow = dayRows()!!.getChildAt(1)
        assertEquals("Dentist", eventRow.findViewById<TextView>(R.id.eventTitle).text.toString())

        eventRow.performClick()
        // nextStartedActivity takes the intent from the shadow's queue, so the editor intent is
        // read once.
        val opened = shadowOf(controller.get()).nextStartedActivity
        assertEquals(CalendarEventDetailsActivity::class.java.name, opened.component?.className)
        // The editor receives the tapped event as a Parcelable under "event", carrying the same id
        // the insert returned.
        assertEquals(id, opened.getParcelableExtra("event", CalendarEvents::class.java)!!.eventId)

        controller.get().onBackPressedDispatcher.onBackPressed()
        // Back from the editor must land on the calendar showing this month.
        awaitTrue("this month after Back") { calendar.showsMonth(0) }
        // The next month is opened before a second day view, to check that Back keeps whichever
        // month was left.
        calendar.binding.monthPager.currentItem++
        awaitTrue("next month, its grid filled") { calendar.showsMonth(1) && calendar.shownPage().binding.calendarGridView.childCount > 10 }
        // The eleventh laid-out cell is clicked. Which date it is does not matter, only that Back
        // returns to next month.
        controller.dayViewAndBack { calendar.shownPage().binding.calendarGridView.getChildAt(10).performClick() }
        awaitTrue("next month after Back") { calendar.showsMonth(1) }
        // the mode button's day view is today's, and the pager goes back to this month
        controller.dayViewAndBack { calendar.binding.modeButton.performClick() }
        // The mode button opens today's day view, so Back brings the pager to offset 0 even though
        // it was on next month.
        awaitTrue("this month after the mode button's day view and Back") { calendar.showsMonth(0) }
    }
}
