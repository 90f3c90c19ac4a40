/*
 * Room database at schema version 2 with two tables, reminders and calendar events; each table is
 * reached through its abstract DAO getter, whose implementation Room supplies, and DATABASE_NAME
 * names the database.
 */
package info.myapp.allemailaccess.reminder.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import info.myapp.allemailaccess.calendar.data.db.EventDAO
import info.myapp.allemailaccess.calendar.data.model.CalendarEvents
import info.myapp.allemailaccess.reminder.data.local.dao.ReminderDao
import info.myapp.allemailaccess.reminder.data.local.model.EmailReminderImpl

/** The app's database (RemindersDatabase_Impl): reminders and calendar events. */
@Database(entities = [EmailReminderImpl::class, CalendarEvents::class], version = 2)
abstract class RemindersDatabase : RoomDatabase() {
    /**
     * Gives the ReminderDao for the reminder table that RemindersRepositoryImpl works on.
     */
    abstract fun reminderDao(): ReminderDao
    abstract fun eventsDao(): EventDAO

    companion object {
        const val DATABASE_NAME = "reminders_database"
    }
}
