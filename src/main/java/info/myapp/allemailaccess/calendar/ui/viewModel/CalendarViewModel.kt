/*
 * Turns a calendar page index into a formatted month-and-year label and publishes it through a
 * shared flow for the UI to collect.
 */
package info.myapp.allemailaccess.calendar.ui.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import info.myapp.allemailaccess.calendar.getFormattedMonthAndYear
import info.myapp.allemailaccess.calendar.setMidnight
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.util.Calendar

class CalendarViewModel : ViewModel() {
    /**
     * Has no replay, so a collector only receives labels emitted while it is subscribed.
     */
    private val mMonth = MutableSharedFlow<String?>()
    val month: Flow<String?>
        get() = mMonth

    /**
     * A monthIndex of 0 means the current month, and 2 means two months ahead.
     */
    fun handleMonthChanged(monthIndex: Int) {
        val calendar = Calendar.getInstance()
        calendar[Calendar.DATE] = 1
        calendar.setMidnight()
        calendar.add(Calendar.MONTH, monthIndex)

        viewModelScope.launch {
            mMonth.emit(calendar.timeInMillis.getFormattedMonthAndYear())
        }
    }

}
