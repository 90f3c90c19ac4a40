/*
 * Acts as a provider whose data operations all return null or zero. Its only working path is call,
 * which compares the caller's process id with this provider's own. The provider's pid is read once
 * at construction, and call returns a Bundle holding a single isMainProcess boolean.
 */
package com.calldorado.providers

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Process

class CdoContentProvider: ContentProvider() {

    /**
     * The pid is kept as a string so it compares directly with call's arg, and it is null if
     * reading it throws.
     */
    private val processId = try {
        Process.myPid().toString()
    }
    catch (e: Exception) {
        null
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // The caller passes its process id; a match (or a missing id) means the main process
        val isMainProcess = processId == arg || arg == null || processId == null
        val bundle = Bundle()
        bundle.putBoolean("isMainProcess", isMainProcess)

        return bundle
    }
}
