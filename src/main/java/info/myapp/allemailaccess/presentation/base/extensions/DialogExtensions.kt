/*
 * Shows a string as compact HTML in a TextView, first turning each newline into a break tag so
 * line breaks survive HTML parsing.
 */
package info.myapp.allemailaccess.presentation.base.extensions

import android.text.Html
import android.widget.TextView
import kotlin.text.Regex

inline fun TextView.setHtmlText(
    input: String
) {
    val fixHtml = Regex("\n").replace(input, "<br></br>")
    val result = Html.fromHtml(fixHtml, Html.FROM_HTML_MODE_COMPACT)
    setText(result)
}
