/*
 * The reason a zip decompression failed, carried by ZipDecompressionResult.Error. Nothing in the
 * project names a reason yet, so no constants are declared.
 */
package com.daltano.storage.result

enum class ZipDecompressionErrorCode
