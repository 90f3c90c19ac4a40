/*
 * Backs a ListView of strings: loadData copies a list in and redraws, each row shows one string in
 * the platform's one-line layout, and a tap passes that string to the listener from
 * onClickItemListener; with none set, taps do nothing.
 */
package info.myapp.allemailaccess.reminder.screens.add_reminder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/** The place suggestions under the search field; a tap reports the suggestion's text. */
class SuggestionListAdapter(private val context: Context) : BaseAdapter() {

    interface IOnClickSuggestion {
        fun clicked(titleSuggestion: String)
    }

    private val suggestions = mutableListOf<String>()
    private var listener: IOnClickSuggestion? = null

    fun loadData(data: List<String>) {
        suggestions.clear()
        suggestions.addAll(data)
        notifyDataSetChanged()
    }

    fun onClickItemListener(listener: IOnClickSuggestion) {
        this.listener = listener
    }

    override fun getCount(): Int = suggestions.size

    override fun getItem(position: Int): String = suggestions[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused without inflating, so the text and click listener below must be
        // set on every call to overwrite what the row showed before.
        val view = convertView
            ?: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)
        val text = getItem(position)
        view.findViewById<TextView>(android.R.id.text1).text = text
        view.setOnClickListener { listener?.clicked(text) }
        return view
    }
}
