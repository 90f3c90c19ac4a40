package com.calldorado.util

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan

object StringUtil {
    /**
     * Turns the text between the first two markers of the model into a link to its URL and drops the markers;
     * text without a pair of markers, or without a model, is returned as it is.
     */
    @JvmStatic
    fun linkify(context: Context, text: String, model: LinkifyModel?): CharSequence {
        if (model == null) return text
        val start = text.indexOf(model.marker)
        val end = if (start < 0) -1 else text.indexOf(model.marker, start + model.marker.length)
        if (end < 0) return text
        val linkText = text.substring(start + model.marker.length, end)
        val builder = SpannableStringBuilder(text.substring(0, start)).append(linkText)
        builder.setSpan(URLSpan(model.url), start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        model.linkColor?.let {
            builder.setSpan(ForegroundColorSpan(it), start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder.append(text.substring(end + model.marker.length))
    }
}
