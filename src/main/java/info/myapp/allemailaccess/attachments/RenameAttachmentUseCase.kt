/*
 * Passes the file and new name to IAttachmentManager unchanged; the view model rejects blank names
 * earlier.
 */
package info.myapp.allemailaccess.attachments

import com.daltano.storage.media.MediaFile

class RenameAttachmentUseCase(private val attachmentManager: IAttachmentManager) {
    fun renameAttachment(file: MediaFile, newName: String) {
        attachmentManager.renameAttachment(file, newName)
    }
}
