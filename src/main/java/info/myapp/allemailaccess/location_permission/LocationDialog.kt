/*
 * Generic titleless location-permission dialog that forwards its constructor text and callbacks
 * into a LocationDialogView. The fragment passes its own onNegativeClick and onPositiveClick to
 * the view, so a button tap dismisses first and then runs the matching callback. A null button
 * text hides that button in the view. Cancelling by back press or outside touch is treated as the
 * negative action.
 */
package info.myapp.allemailaccess.location_permission

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import info.myapp.allemailaccess.R

class LocationDialog(
    private val title: CharSequence = "",
    private val description: CharSequence = "",
    private val negativeButtonText: CharSequence? = null,
    private val positiveButtonText: CharSequence? = null,
    private val onNegativeButtonClicked: (() -> Unit)? = null,
    private val onPositiveButtonClicked: (() -> Unit)? = null
) : DialogFragment() {

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs the same negative callback a negative-button tap would, so callers see one outcome
        // for both ways of declining.
        onNegativeButtonClicked?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.onboarding_pop_up_dialog)
        // A dialog that the system recreates (no-argument constructor) has lost its text and
        // callbacks, so it closes at once.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_location_onboarding, container, false)
        view.findViewById<LocationDialogView>(R.id.dialog).apply {
            title = this@LocationDialog.title
            description = this@LocationDialog.description
            negativeButtonText = this@LocationDialog.negativeButtonText
            onNegativeButtonClicked = this@LocationDialog::onNegativeClick
            positiveButtonText = this@LocationDialog.positiveButtonText
            onPositiveButtonClicked = this@LocationDialog::onPositiveClick
        }

        return view
    }

    private fun onNegativeClick() {
        // Dismiss is requested before the callback, the reverse of the order
        // BackgroundLocationDialog uses.
        dismiss()
        onNegativeButtonClicked?.invoke()
    }

    private fun onPositiveClick() {
        dismiss()
        onPositiveButtonClicked?.invoke()
    }
}
