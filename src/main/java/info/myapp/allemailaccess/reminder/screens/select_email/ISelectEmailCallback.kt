/*
 * Delivers the selected EmailProvider to whatever implements this callback.
 */
package info.myapp.allemailaccess.reminder.screens.select_email

import info.myapp.allemailaccess.utilities.EmailProvider

interface ISelectEmailCallback {
    fun selected(emailProvider: EmailProvider)
}
