/*
 * Receives each list of stored reminder rows, converts every element to the domain EmailReminder
 * and emits the new list to the downstream collector.
 */
package info.myapp.allemailaccess.reminder.data.local

import info.myapp.allemailaccess.reminder.data.local.model.EmailReminderImpl
import info.myapp.allemailaccess.reminder.domain.model.EmailReminder
import kotlinx.coroutines.flow.FlowCollector

class RemindersRepositoryImplGetAllRemindersMapCollector<T>(@JvmField
    public val `$downstream`: FlowCollector<List<EmailReminder>>) : FlowCollector<T> {
  public override suspend fun emit(value: T) {
    `$downstream`.`emit`((value as List<EmailReminderImpl>).`map` {
      `it`.toEmailReminder()
    })
  }
}
