/*
 * A Flow that turns stored reminder lists into domain reminder lists. Collecting it collects the
 * source flow through a converting collector, so nothing runs until collect is called.
 */
package info.myapp.allemailaccess.reminder.data.local

import info.myapp.allemailaccess.reminder.data.local.model.EmailReminderImpl
import info.myapp.allemailaccess.reminder.domain.model.EmailReminder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RemindersRepositoryImplGetAllRemindersMap(@JvmField
    public val `$this_unsafeTransform`: Flow<List<EmailReminderImpl>>) : Flow<List<EmailReminder>> {
  public override suspend fun collect(collector: FlowCollector<List<EmailReminder>>) {
    `$this_unsafeTransform`.collect(RemindersRepositoryImplGetAllRemindersMapCollector(collector))
  }
}
