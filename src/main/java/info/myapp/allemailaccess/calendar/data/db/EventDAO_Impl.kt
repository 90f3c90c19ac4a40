/*
 * Stores, changes, deletes and reads rows of the calendar_events table for CalendarEvents values
 * over a RoomDatabase. Two adapters built once in init hold the insert and update SQL and bind an
 * entity's fields to the numbered parameters. The write and single-read methods run their SQL
 * synchronously through performBlocking on a connection that Room lends for the call. The list
 * queries instead return Flows built with createFlow, which run again whenever the calendar_events
 * table changes. Every read maps columns to fields the same way: it resolves indexes by name and
 * turns SQL NULL into a null String.
 */
package info.myapp.allemailaccess.calendar.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import info.myapp.allemailaccess.calendar.data.model.CalendarEvents

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Implements EventDAO by writing each statement out by hand, so the SQL text and the bind
 * positions must be kept in step with the CalendarEvents fields.
 */
@Suppress("UNCHECKED_CAST")
public class EventDAO_Impl(
  __db: RoomDatabase,
) : EventDAO {
  /**
   * The database every method runs against; assigned once in init and never replaced.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused for every insert call.
   */
  private val __insertAdapterOfCalendarEvents: EntityInsertAdapter<CalendarEvents>

  /**
   * Built once and reused for every updateEvent call.
   */
  private val __updateAdapterOfCalendarEvents: EntityDeleteOrUpdateAdapter<CalendarEvents>
  init {
    this.__db = __db
    this.__insertAdapterOfCalendarEvents = object : EntityInsertAdapter<CalendarEvents>() {
      // nullif(?, 0) stores an eventId of 0 as NULL, so 0 means that no id was given. OR REPLACE
      // means a row that already has a given id is overwritten rather than causing a constraint
      // error.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `calendar_events` (`event_id`,`event_title`,`event_start_time`,`event_duration`,`event_date`,`event_description`,`event_type`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      // Positions 1 to 7 follow the column list in createQuery, so adding or reordering a column
      // means changing both together.
      protected override fun bind(statement: SQLiteStatement, entity: CalendarEvents) {
        // eventId is an Int in the model but is bound as a 64-bit integer.
        statement.bindLong(1, entity.eventId.toLong())
        val _tmpEventTitle: String? = entity.eventTitle
        if (_tmpEventTitle == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpEventTitle)
        }
        statement.bindLong(3, entity.eventStartTime)
        statement.bindLong(4, entity.eventDuration)
        statement.bindLong(5, entity.eventDate)
        val _tmpEventDescription: String? = entity.eventDescription
        if (_tmpEventDescription == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpEventDescription)
        }
        val _tmpEventType: String? = entity.eventType
        if (_tmpEventType == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpEventType)
        }
      }
    }
    // OR ABORT makes a constraint failure abort this statement with an error instead of skipping
    // the row.
    this.__updateAdapterOfCalendarEvents = object : EntityDeleteOrUpdateAdapter<CalendarEvents>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `calendar_events` SET `event_id` = ?,`event_title` = ?,`event_start_time` = ?,`event_duration` = ?,`event_date` = ?,`event_description` = ?,`event_type` = ? WHERE `event_id` = ?"

      // Binds the same seven columns as the insert adapter, then the id again for the WHERE
      // clause.
      protected override fun bind(statement: SQLiteStatement, entity: CalendarEvents) {
        statement.bindLong(1, entity.eventId.toLong())
        val _tmpEventTitle: String? = entity.eventTitle
        if (_tmpEventTitle == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpEventTitle)
        }
        statement.bindLong(3, entity.eventStartTime)
        statement.bindLong(4, entity.eventDuration)
        statement.bindLong(5, entity.eventDate)
        val _tmpEventDescription: String? = entity.eventDescription
        if (_tmpEventDescription == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpEventDescription)
        }
        val _tmpEventType: String? = entity.eventType
        if (_tmpEventType == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpEventType)
        }
        // Parameter 8 picks the row to change; if no row has this id, nothing is updated.
        statement.bindLong(8, entity.eventId.toLong())
      }
    }
  }

  /**
   * Runs as a write (read-only false) inside a transaction (true). It returns the row id that
   * SQLite reports for the inserted row, which covers the case where nullif made the table pick
   * the id.
   */
  public override fun insert(event: CalendarEvents): Long = performBlocking(__db, false, true) {
      _connection ->
    val _result: Long = __insertAdapterOfCalendarEvents.insertAndReturnId(_connection, event)
    _result
  }

  /**
   * The same write-in-transaction setup as insert; handle runs the UPDATE for this one entity and
   * discards the count of changed rows.
   */
  public override fun updateEvent(event: CalendarEvents): Unit = performBlocking(__db, false, true)
      { _connection ->
    __updateAdapterOfCalendarEvents.handle(_connection, event)
  }

  /**
   * The SQL text depends on how many ids are passed, so it is built before the connection is
   * taken.
   */
  public override fun deleteById(vararg eventId: Long): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM calendar_events WHERE event_id IN (")
    val _inputSize: Int = eventId.size
    // Appends one placeholder per id; with eventId of size 2 the placeholders come out as "?,?".
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds the ids in the order given, starting at parameter 1 to match the placeholders left
        // to right.
        for (_item: Long in eventId) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // A single step runs the DELETE; it returns no rows to read.
        _stmt.step()
      } finally {
        // Closing in finally releases the statement even when binding or stepping throws.
        _stmt.close()
      }
    }
  }

  /**
   * Runs as a read (read-only true) without a transaction (false).
   */
  public override fun getEventById(eventId: Long): CalendarEvents = performBlocking(__db, true,
      false) { _connection ->
    val _sql: String = "SELECT * FROM calendar_events WHERE event_id LIKE ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, eventId)
      // Columns are looked up by name, so the column order of SELECT * does not matter; a missing
      // column throws.
      val _columnIndexOfEventId: Int = getColumnIndexOrThrow(_stmt, "event_id")
      val _columnIndexOfEventTitle: Int = getColumnIndexOrThrow(_stmt, "event_title")
      val _columnIndexOfEventStartTime: Int = getColumnIndexOrThrow(_stmt, "event_start_time")
      val _columnIndexOfEventDuration: Int = getColumnIndexOrThrow(_stmt, "event_duration")
      val _columnIndexOfEventDate: Int = getColumnIndexOrThrow(_stmt, "event_date")
      val _columnIndexOfEventDescription: Int = getColumnIndexOrThrow(_stmt, "event_description")
      val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "event_type")
      val _result: CalendarEvents
      // Only the first matching row is read; any further rows are ignored.
      if (_stmt.step()) {
        val _tmpEventId: Int
        // The stored 64-bit id is narrowed to Int to fit the model's field.
        _tmpEventId = _stmt.getLong(_columnIndexOfEventId).toInt()
        val _tmpEventTitle: String?
        if (_stmt.isNull(_columnIndexOfEventTitle)) {
          _tmpEventTitle = null
        } else {
          _tmpEventTitle = _stmt.getText(_columnIndexOfEventTitle)
        }
        val _tmpEventStartTime: Long
        _tmpEventStartTime = _stmt.getLong(_columnIndexOfEventStartTime)
        val _tmpEventDuration: Long
        _tmpEventDuration = _stmt.getLong(_columnIndexOfEventDuration)
        val _tmpEventDate: Long
        _tmpEventDate = _stmt.getLong(_columnIndexOfEventDate)
        val _tmpEventDescription: String?
        if (_stmt.isNull(_columnIndexOfEventDescription)) {
          _tmpEventDescription = null
        } else {
          _tmpEventDescription = _stmt.getText(_columnIndexOfEventDescription)
        }
        val _tmpEventType: String?
        if (_stmt.isNull(_columnIndexOfEventType)) {
          _tmpEventType = null
        } else {
          _tmpEventType = _stmt.getText(_columnIndexOfEventType)
        }
        _result = CalendarEvents(_tmpEventId, _tmpEventTitle, _tmpEventStartTime, _tmpEventDuration,
            _tmpEventDate, _tmpEventDescription, _tmpEventType)
      } else {
        // No match throws IllegalStateException, so callers of getEventById get an exception,
        // never null, for an unknown id.
        error("The query result was empty, but expected a single row to return a NON-NULL object of type 'info.myapp.allemailaccess.calendar.`data`.model.CalendarEvents'.")
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sorted by event_date, smallest first. An empty table emits an empty list, not an error.
   */
  public override fun getEventsList(): Flow<List<CalendarEvents>> {
    val _sql: String = "SELECT * FROM calendar_events ORDER BY event_date ASC"
    // Naming calendar_events makes the Flow query again and emit a fresh list after insert,
    // updateEvent or deleteById change that table. The block runs on each collection and each
    // change, so it prepares and closes its own statement every time.
    return createFlow(__db, false, arrayOf("calendar_events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfEventId: Int = getColumnIndexOrThrow(_stmt, "event_id")
        val _columnIndexOfEventTitle: Int = getColumnIndexOrThrow(_stmt, "event_title")
        val _columnIndexOfEventStartTime: Int = getColumnIndexOrThrow(_stmt, "event_start_time")
        val _columnIndexOfEventDuration: Int = getColumnIndexOrThrow(_stmt, "event_duration")
        val _columnIndexOfEventDate: Int = getColumnIndexOrThrow(_stmt, "event_date")
        val _columnIndexOfEventDescription: Int = getColumnIndexOrThrow(_stmt, "event_description")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "event_type")
        val _result: MutableList<CalendarEvents> = mutableListOf()
        // step returns false once the rows run out, so the loop adds exactly one CalendarEvents
        // per row.
        while (_stmt.step()) {
          val _item: CalendarEvents
          val _tmpEventId: Int
          _tmpEventId = _stmt.getLong(_columnIndexOfEventId).toInt()
          val _tmpEventTitle: String?
          if (_stmt.isNull(_columnIndexOfEventTitle)) {
            _tmpEventTitle = null
          } else {
            _tmpEventTitle = _stmt.getText(_columnIndexOfEventTitle)
          }
          val _tmpEventStartTime: Long
          _tmpEventStartTime = _stmt.getLong(_columnIndexOfEventStartTime)
          val _tmpEventDuration: Long
          _tmpEventDuration = _stmt.getLong(_columnIndexOfEventDuration)
          val _tmpEventDate: Long
          _tmpEventDate = _stmt.getLong(_columnIndexOfEventDate)
          val _tmpEventDescription: String?
          if (_stmt.isNull(_columnIndexOfEventDescription)) {
            _tmpEventDescription = null
          } else {
            _tmpEventDescription = _stmt.getText(_columnIndexOfEventDescription)
          }
          val _tmpEventType: String?
          if (_stmt.isNull(_columnIndexOfEventType)) {
            _tmpEventType = null
          } else {
            _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          }
          _item = CalendarEvents(_tmpEventId, _tmpEventTitle, _tmpEventStartTime, _tmpEventDuration,
              _tmpEventDate, _tmpEventDescription, _tmpEventType)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sorted by event_start_time, earliest first. fromDate is passed in by the caller, so the bound
   * does not move on its own as time passes.
   */
  public override fun getUpComingEventsList(fromDate: Long): Flow<List<CalendarEvents>> {
    // The test is inclusive: with fromDate 1000, a row starting at 1000 is kept and one starting
    // at 999 is left out.
    val _sql: String = "SELECT * FROM calendar_events WHERE event_start_time >= ? ORDER BY event_start_time ASC"
    return createFlow(__db, false, arrayOf("calendar_events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // fromDate is bound again each time the Flow runs, so every emission uses the same lower
        // bound.
        _stmt.bindLong(_argIndex, fromDate)
        val _columnIndexOfEventId: Int = getColumnIndexOrThrow(_stmt, "event_id")
        val _columnIndexOfEventTitle: Int = getColumnIndexOrThrow(_stmt, "event_title")
        val _columnIndexOfEventStartTime: Int = getColumnIndexOrThrow(_stmt, "event_start_time")
        val _columnIndexOfEventDuration: Int = getColumnIndexOrThrow(_stmt, "event_duration")
        val _columnIndexOfEventDate: Int = getColumnIndexOrThrow(_stmt, "event_date")
        val _columnIndexOfEventDescription: Int = getColumnIndexOrThrow(_stmt, "event_description")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "event_type")
        val _result: MutableList<CalendarEvents> = mutableListOf()
        while (_stmt.step()) {
          val _item: CalendarEvents
          val _tmpEventId: Int
          // Same mapping as getEventsList; a change to one of the three row mappings must be made
          // in all three.
          _tmpEventId = _stmt.getLong(_columnIndexOfEventId).toInt()
          val _tmpEventTitle: String?
          if (_stmt.isNull(_columnIndexOfEventTitle)) {
            _tmpEventTitle = null
          } else {
            _tmpEventTitle = _stmt.getText(_columnIndexOfEventTitle)
          }
          val _tmpEventStartTime: Long
          _tmpEventStartTime = _stmt.getLong(_columnIndexOfEventStartTime)
          val _tmpEventDuration: Long
          _tmpEventDuration = _stmt.getLong(_columnIndexOfEventDuration)
          val _tmpEventDate: Long
          _tmpEventDate = _stmt.getLong(_columnIndexOfEventDate)
          val _tmpEventDescription: String?
          if (_stmt.isNull(_columnIndexOfEventDescription)) {
            _tmpEventDescription = null
          } else {
            _tmpEventDescription = _stmt.getText(_columnIndexOfEventDescription)
          }
          val _tmpEventType: String?
          if (_stmt.isNull(_columnIndexOfEventType)) {
            _tmpEventType = null
          } else {
            _tmpEventType = _stmt.getText(_columnIndexOfEventType)
          }
          _item = CalendarEvents(_tmpEventId, _tmpEventTitle, _tmpEventStartTime, _tmpEventDuration,
              _tmpEventDate, _tmpEventDescription, _tmpEventType)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Holds class-level information about the DAO rather than per-instance state.
   */
  public companion object {
    /**
     * Returns an empty list because every column maps directly to Int, Long or String, so no type
     * converter classes are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
