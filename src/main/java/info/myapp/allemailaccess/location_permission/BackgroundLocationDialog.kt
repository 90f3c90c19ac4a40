/*
 * Shows the background-location onboarding layout as a titleless dialog and hands its two buttons
 * to caller-supplied callbacks. The embedded BackgroundLocationDialogView receives this fragment's
 * wrapper methods, so a button tap runs its callback and then dismisses. Cancelling by back press
 * or outside touch reaches onCancel instead and runs only the cancel callback.
 */
package info.myapp.allemailaccess.location_permission

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import info.myapp.allemailaccess.R

class BackgroundLocationDialog(
    private val onCancelClicked: (() -> Unit)? = null,
    private val onSettingsClicked: () -> Unit = {}
) : DialogFragment() {

    /**
     * The cancel callback is optional, so a cancel with none supplied only closes the dialog.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancelClicked?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.onboarding_pop_up_dialog)
        // A dialog that the system recreates (no-argument constructor) has lost its callbacks, so
        // it closes at once.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_background_location_onboarding, container, false)
        view.findViewById<BackgroundLocationDialogView>(R.id.background_location_dialog).apply {
            onCancelClicked = this@BackgroundLocationDialog::cancelAndDismiss
            onSettingsClicked = this@BackgroundLocationDialog::settingsAndDismiss
        }
        return view
    }

    private fun cancelAndDismiss() {
        onCancelClicked?.invoke()
        dismiss()
    }

    private fun settingsAndDismiss() {
        onSettingsClicked.invoke()
        dismiss()
    }
}
