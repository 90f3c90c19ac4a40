/*
 * Date helpers of the calendar screens. Days are local midnights in milliseconds (event_date).
 */
package info.myapp.allemailaccess.calendar

import android.content.Context
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Sets the time of day to 00:00:00.000 and returns the same Calendar. */
@JvmName("setMidnightOf")
fun Calendar.setMidnight(): Calendar = apply {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

fun setMidnight(calendar: Calendar): Calendar = calendar.setMidnight()

/** Month and year, e.g. "March 2025". */
@JvmName("formattedMonthAndYearOf")
fun Long.getFormattedMonthAndYear(): String =
    SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(Date(this))

fun getFormattedMonthAndYear(date: Long): String = date.getFormattedMonthAndYear()

/** The week separator of the day list: the first and last day of the week of date, e.g. "3 - 9 March". */
fun getFormattedWeek(date: Long): String {
    val calendar = Calendar.getInstance().apply {
        timeInMillis = date
        set(Calendar.DAY_OF_WEEK, firstDayOfWeek)
    }
    val start = calendar.time
    calendar.add(Calendar.DAY_OF_YEAR, 6)
    val end = calendar.time
    val day = SimpleDateFormat("d", Locale.getDefault())
    val dayAndMonth = SimpleDateFormat("d MMMM", Locale.getDefault())
    return "${day.format(start)} - ${dayAndMonth.format(end)}"
}

fun Long.isToday(): Boolean =
    Calendar.getInstance().setMidnight().timeInMillis == Calendar.getInstance().apply { timeInMillis = this@isToday }.setMidnight().timeInMillis

fun Long.isTodayOrLater(): Boolean =
    this >= Calendar.getInstance().setMidnight().timeInMillis

/** Day of the month, e.g. "7". */
fun getFormattedDayNumber(date: Long): String =
    SimpleDateFormat("d", Locale.getDefault()).format(Date(date))

/** Short day name, e.g. "Mon". */
fun getFormattedDayName(date: Long): String =
    SimpleDateFormat("EEE", Locale.getDefault()).format(Date(date))

/** Time of day, "14:05" or "2:05 PM". */
fun formattedTime(timeInMillis: Long, is24HourFormat: Boolean): String =
    SimpleDateFormat(if (is24HourFormat) "HH:mm" else "h:mm a", Locale.getDefault()).format(Date(timeInMillis))

/** Date of the event editor, e.g. "Mon, 3 March 2025". */
fun getFormattedCalendarDate(timeInMillis: Long): String =
    SimpleDateFormat("EEE, d MMMM yyyy", Locale.getDefault()).format(Date(timeInMillis))

val Context.is24HourFormat: Boolean
    get() = DateFormat.is24HourFormat(this)

/** English ordinal, e.g. 1 -> "1st", 12 -> "12th", 23 -> "23rd". */
fun Int.dayOfMonthSuffix(): String {
    val suffix = if (this % 100 in 11..13) "th" else when (this % 10) {
        1 -> "st"
        2 -> "nd"
        3 -> "rd"
        else -> "th"
    }
    return "$this$suffix"
}

class DateHelper(private val context: Context) {
    fun is24HourFormat(): Boolean = context.is24HourFormat
}
