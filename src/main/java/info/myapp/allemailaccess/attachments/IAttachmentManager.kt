/*
 * Storage contract over MediaFile for listing, renaming, and deleting attachments.
 */
package info.myapp.allemailaccess.attachments

import com.daltano.storage.media.MediaFile

interface IAttachmentManager {
    fun getAttachments(): List<MediaFile>
    fun renameAttachment(file: MediaFile, newName: String)
    fun deleteAttachment(file: MediaFile)
}
