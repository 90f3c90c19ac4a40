package info.myapp.allemailaccess.attachments

import info.myapp.allemailaccess.adapter.emailprovider.Attachment

/** The actions of an attachment row and its menu. */
interface AttachmentClickListener {
    fun onOpenClick(attachment: Attachment)
    fun onRenameClick(attachment: Attachment)
    fun onShareClick(attachment: Attachment)
    fun onDeleteClick(attachment: Attachment)
}
