/*
 * Callbacks for opening or deleting a template chosen from a list.
 */
package info.myapp.allemailaccess.adapter.template

import info.myapp.allemailaccess.adapter.emailprovider.EmailTemplate

interface TemplateClickListener {
    fun onItemClicked(template: EmailTemplate)
    fun onItemDeleted(template: EmailTemplate)
}
