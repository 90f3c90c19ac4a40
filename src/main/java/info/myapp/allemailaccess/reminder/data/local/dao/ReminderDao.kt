/*
 * Room query declarations for the reminder table; ReminderDao_Impl carries them out.
 */
package info.myapp.allemailaccess.reminder.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import info.myapp.allemailaccess.reminder.data.local.model.EmailReminderImpl
import kotlinx.coroutines.flow.Flow

/** The reminder table; ReminderDao_Impl holds the SQL. */
@Dao
interface ReminderDao {
    @Query("SELECT * FROM reminder")
    fun getAllReminders(): Flow<List<EmailReminderImpl>>

    /**
     * The return type is non-null, so a missing id throws rather than giving null.
     */
    @Query("SELECT * FROM reminder WHERE id = :id")
    fun getReminderById(id: Int): EmailReminderImpl

    /**
     * REPLACE overwrites the row with the same id; id 0 makes a new row, and the new row id is
     * returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(reminder: EmailReminderImpl): Long

    @Query("DELETE FROM reminder WHERE id = :id")
    fun deleteById(id: Int)
}
