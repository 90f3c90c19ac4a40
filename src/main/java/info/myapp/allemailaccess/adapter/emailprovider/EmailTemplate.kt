/*
 * Saved email template list item; id defaults to 0 and icon to DEFAULT.
 */
package info.myapp.allemailaccess.adapter.emailprovider

import java.io.Serializable

data class EmailTemplate(val id: Int = 0 , val title: String, val content: String, val icon: EmailTemplateIcon = EmailTemplateIcon.DEFAULT):
    ListItem, Serializable
