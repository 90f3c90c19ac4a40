/*
 * Passes a MediaFile deletion to the injected IAttachmentManager without adding any logic.
 */
package info.myapp.allemailaccess.attachments

import com.daltano.storage.media.MediaFile

class DeleteAttachmentUseCase(private val attachmentManager: IAttachmentManager) {
    fun deleteAttachment(file: MediaFile) {
        attachmentManager.deleteAttachment(file)
    }
}
