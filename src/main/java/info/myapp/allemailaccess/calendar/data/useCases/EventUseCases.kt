package info.myapp.allemailaccess.calendar.data.useCases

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
    operator fun invoke(eventId: Int): Flow<CalendarEvents> = repository.getEventById(eventId.toLong())
}

class NewEventUseCase(private val repository: IEventRepository) {
    suspend operator fun invoke(event: CalendarEvents): Long = repository.addEvent(event)
}

class EditEventUseCase(private val repository: IEventRepository) {
    suspend operator fun invoke(event: CalendarEvents) = repository.updateEvent(event)
}

class DeleteEventUseCase(private val repository: IEventRepository) {
    suspend operator fun invoke(event: CalendarEvents) = repository.deleteEvent(event)
}
