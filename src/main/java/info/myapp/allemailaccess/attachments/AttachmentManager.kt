/*
 * Keeps downloaded attachments as plain files in one app-owned folder and exposes them as
 * MediaFile objects for listing, renaming and deleting. The folder is chosen lazily on first use:
 * the app's external downloads directory, or internal storage when that is unavailable. Rename and
 * delete both join that folder with file.fullName, so they only act on entries directly inside it. A
 * failed rename, or one onto a name that is taken, throws, while delete only logs.
 */
package info.myapp.allemailaccess.attachments

import android.content.Context
import android.net.Uri
import android.os.Environment
import com.daltano.storage.media.MediaFile
import com.pelririx.logging.sdk.ALog
import java.io.File

class AttachmentManager(private val context: Context): IAttachmentManager {

    /**
     * Resolved once on first access and reused by every method, so the storage choice is fixed for
     * the lifetime of this instance.
     */
    private val appDirectory: File by lazy {
        createAppDirectory()
    }

    private fun createAppDirectory(): File {
        // App-specific downloads directory, falling back to internal storage when external storage is unavailable
        val downloadsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            ?: run {
                ALog.e(TAG, "External files directory is null")
                return File(context.filesDir, "downloads/AllEmailAccess").apply {
                    mkdirs()
                    ALog.d(TAG, "Fallback to internal storage: $absolutePath")
                }
            }

        val appDir = File(downloadsDir, "AllEmailAccess")
        // mkdirs returns false when the folder already exists, so created being false is not an
        // error; the exists value in the next log tells the two cases apart.
        val created = appDir.mkdirs()
        ALog.d(TAG, "App downloads dir: ${appDir.absolutePath}")
        ALog.d(TAG, "Directory created/exists: $created, exists: ${appDir.exists()}")
        return appDir
    }

    private fun listAppAttachments(): List<MediaFile> {
        ALog.d(TAG, "Getting app-specific attachments from: ${appDirectory.absolutePath}")

        ALog.d(TAG, "Directory exists: ${appDirectory.exists()}")

        if (!appDirectory.exists()) {
            ALog.w(TAG, "App downloads directory doesn't exist")
            return emptyList()
        }

        // listFiles returns null when the path is not a readable directory, which yields an empty
        // list below; subfolders are skipped and the scan is not recursive.
        val files = appDirectory.listFiles()
        ALog.d(TAG, "Found ${files?.size ?: 0} files in app downloads directory")

        return files?.mapNotNull { file ->
            if (file.isFile) {
                try {
                    ALog.d(TAG, "Processing file: ${file.name}")
                    MediaFile(context, Uri.fromFile(file))
                } catch (e: Exception) {
                    ALog.e(TAG, "Error creating MediaFile for ${file.name}", e).log()
                    null
                }
            } else null
        } ?: emptyList()
    }

    override fun getAttachments(): List<MediaFile> {
        return listAppAttachments()
    }
    override fun renameAttachment(
        file: MediaFile,
        newFileName: String
    ) {
        if (newFileName.isNotBlank()) {
            // An extension is appended only when the typed name has no dot and file.extension is
            // non-blank: "report" with "pdf" gives "report.pdf", while "report.v2" is kept as
            // typed.
            val finalName = if (!newFileName.contains(".") && file.extension?.isNotBlank() == true) {
                "$newFileName.${file.extension}"
            } else {
                newFileName
            }

            ALog.d(TAG, "File extension: $finalName")
            ALog.d(TAG, "Renaming file ${file.fullName} to $newFileName in app storage")

            // A null file.fullName ends the call silently, without renaming or throwing.
            val originalFile = File(appDirectory, file.fullName ?: return)
            val newFile = File(appDirectory, finalName)

            ALog.d(TAG, "Original file exists: ${originalFile.exists()}")
            ALog.d(TAG, "Original file path: ${originalFile.absolutePath}")

            if (newFile.exists()) {
                throw UnsupportedOperationException("File already exists in app storage: $finalName")
            }
            if (originalFile.exists()) {
                val result = originalFile.renameTo(newFile)
                ALog.d(TAG, "Rename success: $result")
                if (!result) {
                    throw UnsupportedOperationException("Failed to rename file in app storage")
                }
            } else {
                throw UnsupportedOperationException("File not found in app storage: ${file.fullName}")
            }
        }
    }

    override fun deleteAttachment(file: MediaFile) {
        // Unlike rename, a missing name, a missing file or a failed delete never throws, so the
        // caller cannot tell from here whether anything was removed.
        val targetFile = File(appDirectory, file.fullName ?: return)

        if (!targetFile.exists()) {
            ALog.w(TAG, "File to delete not found in app storage: ${file.fullName}")
            return
        }

        val result = targetFile.delete()
        ALog.d(TAG, "Deleted file from app storage: $result")
        if (!result) {
            ALog.e(TAG, "Failed to delete file from app storage")
        }
    }

    companion object {
        private const val TAG = "AttachmentManager"
    }
}
