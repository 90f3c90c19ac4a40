package info.myapp.allemailaccess.presentation.optin

import android.text.style.ClickableSpan
import android.view.View

/** A clickable part of a text that runs onClick. */
class ClickableActionSpan(private val onClick: (View) -> Unit) : ClickableSpan() {
    override fun onClick(widget: View) = onClick.invoke(widget)
}
