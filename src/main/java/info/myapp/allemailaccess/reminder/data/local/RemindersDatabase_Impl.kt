/*
 * A Room database with two tables, reminder and calendar_events. It builds the open delegate that
 * creates, drops and checks both tables, and an invalidation tracker that watches them. It also
 * hands out one lazily built DAO per type. When schema validation fails, the open fails with a
 * message that shows the expected and the found table descriptions. The two table names must stay
 * the same across createAllTables, dropAllTables, clearAllTables and the tracker.
 */
package info.myapp.allemailaccess.reminder.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Column
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import info.myapp.allemailaccess.calendar.data.db.EventDAO
import info.myapp.allemailaccess.calendar.data.db.EventDAO_Impl
import info.myapp.allemailaccess.reminder.data.local.dao.ReminderDao
import info.myapp.allemailaccess.reminder.data.local.dao.ReminderDao_Impl
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class RemindersDatabase_Impl : RemindersDatabase() {
  /**
   * Lazy, so each DAO is built once on first request and then shared by every later call.
   */
  private val _reminderDao: Lazy<ReminderDao> = lazy {
    ReminderDao_Impl(this)
  }

  private val _eventDAO: Lazy<EventDAO> = lazy {
    EventDAO_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 2, then the identity hash and the legacy identity hash. The identity hash is
    // the same string that createAllTables writes into room_master_table, so a new database
    // records the schema it was built with.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2,
        "085cb427f64419be38c7dc8b999b7114", "a56f0a68e9053820e1ec8ef1d2438abd") {
      public override fun createAllTables(connection: SQLiteConnection): Unit {
        // The columns and their nullability must match the TableInfo built in onValidateSchema, or
        // validation fails on the next open. Latitude and longitude are nullable, but
        // location_title is required.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `reminder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `content` TEXT, `location_title` TEXT NOT NULL, `latitude` REAL, `longitude` REAL, `email_title` TEXT, `email_url` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `calendar_events` (`event_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_title` TEXT, `event_start_time` INTEGER NOT NULL, `event_duration` INTEGER NOT NULL, `event_date` INTEGER NOT NULL, `event_description` TEXT, `event_type` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row for this id and overwrites any hash stored earlier.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '085cb427f64419be38c7dc8b999b7114')")
      }

      public override fun dropAllTables(connection: SQLiteConnection): Unit {
        // Only the two entity tables are dropped; room_master_table is left in place.
        connection.execSQL("DROP TABLE IF EXISTS `reminder`")
        connection.execSQL("DROP TABLE IF EXISTS `calendar_events`")
      }

      public override fun onCreate(connection: SQLiteConnection): Unit {
      }

      public override fun onOpen(connection: SQLiteConnection): Unit {
        // Runs on every open, so the invalidation tracker is set up on this connection before any
        // observed query relies on it.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        // Drops FTS content sync triggers before any migration step runs.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection): Unit {
      }

      // Builds the expected TableInfo for each table and compares it with what the database
      // reports. The first mismatch returns a failure that carries both descriptions. Success is
      // returned only when both tables match.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsReminder: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Each Column gives the name, SQL type, not-null flag, primary-key position and default
        // value. Here id is the first and only key column, and the other columns have position 0
        // and no default.
        _columnsReminder.put("id", Column("id", "INTEGER", true, 1, null, 1))
        _columnsReminder.put("title", Column("title", "TEXT", true, 0, null, 1))
        _columnsReminder.put("content", Column("content", "TEXT", false, 0, null, 1))
        _columnsReminder.put("location_title", Column("location_title", "TEXT", true, 0, null,
            1))
        _columnsReminder.put("latitude", Column("latitude", "REAL", false, 0, null, 1))
        _columnsReminder.put("longitude", Column("longitude", "REAL", false, 0, null, 1))
        _columnsReminder.put("email_title", Column("email_title", "TEXT", false, 0, null, 1))
        _columnsReminder.put("email_url", Column("email_url", "TEXT", false, 0, null, 1))
        // No foreign keys or indices are expected, so an index added only to the live table makes
        // validation fail.
        val _foreignKeysReminder: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReminder: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoReminder: TableInfo = TableInfo("reminder", _columnsReminder, _foreignKeysReminder,
            _indicesReminder)
        val _existingReminder: TableInfo = read(connection, "reminder")
        if (!_infoReminder.equals(_existingReminder)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |reminder(info.myapp.allemailaccess.reminder.data.local.model.EmailReminderImpl).
              | Expected:
              |${_infoReminder}
              | Found:
              |${_existingReminder}
              """.trimMargin())
        }
        // calendar_events is checked only after reminder has matched.
        val _columnsCalendarEvents: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCalendarEvents.put("event_id", Column("event_id", "INTEGER", true, 1, null, 1))
        _columnsCalendarEvents.put("event_title", Column("event_title", "TEXT", false, 0, null, 1))
        _columnsCalendarEvents.put("event_start_time", Column("event_start_time", "INTEGER", true,
            0, null, 1))
        _columnsCalendarEvents.put("event_duration", Column("event_duration", "INTEGER", true, 0,
            null, 1))
        _columnsCalendarEvents.put("event_date", Column("event_date", "INTEGER", true, 0, null, 1))
        _columnsCalendarEvents.put("event_description", Column("event_description", "TEXT", false,
            0, null, 1))
        _columnsCalendarEvents.put("event_type", Column("event_type", "TEXT", false, 0, null, 1))
        val _foreignKeysCalendarEvents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCalendarEvents: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCalendarEvents: TableInfo = TableInfo("calendar_events", _columnsCalendarEvents,
            _foreignKeysCalendarEvents, _indicesCalendarEvents)
        val _existingCalendarEvents: TableInfo = read(connection, "calendar_events")
        if (!_infoCalendarEvents.equals(_existingCalendarEvents)) {
          return RoomOpenDelegate.ValidationResult(false,
              """
              |calendar_events(info.myapp.allemailaccess.calendar.data.model.CalendarEvents).
              | Expected:
              |${_infoCalendarEvents}
              | Found:
              |${_existingCalendarEvents}
              """.trimMargin())
        }
        // Success carries no message.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  public override fun clearAllTables(): Unit {
    // Passes false for the foreign-key flag, because neither table declares foreign keys. This
    // clears the rows of both tables.
    super.performClear(false, "reminder", "calendar_events")
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // There are no shadow tables or view tables. Observers can watch exactly these two tables, so
    // any new table must be added here as well.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "reminder", "calendar_events")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Lists the converter classes that each DAO needs, so Room can check that they were supplied.
    _typeConvertersMap.put(ReminderDao::class, ReminderDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(EventDAO::class, EventDAO_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // No auto-migration specs are needed, and createAutoMigrations below returns an empty list.
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Both accessors return the same lazily built instance on every call.
   */
  public override fun reminderDao(): ReminderDao = _reminderDao.value

  public override fun eventsDao(): EventDAO = _eventDAO.value
}
