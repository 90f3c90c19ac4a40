/*
 * List item holding one string, shown as the use-template row.
 */
package info.myapp.allemailaccess.adapter.emailprovider

data class UseEmailTemplate(val data: String): ListItem
