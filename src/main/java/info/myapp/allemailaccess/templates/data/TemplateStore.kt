/*
 * The templates, kept as JSON in the preferences "templates" (key "templates") and published as a
 * StateFlow in the order they were added. New templates get the next free id.
 */
package info.myapp.allemailaccess.templates.data

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class TemplateStore(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()
    /**
     * Filled once, at construction, from the stored JSON; after that only save changes it, so
     * edits to the preferences file made elsewhere are not picked up.
     */
    private val state = MutableStateFlow(load())

    val templates: StateFlow<List<Template>> = state

    @Synchronized
    fun add(template: Template): Int {
        // A zero id gets one more than the highest stored id, e.g. ids 1 and 4 give 5, and an
        // empty store gives 1. A non-zero id replaces any template with that id and moves it to
        // the end.
        val id = if (template.id == 0) (state.value.maxOfOrNull { it.id } ?: 0) + 1 else template.id
        save(state.value.filter { it.id != id } + template.copy(id = id))
        return id
    }

    @Synchronized
    fun update(template: Template) {
        save(state.value.map { if (it.id == template.id) template else it })
    }

    @Synchronized
    fun delete(id: Int) {
        save(state.value.filter { it.id != id })
    }

    private fun load(): List<Template> {
        // A missing entry or JSON that fails to parse gives an empty list, which the next save
        // then writes over the stored text.
        val json = prefs.getString(KEY_TEMPLATES, null) ?: return emptyList()
        return try {
            gson.fromJson<List<Template>>(json, object : TypeToken<List<Template>>() {}.type) ?: emptyList()
        } catch (e: RuntimeException) {
            emptyList()
        }
    }

    private fun save(templates: List<Template>) {
        prefs.edit().putString(KEY_TEMPLATES, gson.toJson(templates)).apply()
        state.value = templates
    }

    private companion object {
        const val PREFS_NAME = "templates"
        const val KEY_TEMPLATES = "templates"
    }
}
