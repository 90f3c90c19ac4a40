/*
 * Room queries for stored calendar events: one row by id, whole-table and upcoming lists as flows
 * that emit again when the table changes, plus insert, update and delete.
 */
package info.myapp.allemailaccess.calendar.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import info.myapp.allemailaccess.calendar.data.model.CalendarEvents
import kotlinx.coroutines.flow.Flow

/** The calendar_events table; EventDAO_Impl holds the SQL. */
@Dao
interface EventDAO {
    /**
     * A row with the same primary key is replaced; the call returns the inserted row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(event: CalendarEvents): Long

    @Update
    fun updateEvent(event: CalendarEvents)

    /**
     * Takes any number of ids at once; ids with no row are ignored.
     */
    @Query("DELETE FROM calendar_events WHERE event_id IN (:eventId)")
    fun deleteById(vararg eventId: Long)

    @Query("SELECT * FROM calendar_events WHERE event_id = :eventId")
    fun getEventById(eventId: Long): CalendarEvents

    @Query("SELECT * FROM calendar_events ORDER BY event_date")
    fun getEventsList(): Flow<List<CalendarEvents>>

    @Query("SELECT * FROM calendar_events WHERE event_start_time >= :fromDate ORDER BY event_start_time")
    fun getUpComingEventsList(fromDate: Long): Flow<List<CalendarEvents>>
}
