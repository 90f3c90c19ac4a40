/*
 * Passes the attachment manager's file list through unchanged to its callers.
 */
package info.myapp.allemailaccess.attachments

import com.daltano.storage.media.MediaFile

class GetAttachmentsUseCase(private val attachmentManager: IAttachmentManager) {
    fun getAttachments(): List<MediaFile> = attachmentManager.getAttachments()
}
