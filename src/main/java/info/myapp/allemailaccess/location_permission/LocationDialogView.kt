/*
 * Reusable body for location prompts: it inflates its layout into this FrameLayout and exposes
 * title, description, button labels and button callbacks as properties whose setters push values
 * straight into the child views. Setting either button label also re-checks the combined label
 * length to decide whether the buttons sit side by side or stack. The property defaults bypass the
 * setters, so the views show the layout's own content until the owner assigns values.
 */
package info.myapp.allemailaccess.location_permission

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.presentation.base.extensions.setHtmlText

class LocationDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyle: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    var title: CharSequence = ""
        set(value) {
            titleView.text = value
            field = value
        }

    var description: CharSequence = ""
        set(value) {
            // toString() keeps only the characters, so any spans on the CharSequence are dropped
            // before the text is handed to setHtmlText.
            descriptionView.setHtmlText(value.toString())
            field = value
        }

    var negativeButtonText: CharSequence? = null
        set(value) {
            // A null label hides the button with GONE so it takes no space; a non-null label shows
            // the button, even when it is empty.
            if (value != null) {
                negativeButton.text = value
                negativeButton.visibility = View.VISIBLE
            } else {
                negativeButton.visibility = View.GONE
            }

            field = value

            // This runs after the field is stored because updateButtonWidths reads both label
            // properties.
            updateButtonWidths()
        }

    var onNegativeButtonClicked: (() -> Unit)? = null
        set(value) {
            // The listener captures the callback as it was passed; if that callback is null, taps
            // do nothing.
            negativeButton.setOnClickListener { invokeNegativeClick(value, it) }
            field = value
        }

    var positiveButtonText: CharSequence? = null
        set(value) {
            if (value != null) {
                positiveButton.text = value
                positiveButton.visibility = View.VISIBLE
            } else {
                positiveButton.visibility = View.GONE
            }

            field = value

            updateButtonWidths()
        }

    var onPositiveButtonClicked: (() -> Unit)? = null
        set(value) {
            positiveButton.setOnClickListener { invokePositiveClick(value, it) }
            field = value
        }

    private val titleView: TextView
    private val descriptionView: TextView
    private val positiveButton: TextView
    private val negativeButton: TextView
    private val buttonsContainer: LinearLayout

    init {
        val view = inflate(context, R.layout.view_location_onboarding, this)

        titleView = view.findViewById(R.id.title)
        descriptionView = view.findViewById(R.id.description)
        // The positive button is the layout's settings_button and the negative one its
        // cancel_button.
        positiveButton = view.findViewById(R.id.settings_button)
        negativeButton = view.findViewById(R.id.cancel_button)
        buttonsContainer = view.findViewById(R.id.buttons_container)
    }

    private fun invokeNegativeClick(function: (() -> Unit)?, view: View) {
        function?.invoke()
    }
    private fun invokePositiveClick(function: (() -> Unit)?, view: View) {
        function?.invoke()
    }

    // Stacks the buttons vertically at full width when their labels are too long to sit side by side.
    private fun updateButtonWidths() {
        // Null labels count as zero. For example, labels of 13 and 12 characters sum to 25 and
        // stack, while 13 and 7 sum to 20 and keep the layout's arrangement.
        if ((positiveButtonText?.length ?: 0) + (negativeButtonText?.length ?: 0) >= 25) {
            buttonsContainer.orientation = LinearLayout.VERTICAL
            // Reassigning layoutParams makes the change take effect with a new layout pass;
            // mutating the object alone would not request one.
            buttonsContainer.layoutParams = buttonsContainer.layoutParams.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            positiveButton.layoutParams = positiveButton.layoutParams.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            negativeButton.layoutParams = negativeButton.layoutParams.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }
}
