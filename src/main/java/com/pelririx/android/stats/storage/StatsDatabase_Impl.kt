/*
 * Implements StatsDatabase on Room. It creates and drops the Event, SubEvent and IapEvent tables,
 * turns on foreign-key enforcement whenever a connection opens, and registers the three tables
 * with the invalidation tracker. It also hands out DAO instances. Room calls createOpenDelegate
 * and createInvalidationTracker while building the database. Each DAO accessor then returns the
 * same instance for this database object on every call. No auto-migrations or type converters are
 * declared.
 */
package com.pelririx.android.stats.storage

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import app.stats.EventDao
import app.stats.IapEventDao
import statsdata.IapEventDao_Impl
import statsdata.EventDao_Impl
import app.stats.SubEventDao
import statsdata.SubEventDao_Impl
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class StatsDatabase_Impl : StatsDatabase() {
  /**
   * Each DAO is built on first access and then reused; lazy synchronizes its initialization by
   * default, so concurrent first calls still share one instance.
   */
  private val _eventDao: Lazy<EventDao> = lazy {
    EventDao_Impl(this)
  }

  private val _subEventDao: Lazy<SubEventDao> = lazy {
    SubEventDao_Impl(this)
  }

  private val _iapEventDao: Lazy<IapEventDao> = lazy {
    IapEventDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument is the schema version, 1; the two strings are the identity hashes for
    // this schema.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "61fe9cd8af671543846ef78388721147", "7d08c9b246db19365ae2450252ec574e") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_name` TEXT NOT NULL, `event_id` TEXT NOT NULL, `time` INTEGER NOT NULL, `cgid` TEXT NOT NULL, `optional_params` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `SubEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `order_id` TEXT NOT NULL, `renew_count` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `IapEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `order_id` TEXT NOT NULL)")
        connection.execSQL(STATS_ROOM_MASTER_TABLE_STRATEGY_HASH)
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `Event`")
        connection.execSQL("DROP TABLE IF EXISTS `SubEvent`")
        connection.execSQL("DROP TABLE IF EXISTS `IapEvent`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // There are no shadow tables or views; the names listed are the tables whose changes observers
    // can be notified about.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "Event", "SubEvent", "IapEvent")
  }

  public override fun clearAllTables() {
    // Deletes the rows of all three tables through the base class; the tables themselves remain.
    super.performClear(false, "Event", "SubEvent", "IapEvent")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // An empty list means that DAO requires no type converters.
    _typeConvertersMap.put(EventDao::class, emptyList())
    _typeConvertersMap.put(SubEventDao::class, emptyList())
    _typeConvertersMap.put(IapEventDao::class, emptyList())
    return _typeConvertersMap
  }

  /**
   * No auto-migrations exist, so both this spec set and the migration list below are always empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun eventDao(): EventDao = _eventDao.value

  public override fun subEventDao(): SubEventDao = _subEventDao.value

  public override fun iapEventDao(): IapEventDao = _iapEventDao.value
}
