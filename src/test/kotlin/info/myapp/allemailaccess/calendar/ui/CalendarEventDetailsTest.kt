/*
 * Drives the calendar event editor. An event is created through the date picker and the view
 * model's time setters, then edited and deleted, and the test checks that its alarm is set and
 * removed. It also covers the editor's validation toasts and its discard dialog. The default time
 * zone is switched to Los Angeles and then Tokyo, so the stored day must follow the local zone.
 * The zone is restored after each test. Stored events are read as the first emission of the
 * repository's flow, on IO.
 */
package info.myapp.allemailaccess.calendar.ui

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.datepicker.MaterialDatePicker
import com.pelririx.android.stats.awaitTrue
import info.myapp.allemailaccess.AppTestRunner
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.calendar.data.model.CalendarEvents
import info.myapp.allemailaccess.calendar.data.repos.IEventRepository
import info.myapp.allemailaccess.calendar.setMidnight
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.TimeZone

/** The event editor: create, edit, delete in calendar_events, with the editor's refusals. */
@RunWith(AppTestRunner::class)
class CalendarEventDetailsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Captured when the test object is built, before any test changes it. The default zone is
     * global to the JVM and would otherwise leak into later tests.
     */
    private val zone = TimeZone.getDefault()
    private val repository get() = GlobalContext.get().get<IEventRepository>()
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * first() takes the current snapshot of the flow instead of collecting it forever.
     */
    private fun events() = runBlocking(Dispatchers.IO) { repository.getAllEvents().first() }

    /**
     * Returns the controller, so a test can drive the lifecycle. openEditor returns the activity
     * once the looper has idled.
     */
    private fun editor(event: CalendarEvents? = null) = Robolectric.buildActivity(
        CalendarEventDetailsActivity::class.java,
        Intent(app, CalendarEventDetailsActivity::class.java).apply { event?.let { putExtra("event", it) } }
    ).setup()

    private fun openEditor(event: CalendarEvents? = null) = editor(event).get().also { idle() }

    private fun CalendarEventDetailsActivity.save(title: String) {
        findViewById<EditText>(R.id.event_tile_tv).setText(title)
        findViewById<TextView>(R.id.calendar_btn_save).performClick()
    }

    /** What the start and end time pickers hand on when confirmed (MaterialTimePicker is slow under Robolectric). */
    private fun CalendarEventDetailsActivity.pickTimes(startHour: Int, endHour: Int) {
        // single() requires exactly one editor fragment, so the view model it reaches is the one
        // that the screen is using.
        val editor = supportFragmentManager.fragments.filterIsInstance<CalendarEventDetailsFragment>().single()
        editor.mViewModel.setEventStartTime(startHour, 0)
        editor.mViewModel.setEventEndTime(endHour, 0)
        idle()
    }

    @Test
    fun createsEditsAndDeletesAnEventWithItsAlarmOnThePickedDayInAnyZone() {
        // Los Angeles lies west of UTC, so its local midnight falls on a different UTC instant
        // than the picker's UTC midnight.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"))
        val createController = editor()
        val create = createController.get().also { idle() }
        create.findViewById<View>(R.id.date_cl).performClick()
        idle()
        @Suppress("UNCHECKED_CAST")
        val datePicker = create.supportFragmentManager.findFragmentByTag("date_dialog") as MaterialDatePicker<Long>
        // The date picker's selection is UTC midnight in millis, so the year, month and day are
        // read in UTC.
        val picked = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = datePicker.selection!! }
        datePicker.requireDialog().findViewById<Button>(com.google.android.material.R.id.confirm_button).performClick()
        idle()
        // times picked, then the user leaves the app and comes back: the choices stay
        create.pickTimes(3, 5)
        // A full pause, stop, restart cycle checks that the picked times survive the user leaving
        // and coming back.
        createController.pause().stop().restart().start().resume()
        idle()
        create.save("Dentist")
        awaitTrue("editor closes once saved") { create.isFinishing }
        val stored = events().single()
        // clear() zeroes the time fields, so pickedDay is the local midnight of the picked date.
        // That value must be stored as eventDate.
        val pickedDay = Calendar.getInstance().apply {
            clear(); set(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH))
        }
        assertEquals("Dentist", stored.eventTitle)
        assertEquals(pickedDay.timeInMillis, stored.eventDate)
        // A start at 3:00 and an end at 5:00 give 2 hours, which is 7,200,000 ms.
        assertEquals(2 * 3600 * 1000L, stored.eventDuration)
        // Exactly one alarm exists, and it fires at the stored start time.
        assertEquals(listOf(stored.eventStartTime), alarms.map { it.triggerAtTime })

        // edited east of UTC: the stored day stays, the new title is kept
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"))
        val tokyoDay = Calendar.getInstance().setMidnight().timeInMillis
        // The stored event is moved to Tokyo's day from setMidnight, with its start 36,000,000 ms,
        // or 10 hours, later.
        runBlocking(Dispatchers.IO) { repository.updateEvent(stored.copy(eventDate = tokyoDay, eventStartTime = tokyoDay + 36_000_000L)) }
        val edit = openEditor(events().single())
        edit.save("Dentist at 10")
        awaitTrue("editor closes once updated") { edit.isFinishing }
        // Saving without touching the date must keep tokyoDay, so the editor does not shift the
        // stored day across zones.
        assertEquals(listOf("Dentist at 10" to tokyoDay), events().map { it.eventTitle to it.eventDate })

        val delete = openEditor(events().single())
        // For a stored event this button asks for confirmation, and its positive button deletes
        // the event together with its alarm.
        delete.findViewById<TextView>(R.id.calendar_btn_cancel).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.positive_button).performClick()
        awaitTrue("event deleted") { events().isEmpty() }
        assertTrue(alarms.isEmpty())
    }

    @Test
    fun missingTitleEqualTimesAndAnEndBeforeTheStartAreRefusedAndDiscardLeaves() {
        val editor = openEditor()
        // An empty title is refused with a toast, and the editor stays open.
        editor.save("")
        assertEquals(app.getString(R.string.toast_error_message_title_is_missing), ShadowToast.getTextOfLatestToast())

        // An end at 9:00 before a start at 10:00 gives the time conflict toast.
        editor.pickTimes(10, 9)
        assertEquals(app.getString(R.string.toast_error_message_time_conflict), ShadowToast.getTextOfLatestToast())

        // 20:00 to 09:00 ends the next morning; an end then moved to 19:00 lies before the start again
        editor.pickTimes(20, 9)
        // Clearing the toasts here means the assertion below only sees a toast raised by the move
        // to 19:00.
        ShadowToast.reset()
        // Moving only the end to 19:00 puts it before the 20:00 start, so the conflict is raised
        // again.
        editor.supportFragmentManager.fragments.filterIsInstance<CalendarEventDetailsFragment>().single().mViewModel.setEventEndTime(19, 0)
        idle()
        assertEquals(app.getString(R.string.toast_error_message_time_conflict), ShadowToast.getTextOfLatestToast())

        editor.pickTimes(10, 10)
        editor.save("Dentist")
        idle()
        // Equal start and end times are reported as a missing time when saving, and nothing is
        // stored.
        assertEquals(app.getString(R.string.toast_error_message_time_is_missing), ShadowToast.getTextOfLatestToast())
        assertFalse(editor.isFinishing)
        assertTrue(events().isEmpty())
        editor.onBackPressedDispatcher.onBackPressed()
        // Back opens the discard dialog, and its positive button leaves the editor without saving.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.positive_button).performClick()
        assertTrue("discard leaves the editor", editor.isFinishing)
    }
}
