/*
 * Calendar event storage as the use cases see it: reads come back as flows, writes are suspend
 * calls, ids are longs.
 */
package info.myapp.allemailaccess.calendar.data.repos

import info.myapp.allemailaccess.calendar.data.model.CalendarEvents
import kotlinx.coroutines.flow.Flow

interface IEventRepository {
    fun getAllEvents(): Flow<List<CalendarEvents>>
    fun getAllEvents(fromDate: Long): Flow<List<CalendarEvents>>
    suspend fun addEvent(event: CalendarEvents): Long
    suspend fun deleteEvent(event: CalendarEvents)
    fun getEventById(eventId: Long): Flow<CalendarEvents>
    suspend fun updateEvent(event: CalendarEvents)
}
