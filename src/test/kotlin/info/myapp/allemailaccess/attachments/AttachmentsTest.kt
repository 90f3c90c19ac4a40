/*
 * Exercises the attachments screen, opened from the main activity's drawer entry, against real
 * files in the app's external Downloads/AllEmailAccess folder. It covers the list or its empty
 * state, opening and sharing through the FileProvider, renaming without overwriting, and deleting
 * with undo. The helpers write files, open the screen, bind a row straight through the adapter,
 * and drive a row's popup menu and the confirming dialog. Results appear asynchronously, so each
 * check polls with awaitTrue before reading the adapter or the disk.
 */
package info.myapp.allemailaccess.attachments

import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.pelririx.android.stats.awaitTrue
import info.myapp.allemailaccess.AppTestRunner
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.adapter.emailprovider.Attachment
import info.myapp.allemailaccess.presentation.main.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Attachments from the drawer: the files of the app's attachments folder and their actions. */
@RunWith(AppTestRunner::class)
class AttachmentsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val folder get() = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "AllEmailAccess")

    /**
     * The folder is created first, so the first file of a test can be written. The text defaults
     * to the name, so each file's content differs.
     */
    private fun file(name: String, text: String = name) = File(folder.apply { mkdirs() }, name).apply { writeText(text) }

    private fun openAttachments(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.ll_attachments).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    private val MainActivity.list get() = findViewById<RecyclerView>(R.id.attachments_list)
    /**
     * Only Attachment items count, because the adapter may hold items of other types. The names
     * are sorted, so the order in which files load does not matter.
     */
    private fun MainActivity.names(): List<String> =
        (list.adapter as AttachmentsAdapter).items.filterIsInstance<Attachment>().map { it.fullName }.sorted()

    /** The row of [name], as the list's adapter builds and binds it. */
    private fun MainActivity.row(name: String): View {
        val adapter = list.adapter as AttachmentsAdapter
        // The name must already be in the list, since the position found here is handed straight
        // to the adapter.
        val position = adapter.items.indexOfFirst { it is Attachment && it.fullName == name }
        // A fresh holder is created and bound instead of looking for an attached one, so the row
        // works without a layout pass and its clicks reach the listeners that binding sets.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }

    /** Opens the row's menu and taps one of its actions. */
    private fun MainActivity.menu(name: String, action: Int) {
        row(name).findViewById<View>(R.id.attachment_menu).performClick()
        // The action id is a view inside the most recent popup window, which is the menu just
        // opened by the row.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(action).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Confirms the latest AlertDialog. Both the rename dialog and the delete dialog are accepted
     * this way.
     */
    private fun positive() =
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun listsTheFolderOrTheEmptyState() {
        val empty = openAttachments()
        // The empty state appears only after loading finishes, so it is polled rather than read
        // once.
        awaitTrue { empty.findViewById<View>(R.id.attachment_empty_tv).visibility == View.VISIBLE }
        assertEquals(View.GONE, empty.list.visibility)

        file("report.pdf")
        file("photo.png")
        val main = openAttachments()
        awaitTrue { main.names().size == 2 }
        // Sorting puts photo.png before report.pdf, whatever order the folder listed them in.
        assertEquals(listOf("photo.png", "report.pdf"), main.names())
        assertEquals(View.GONE, main.findViewById<View>(R.id.attachment_empty_tv).visibility)
    }

    @Test
    fun opensSharesAndRenamesWithoutOverwriting() {
        file("report.pdf", "report")
        file("notes.pdf", "notes")
        val main = openAttachments()
        awaitTrue { main.names().size == 2 }

        main.row("report.pdf").performClick()
        val view = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The file is handed out as a FileProvider content URI, not as a file path, and its type
        // is derived from the .pdf extension.
        assertEquals("content://info.myapp.allemailaccess.fileprovider/attachments/report.pdf", view.data.toString())
        assertEquals("application/pdf", view.type)

        main.menu("report.pdf", R.id.action_share)
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the SEND intent in EXTRA_INTENT. Its stream must be the same URI that
        // the view intent used.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(view.data, send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java))

        // renaming onto an existing name keeps both files; a free name renames
        main.menu("report.pdf", R.id.action_edit)
        fun renameTo(name: String) {
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // Finds the first EditText anywhere in the dialog by a depth-first walk of its view
            // tree.
            fun edit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
            edit(dialog.window!!.decorView)!!.setText(name)
            positive()
        }
        // The new name is given without its extension, so "notes" means notes.pdf. That file
        // already exists, so the rename is refused with a toast and both files keep their
        // contents.
        renameTo("notes")
        awaitTrue { ShadowToast.getTextOfLatestToast() == "Can't rename this file" }
        assertEquals(listOf("notes.pdf", "report.pdf"), main.names())
        assertEquals("notes", File(folder, "notes.pdf").readText())
        assertEquals("report", File(folder, "report.pdf").readText())

        main.menu("report.pdf", R.id.action_edit)
        // "summary" is free, so report.pdf becomes summary.pdf. The .pdf extension is kept and the
        // content is still "report".
        renameTo("summary")
        awaitTrue { main.names() == listOf("notes.pdf", "summary.pdf") }
        assertEquals("report", File(folder, "summary.pdf").readText())
    }

    @Test
    fun deleteFromTheMenuCanBeUndoneAndRemovesTheFileAfterTheUndoWindow() {
        file("report.pdf")
        val main = openAttachments()
        awaitTrue { main.names().size == 1 }

        main.menu("report.pdf", R.id.action_delete)
        positive()
        awaitTrue { main.names().isEmpty() }
        // The row disappears at once, but the file stays on disk while the undo is still possible.
        assertTrue(File(folder, "report.pdf").exists())
        // The snackbar's action is the undo, and it brings the row back.
        main.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        awaitTrue { main.names() == listOf("report.pdf") }

        main.menu("report.pdf", R.id.action_delete)
        positive()
        awaitTrue { main.names().isEmpty() }
        // Advancing the main looper by six seconds runs past the undo window, so the deferred
        // removal of the file can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        awaitTrue { !File(folder, "report.pdf").exists() }
        assertFalse(File(folder, "report.pdf").exists())
    }
}
