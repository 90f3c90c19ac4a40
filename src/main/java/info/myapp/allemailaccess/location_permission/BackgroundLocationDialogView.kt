/*
 * Builds the body of the background-location prompt by inflating its own layout into this
 * FrameLayout, keeping the title, description and button views, and filling the description with a
 * version-dependent string that embeds the app name. Button taps reach the owner only through the
 * two callback properties, whose setters attach the click listeners.
 */
package info.myapp.allemailaccess.location_permission

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.presentation.base.extensions.setHtmlText

class BackgroundLocationDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyle: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * The ::noopCancel default goes straight to the backing field without running the setter, so
     * the cancel button has no listener until a value is assigned. This also keeps the setter from
     * touching cancelButton before init has set it.
     */
    var onCancelClicked: (() -> Unit)? = ::noopCancel
        set(value) {
            cancelButton.setOnClickListener { invokeCancelClick(value, it) }
            field = value
        }

    var onSettingsClicked: (() -> Unit)? = ::noopSettings
        set(value) {
            settingsButton.setOnClickListener { invokeSettingsClick(value, it) }
            field = value
        }

    private val titleView: TextView
    private val descriptionView: TextView
    private val settingsButton: TextView
    private val cancelButton: TextView

    init {
        val view = inflate(
            context,
            R.layout.view_background_location_onboarding, this
        )

        titleView = view.findViewById(R.id.title)
        descriptionView = view.findViewById(R.id.description)
        settingsButton = view.findViewById(R.id.settings_button)
        cancelButton = view.findViewById(R.id.cancel_button)

        val appName = context.getString(R.string.app_name)
        // Android 12 (S) and later get the _s variant of the rationale text; both variants take
        // the app name as their format argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            descriptionView.setHtmlText(
                context.getString(
                    R.string.background_location_rationale_description_s,
                    appName
                )
            )
        } else {
            descriptionView.setHtmlText(
                context.getString(
                    R.string.background_location_rationale_description,
                    appName
                )
            )
        }
    }

    private fun noopSettings() {}
    private fun invokeCancelClick(function: (() -> Unit)?, view: View) {
        function?.invoke()
    }

    private fun noopCancel() {}
    private fun invokeSettingsClick(function: (() -> Unit)?, view: View) {
        function?.invoke()
    }
}
