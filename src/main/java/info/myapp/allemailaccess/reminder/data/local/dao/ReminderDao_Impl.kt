/*
 * Stores, reads and deletes rows of the reminder table for EmailReminderImpl values over a
 * RoomDatabase, written by hand in the form of EventDAO_Impl: writes and single reads run through
 * performBlocking, the list query is a Flow built with createFlow that runs again whenever the
 * reminder table changes.
 */
package info.myapp.allemailaccess.reminder.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import info.myapp.allemailaccess.reminder.data.local.model.EmailReminderImpl

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * The insert adapter is built once in init and reused for every insert; every method runs against
 * the __db passed in.
 */
public class ReminderDao_Impl(
  __db: RoomDatabase,
) : ReminderDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfEmailReminderImpl: EntityInsertAdapter<EmailReminderImpl>
  init {
    this.__db = __db
    this.__insertAdapterOfEmailReminderImpl = object : EntityInsertAdapter<EmailReminderImpl>() {
      // nullif(?, 0) stores an id of 0 as NULL, so a new reminder gets the next id.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `reminder` (`id`,`title`,`content`,`location_title`,`latitude`,`longitude`,`email_title`,`email_url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      // Indexes 1 to 8 follow the column list in createQuery, so a change to one must be made in
      // the other; nullable fields go through helpers that bind NULL for null.
      protected override fun bind(statement: SQLiteStatement, entity: EmailReminderImpl) {
        // Example: id 5 replaces row 5 through INSERT OR REPLACE, while id 0 becomes NULL and
        // SQLite picks the next id.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.title)
        bindNullableText(statement, 3, entity.content)
        statement.bindText(4, entity.locationTitle)
        bindNullableDouble(statement, 5, entity.latitude)
        bindNullableDouble(statement, 6, entity.longitude)
        bindNullableText(statement, 7, entity.emailTitle)
        bindNullableText(statement, 8, entity.emailUrl)
      }
    }
  }

  public override fun getAllReminders(): Flow<List<EmailReminderImpl>> {
    val _sql: String = "SELECT * FROM reminder"
    // false means no transaction; the block runs again each time Room reports a change to the
    // "reminder" table, and each run emits a new list.
    return createFlow(__db, false, arrayOf("reminder")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The statement is closed in finally, so a read error cannot leave it open.
      try {
        val _result: MutableList<EmailReminderImpl> = mutableListOf()
        while (_stmt.step()) {
          _result.add(readReminder(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * true marks the read as read-only and false means no transaction; the calling thread blocks
   * until the row has been read.
   */
  public override fun getReminderById(id: Int): EmailReminderImpl = performBlocking(__db, true,
      false) { _connection ->
    val _sql: String = "SELECT * FROM reminder WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindLong(1, id.toLong())
      if (_stmt.step()) {
        readReminder(_stmt)
      } else {
        // error() throws IllegalStateException with this message when the id has no row.
        error("The query result was empty, but expected a single row to return a NON-NULL object of type 'EmailReminderImpl'.")
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * A write inside a transaction; insertAndReturnId gives the row id of the stored row, for
   * example the new id when the reminder's id was 0.
   */
  public override fun insert(reminder: EmailReminderImpl): Long = performBlocking(__db, false,
      true) { _connection ->
    __insertAdapterOfEmailReminderImpl.insertAndReturnId(_connection, reminder)
  }

  /**
   * Deleting an id with no row changes nothing and raises no error.
   */
  public override fun deleteById(id: Int): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM reminder WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindLong(1, id.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Columns are looked up by name, so the column order of SELECT * does not matter, and a missing
   * column throws; the Long id is narrowed with toInt.
   */
  private fun readReminder(_stmt: SQLiteStatement): EmailReminderImpl = EmailReminderImpl(
      _stmt.getLong(getColumnIndexOrThrow(_stmt, "id")).toInt(),
      _stmt.getText(getColumnIndexOrThrow(_stmt, "title")),
      getNullableText(_stmt, getColumnIndexOrThrow(_stmt, "content")),
      _stmt.getText(getColumnIndexOrThrow(_stmt, "location_title")),
      getNullableDouble(_stmt, getColumnIndexOrThrow(_stmt, "latitude")),
      getNullableDouble(_stmt, getColumnIndexOrThrow(_stmt, "longitude")),
      getNullableText(_stmt, getColumnIndexOrThrow(_stmt, "email_title")),
      getNullableText(_stmt, getColumnIndexOrThrow(_stmt, "email_url")))

  public companion object {
    // Returns an empty list because every column maps to plain text, real or integer values and
    // needs no type converter.
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    // Binds SQL NULL for a null value, because bindText and bindDouble take only non-null values.
    private fun bindNullableText(statement: SQLiteStatement, index: Int, value: String?) {
      if (value == null) statement.bindNull(index) else statement.bindText(index, value)
    }

    private fun bindNullableDouble(statement: SQLiteStatement, index: Int, value: Double?) {
      if (value == null) statement.bindNull(index) else statement.bindDouble(index, value)
    }

    // Reads SQL NULL back as a Kotlin null; the non-null title and location_title are read
    // directly with getText.
    private fun getNullableText(statement: SQLiteStatement, index: Int): String? =
        if (statement.isNull(index)) null else statement.getText(index)

    private fun getNullableDouble(statement: SQLiteStatement, index: Int): Double? =
        if (statement.isNull(index)) null else statement.getDouble(index)
  }
}
