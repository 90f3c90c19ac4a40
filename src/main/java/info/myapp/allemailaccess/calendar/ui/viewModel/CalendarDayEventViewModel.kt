/*
 * Builds the agenda list for a calendar screen from the event stream of GetEventsUseCase. Each
 * upstream emission is grouped by eventDate, gets an empty entry for the selected date when that
 * date is today or later and has no events, and is sorted by day. The first day of each week then
 * gets a week separator, and the finished list is emitted.
 */
package info.myapp.allemailaccess.calendar.ui.viewModel

import com.pelririx.logging.sdk.ALog
import info.myapp.allemailaccess.calendar.data.model.CalendarEvents
import info.myapp.allemailaccess.calendar.data.useCases.GetEventsUseCase
import info.myapp.allemailaccess.calendar.getFormattedMonthAndYear
import info.myapp.allemailaccess.calendar.getFormattedWeek
import info.myapp.allemailaccess.calendar.isTodayOrLater
import info.myapp.allemailaccess.calendar.ui.CalendarDayEvent
import info.myapp.allemailaccess.calendar.ui.CalendarDayEventType
import info.myapp.allemailaccess.reminder.screens.base.BaseViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import java.util.Calendar

class CalendarDayEventViewModel(
    private val selectedDate: Long, private val getEventsUseCase: GetEventsUseCase
) : BaseViewModel() {

    /**
     * Computed once from the current time when the view model is created, not from selectedDate.
     */
    val monthTitle: String = getFormattedMonthAndYear(Calendar.getInstance().timeInMillis)

    override val coroutineExceptionHandler: CoroutineExceptionHandler = object : CoroutineExceptionHandler,
        AbstractCoroutineContextElement(CoroutineExceptionHandler.Key) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ALog.dBuilder(TAG, " Coroutines Exception: $exception").log()
            // Logs and then rethrows, so the failure still propagates after logging.
            throw exception
        }

    }

    fun getCalendarDayEvents(): Flow<MutableList<CalendarDayEvent>> {
        val flow = getEventsUseCase()
        return flow<MutableList<CalendarDayEvent>> {
            flow.collect {
                val map: MutableMap<Long, List<CalendarEvents>> =
                    it.groupBy { it.eventDate }.toMutableMap()
                //Adding selected date if date is >= Today and not present in data
                if (!map.containsKey(selectedDate) && selectedDate.isTodayOrLater()) {
                    map[selectedDate] = listOf()
                }

                // Ascending day order is required, because the separator loop only compares each
                // day with the previous day's week.
                val sortedMap = map.toSortedMap()
                val dayEvents: MutableList<CalendarDayEvent> = sortedMap.map { entry: Map.Entry<Long, List<CalendarEvents>> ->
                    CalendarDayEvent(entry.key, entry.value.map {
                        //Adding individual event
                        CalendarDayEventType.Event(it)
                    })
                }.toMutableList()

                // The -1 sentinel can't match any real week, so the first day always gets a
                // separator.
                var date_ = -1L
                val calendar = Calendar.getInstance()
                //Adding Week separators to daily events
                for (index in 0 until dayEvents.size) {
                    calendar.run {
                        // Moving to Sunday keeps the time of day. Two days that resolve to the
                        // same Sunday are in one week, so for days 3, 5 and 11 whose Sundays are
                        // 2, 2 and 9, only days 3 and 11 get separators.
                        timeInMillis = dayEvents[index].date
                        set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)

                        if (date_ != calendar.timeInMillis) {
                            //First day of a new week gets a separator
                            date_ = calendar.timeInMillis
                            // The separator goes at index 0, before that day's events, in a new
                            // list set on a copied entry.
                            val first_calendarEvent = dayEvents[index].copy(events = mutableListOf<CalendarDayEventType>().apply {
                                addAll(dayEvents[index].events)
                                add(0, CalendarDayEventType.WeekSeparator(getFormattedWeek(dayEvents[index].date)))
                            })
                            dayEvents[index] = first_calendarEvent
                        }
                    }

                }
                emit(dayEvents)
            }
        }
    }

    companion object {
        val TAG = CalendarDayEventViewModel::class.simpleName
    }
}
