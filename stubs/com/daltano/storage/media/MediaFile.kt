/*
 * Stand-in for com.daltano.storage.media.MediaFile (a storage library that is not served): a small
 * working file-backed class over a file:// Uri with the name, extension, MIME type, size and date
 * of the file.
 */
package com.daltano.storage.media

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import java.io.File

class MediaFile(val context: Context, val uri: Uri) {
    private val file: File = File(requireNotNull(uri.path) { "not a file uri: $uri" })

    /** The file name with its extension. */
    val fullName: String
        get() = file.name

    /** The file name without its extension. */
    val baseName: String
        get() = file.nameWithoutExtension

    val extension: String
        get() = file.extension

    val mimeType: String?
        get() = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())

    /** Size in bytes. */
    val length: Long
        get() = file.length()

    /** Last change, in milliseconds since the epoch. */
    val lastModified: Long
        get() = file.lastModified()

    fun exists(): Boolean = file.isFile

    fun toRawFile(): File = file
}
