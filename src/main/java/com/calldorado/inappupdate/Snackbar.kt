package com.calldorado.inappupdate

import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar as MaterialSnackbar

/**
 * The in-app update snackbar: a Material snackbar in the activity's container, with a dismiss action and,
 * for a downloaded update, an install action in its place.
 */
public class Snackbar private constructor(private val snackbar: MaterialSnackbar) {

    fun setDismissAction(textRes: Int, action: () -> Unit) {
        snackbar.setAction(textRes) { action() }
    }

    fun setInstallAction(textRes: Int, action: () -> Unit) {
        snackbar.setAction(textRes) { action() }
    }

    fun show() = snackbar.show()

    fun isShown(): Boolean = snackbar.isShownOrQueued

    fun dismiss() = snackbar.dismiss()

    fun setText(text: String) {
        snackbar.setText(text)
    }

    companion object {
        fun make(text: String, container: ViewGroup, anchor: View?, duration: Int): Snackbar =
            Snackbar(MaterialSnackbar.make(container, text, duration).setAnchorView(anchor))
    }
}
