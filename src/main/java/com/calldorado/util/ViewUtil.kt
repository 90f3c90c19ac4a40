package com.calldorado.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.view.View

object ViewUtil {
    /** The colour with its alpha scaled by factor (0..1). */
    @JvmStatic
    fun adjustAlpha(color: Int, factor: Float): Int =
        Color.argb(Math.round(Color.alpha(color) * factor), Color.red(color), Color.green(color), Color.blue(color))

    /** A touch ripple in the given colour as the view's background; borderless ripples spread past its bounds. */
    @JvmStatic
    fun setRippleBackground(context: Context, view: View, borderless: Boolean, color: Int) {
        val mask = if (borderless) null else ColorDrawable(Color.WHITE)
        view.background = RippleDrawable(ColorStateList.valueOf(adjustAlpha(color, 0.3f)), null, mask)
    }
}
