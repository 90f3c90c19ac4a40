/*
 * Converts dp to pixels, using the system's display metrics when no context is given.
 */
package com.calldorado.util

import android.content.Context
import android.util.TypedValue

object CustomizationUtil {
    @JvmStatic
    fun dpToPx(dp: Int, context: Context?): Int {
        val metrics = (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics
        // toInt truncates, so 1 dp at density 1.5 gives 1, not 2.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics).toInt()
    }
}
