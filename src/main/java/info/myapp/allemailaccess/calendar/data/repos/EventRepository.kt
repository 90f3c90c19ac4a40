/*
 * Passes event reads and writes straight to the EventDAO: reads return the DAO's flows, writes
 * suspend until the DAO call finishes.
 */
package info.myapp.allemailaccess.calendar.data.repos

import info.myapp.allemailaccess.calendar.data.db.EventDAO
import info.myapp.allemailaccess.calendar.data.model.CalendarEvents
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class EventRepository(val eventDao: EventDAO) : IEventRepository{

    override fun getAllEvents(): Flow<List<CalendarEvents>> {
        return eventDao.getEventsList()
    }

    /**
     * Returns what the DAO's upcoming-events query yields for fromDate, with no filtering here.
     */
    override fun getAllEvents(fromDate: Long): Flow<List<CalendarEvents>> {
        return eventDao.getUpComingEventsList(fromDate)
    }

    /**
     * Returns the Long from the DAO insert, which for Room is the new row id.
     */
    override suspend fun addEvent(event: CalendarEvents): Long {
        return eventDao.insert(event)
    }

    /**
     * Only eventId is used, so the event's other fields are ignored.
     */
    override suspend fun deleteEvent(event: CalendarEvents) {
        eventDao.deleteById(event.eventId.toLong())
    }

    override fun getEventById(eventId: Long): Flow<CalendarEvents> = flow {
        emit(eventDao.getEventById(eventId))
    }

    override suspend fun updateEvent(event: CalendarEvents) {
        eventDao.updateEvent(event)
    }

}
