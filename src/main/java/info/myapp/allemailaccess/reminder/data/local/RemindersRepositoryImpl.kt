/*
 * Maps between the domain EmailReminder and the stored EmailReminderImpl row, passing each call
 * straight to ReminderDao with no caching or threading of its own.
 */
package info.myapp.allemailaccess.reminder.data.local

import info.myapp.allemailaccess.reminder.data.local.dao.ReminderDao
import info.myapp.allemailaccess.reminder.data.local.model.toEmailReminderImpl
import info.myapp.allemailaccess.reminder.domain.model.EmailReminder
import kotlinx.coroutines.flow.Flow

class RemindersRepositoryImpl(private val reminderDao: ReminderDao) {

    /**
     * The DAO flow emits a new list whenever the reminder table changes;
     * RemindersRepositoryImplGetAllRemindersMap gets that flow as it stands.
     */
    fun getAllReminders(): Flow<List<EmailReminder>> =
        RemindersRepositoryImplGetAllRemindersMap(reminderDao.getAllReminders())

    /**
     * Throws when no row has this id, because the DAO read raises an error on an empty result.
     */
    fun getReminder(id: Int): EmailReminder = reminderDao.getReminderById(id).toEmailReminder()

    /** Returns the id of the stored row (a new one when reminder.id is 0). */
    fun addReminder(reminder: EmailReminder): Long = reminderDao.insert(reminder.toEmailReminderImpl())

    /**
     * Only reminder.id is used; an id with no row deletes nothing and does not fail.
     */
    fun deleteReminder(reminder: EmailReminder) = reminderDao.deleteById(reminder.id)
}
