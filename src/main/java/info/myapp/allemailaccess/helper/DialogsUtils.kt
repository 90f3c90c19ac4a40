/*
 * Shows a new-feature dialog with no title bar that cannot be dismissed by back press or outside
 * tap. It closes only through its OK or Cancel button, and both simply dismiss it with no other
 * effect.
 */
package info.myapp.allemailaccess.helper

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView
import info.myapp.allemailaccess.R

class DialogsUtils {

    fun newTemplateFeature(context: Context) {
        // The context must be able to host a window, such as an activity, for show() to succeed.
        val dialog = Dialog(context, R.style.CustomDialogTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_new_feature_dialog)

        val title: TextView = dialog.findViewById(R.id.newFeatureAlertTitle)
        val text: TextView = dialog.findViewById(R.id.newFeatureAlertText)
        val ok: TextView = dialog.findViewById(R.id.newFeatureAlertBtnOk)
        val cancel: TextView = dialog.findViewById(R.id.newFeatureAlertBtnCancel)

        title.text = context.getString(R.string.new_feature_title_text)
        text.text = context.getString(R.string.new_feature_note_text)

        ok.setOnClickListener {
            dialog.dismiss()
        }

        cancel.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()

    }
}
