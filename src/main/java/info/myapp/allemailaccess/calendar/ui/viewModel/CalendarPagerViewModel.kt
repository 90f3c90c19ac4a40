/*
 * Builds the six-week grid of days shown for one page of a month calendar, each day carrying the
 * events that fall on it. The constructor fixes which month the page shows as an offset from the
 * current month. getCalendarDays works out the grid's start date, asks GetEventsFromDateUseCase
 * for events from that date on, and maps each emitted event list into 42 CalendarDay entries.
 */
package info.myapp.allemailaccess.calendar.ui.viewModel

import com.pelririx.logging.sdk.ALog
import info.myapp.allemailaccess.calendar.data.model.CalendarDay
import info.myapp.allemailaccess.calendar.data.model.CalendarEvents
import info.myapp.allemailaccess.calendar.data.useCases.GetEventsFromDateUseCase
import info.myapp.allemailaccess.calendar.setMidnight
import info.myapp.allemailaccess.reminder.screens.base.BaseViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.Calendar
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class CalendarPagerViewModel(
    private val monthIndex: Int,
    private val getEventsFromDateUseCase: GetEventsFromDateUseCase
) :
    BaseViewModel() {

    /**
     * Logs the coroutine failure and then rethrows it, so the exception still propagates after
     * logging.
     */
    override val coroutineExceptionHandler: CoroutineExceptionHandler = object : CoroutineExceptionHandler,
        AbstractCoroutineContextElement(CoroutineExceptionHandler.Key) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ALog.dBuilder(TAG, " Coroutines Exception: $exception").log()

            throw exception
        }
    }

    fun getCalendarDays(): Flow<List<CalendarDay>> {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DATE, 1)
        calendar.setMidnight()

        calendar.add(Calendar.MONTH, monthIndex)

        val curMonth = calendar.get(Calendar.MONTH)
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so if the first falls on a Wednesday
        // (4) this steps back four days to Saturday, and the loop's first add lands on the Sunday
        // that opens the grid.
        calendar.add(Calendar.DATE, -calendar.get(Calendar.DAY_OF_WEEK))

        val flowEvents = getEventsFromDateUseCase.invoke(calendar.timeInMillis)

        return flow {
            flowEvents.collect {
                val calDays = ArrayList<CalendarDay>()
                // Each emission lays out the same six weeks from the computed start date
                val day = calendar.clone() as Calendar
                for (i in 0..41) {
                    day.add(Calendar.DATE, 1)
                    val dayEvents = ArrayList<CalendarEvents>()
                    for (event in it) {
                        // Matches only on exact equality, so an event is placed only when its
                        // eventDate equals that day's midnight timestamp.
                        if (day.timeInMillis == event.eventDate) {
                            dayEvents.add(event)
                        }
                    }
                    // Lets the grid tell the current month's days from the leading and trailing
                    // days of the neighbouring months.
                    val isInMonth = day.get(Calendar.MONTH) == curMonth
                    calDays.add(CalendarDay(day.timeInMillis, isInMonth, dayEvents))
                }
                emit(calDays)
            }
        }
    }

    companion object {
        val TAG = CalendarPagerViewModel::class.simpleName
    }
}
