/*
 * Tests the template screens under Robolectric, checked against the TemplateStore from Koin. They
 * cover the list opened from MainActivity's drawer entry, NewTemplateActivity as the editor for
 * adding and editing, and delete with confirmation. Rows are read from the TemplatesAdapter's
 * items, and a row view is built and bound from the adapter when a button on it must be clicked.
 * Robolectric only records started activities, so each test builds NewTemplateActivity itself from
 * the intent that MainActivity started.
 */
package info.myapp.allemailaccess.templates.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelririx.android.stats.awaitTrue
import info.myapp.allemailaccess.AppTestRunner
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.adapter.emailprovider.EmailTemplate
import info.myapp.allemailaccess.adapter.template.TemplatesAdapter
import info.myapp.allemailaccess.presentation.main.ui.MainActivity
import info.myapp.allemailaccess.templates.data.Template
import info.myapp.allemailaccess.templates.data.TemplateIcon
import info.myapp.allemailaccess.templates.data.TemplateStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.widget.EditText

/** Templates from the drawer: the list, the editor and delete. */
@RunWith(AppTestRunner::class)
class TemplatesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Looked up from Koin's global context on every access.
     */
    private val store get() = GlobalContext.get().get<TemplateStore>()

    /**
     * Starts MainActivity, lets queued main-looper work run, then taps the templates entry and
     * idles again so the list is shown.
     */
    private fun openTemplates(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.ll_email_templates).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /**
     * Only EmailTemplate items count as rows; filterIsInstance drops any other kind of item the
     * adapter holds.
     */
    private fun MainActivity.rows(): List<EmailTemplate> =
        (findViewById<RecyclerView>(R.id.template_list_view).adapter as TemplatesAdapter).items.filterIsInstance<EmailTemplate>()

    /** The row of the template titled [title], as the list's adapter builds and binds it. */
    private fun MainActivity.row(title: String): View {
        val list = findViewById<RecyclerView>(R.id.template_list_view)
        val adapter = list.adapter as TemplatesAdapter
        // indexOfFirst gives -1 when no template has that title, and that -1 is passed on
        // unchecked.
        val position = adapter.items.indexOfFirst { it is EmailTemplate && it.title == title }
        // The view type is taken from the position, so the holder gets the layout the adapter uses
        // for that item.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }

    @Test
    fun listSeedsTheTwoDefaultsOnceAndShowsTheNewestFirst() {
        val main = openTemplates()
        val ooo = app.getString(R.string.template_title_ooo)
        val sick = app.getString(R.string.template_title_sick)
        // Two templates are seeded on first open, and the sick-note one comes before the
        // out-of-office one.
        awaitTrue { main.rows().size == 2 }
        assertEquals(listOf(sick, ooo), main.rows().map { it.title })

        // Added straight to the store before a new MainActivity opens the list. Three rows means
        // the defaults were not seeded again, and the new template must come first.
        store.add(Template(title = "Newest", content = "Hello"))
        Robolectric.buildActivity(MainActivity::class.java).setup().get().apply {
            findViewById<View>(R.id.ll_email_templates).performClick()
            awaitTrue { rows().size == 3 }
            assertEquals(listOf("Newest", sick, ooo), rows().map { it.title })
        }
    }

    @Test
    fun editorAddsEditsKeepingTheIconAndCopies() {
        val main = openTemplates()
        awaitTrue { main.rows().size == 2 }

        // add: the add row opens the editor; save stores the template and closes
        main.findViewById<View>(R.id.add_template_layout).performClick()
        // The editor intent is taken from the started-activity queue and used to build
        // NewTemplateActivity here.
        val addIntent = shadowOf(main).nextStartedActivity
        val editor = Robolectric.buildActivity(NewTemplateActivity::class.java, addIntent).setup().get()
        // the insets come again each time the keyboard opens or closes: the toolbar keeps its height
        val toolbar = editor.findViewById<View>(R.id.toolbar)
        val insets = WindowInsetsCompat.Builder().build()
        ViewCompat.dispatchApplyWindowInsets(toolbar.parent as View, insets)
        val toolbarPadding = toolbar.paddingBottom
        // A second dispatch of the same insets must leave the bottom padding unchanged. The check
        // would fail if each dispatch added to what the previous one set.
        ViewCompat.dispatchApplyWindowInsets(toolbar.parent as View, insets)
        assertEquals(toolbarPadding, toolbar.paddingBottom)
        editor.findViewById<EditText>(R.id.title_edit_text).setText("Lunch")
        editor.findViewById<EditText>(R.id.content_edit_text).setText("Back at two")
        // Copy puts the content, not the title, on the clipboard.
        editor.findViewById<View>(R.id.copy_btn).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Back at two", clipboard.primaryClip!!.getItemAt(0).text.toString())
        editor.findViewById<View>(R.id.save_btn).performClick()
        // Saving must finish the editor, and the template must then be in the store.
        awaitTrue { editor.isFinishing }
        assertTrue(store.templates.value.any { it.title == "Lunch" && it.content == "Back at two" })

        // edit: a row opens the editor with its template; the icon stays
        val sick = app.getString(R.string.template_title_sick)
        // Tapping a row's templateView starts the editor with that template.
        main.row(sick).findViewById<View>(R.id.templateView).performClick()
        val editIntent: Intent = shadowOf(main).nextStartedActivity
        val edit = Robolectric.buildActivity(NewTemplateActivity::class.java, editIntent).setup().get()
        assertEquals(sick, edit.findViewById<EditText>(R.id.title_edit_text).text.toString())
        edit.findViewById<EditText>(R.id.title_edit_text).setText("Ill today")
        edit.findViewById<View>(R.id.save_btn).performClick()
        awaitTrue { edit.isFinishing }
        val edited = store.templates.value.single { it.title == "Ill today" }
        // Only the title changed, and the seeded template's SICK_NOTICE icon is kept.
        assertEquals(TemplateIcon.SICK_NOTICE, edited.icon)
        // Two defaults plus Lunch make three, so the edit replaced the template instead of adding
        // a fourth.
        assertEquals(3, store.templates.value.size)
    }

    @Test
    fun editorRefusesAnEmptyTitleOrContent() {
        // Built with no intent, so the editor starts empty.
        val editor = Robolectric.buildActivity(NewTemplateActivity::class.java).setup().get()
        editor.findViewById<EditText>(R.id.content_edit_text).setText("No title")
        // First attempt: content but an empty title.
        editor.findViewById<View>(R.id.save_btn).performClick()
        editor.findViewById<EditText>(R.id.title_edit_text).setText("No content")
        // A content of a single space must be refused as well.
        editor.findViewById<EditText>(R.id.content_edit_text).setText(" ")
        editor.findViewById<View>(R.id.save_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Neither attempt may finish the editor or store anything.
        assertFalse(editor.isFinishing)
        assertTrue(store.templates.value.isEmpty())
    }

    @Test
    fun deleteAsksFirstThenRemovesTheTemplate() {
        val main = openTemplates()
        awaitTrue { main.rows().size == 2 }
        val ooo = app.getString(R.string.template_title_ooo)
        main.row(ooo).findViewById<View>(R.id.deleteTemplate).performClick()
        // The delete button shows a confirmation first, and nothing is removed before its positive
        // button is tapped.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(2, store.templates.value.size)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitTrue { main.rows().size == 1 }
        // Only the sick-note template is left.
        assertEquals(listOf(app.getString(R.string.template_title_sick)), main.rows().map { it.title })
    }
}
