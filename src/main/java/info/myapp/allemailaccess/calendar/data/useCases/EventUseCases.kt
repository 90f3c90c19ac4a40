/*
 * Thin wrappers that each run one repository operation, so screens call them as functions; only
 * creating an event adds work, scheduling its alarm after the insert.
 */
package info.myapp.allemailaccess.calendar.data.useCases

import android.content.Context
import info.myapp.allemailaccess.calendar.alarmManager.CalendarEventsAlarmHelper
import info.myapp.allemailaccess.calendar.data.model.CalendarEvents
import info.myapp.allemailaccess.calendar.data.repos.IEventRepository
import kotlinx.coroutines.flow.Flow

class GetEventsUseCase(private val repository: IEventRepository) {
    operator fun invoke(): Flow<List<CalendarEvents>> = repository.getAllEvents()
}

class GetEventsFromDateUseCase(private val repository: IEventRepository) {
    operator fun invoke(fromDate: Long): Flow<List<CalendarEvents>> = repository.getAllEvents(fromDate)
}

class GetEventByIdUseCase(private val repository: IEventRepository) {
    /**
     * Int ids from the screens are widened to the repository's Long ids.
     */
    operator fun invoke(eventId: Int): Flow<CalendarEvents> = repository.getEventById(eventId.toLong())
}

/** Stores a new event and sets its reminder alarm (here, so it is set even when the editor has closed). */
class NewEventUseCase(private val repository: IEventRepository, private val context: Context) {
    suspend operator fun invoke(event: CalendarEvents): Long {
        val id = repository.addEvent(event)
        // The alarm gets a copy stamped with the id the insert returned, so it refers to the
        // stored row; the id is narrowed with toInt(), which keeps only its low 32 bits.
        CalendarEventsAlarmHelper.setAlarm(context, event.copy(eventId = id.toInt()))
        return id
    }
}

class EditEventUseCase(private val repository: IEventRepository) {
    suspend operator fun invoke(event: CalendarEvents) = repository.updateEvent(event)
}

class DeleteEventUseCase(private val repository: IEventRepository) {
    suspend operator fun invoke(event: CalendarEvents) = repository.deleteEvent(event)
}
