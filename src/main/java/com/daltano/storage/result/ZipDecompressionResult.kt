/*
 * Models zip decompression progress as a closed set of states: validation, repeated progress
 * snapshots, an error with a code, and a final summary.
 */
package com.daltano.storage.result

import androidx.documentfile.provider.DocumentFile

sealed class ZipDecompressionResult {
    data object Validating : ZipDecompressionResult()

    data class Decompressing(
        val bytesDecompressed: Long,
        val writeSpeed: Int,
        val fileCount: Int
    ) : ZipDecompressionResult()

    data class Error(
        val errorCode: ZipDecompressionErrorCode,
        val message: String? = null
    ) : ZipDecompressionResult()

    /**
     * Generic so the summary carries back whatever zip reference type the caller used.
     */
    data class Completed<T>(
        val zipFile: T,
        val targetFolder: DocumentFile,
        val bytesDecompressed: Long,
        val skippedDecompressedBytes: Long,
        val totalFilesDecompressed: Int,
        val decompressionRate: Float
    ) : ZipDecompressionResult()
}
