package com.calldorado.ui.views

import android.content.Context
import android.widget.EdgeEffect
import com.calldorado.CalldoradoApplication

/** The over-scroll glow of the SDK's lists, in the accent colour. */
class CdoEdgeEffect(context: Context) : EdgeEffect(context) {
    init {
        color = CalldoradoApplication.getInstance(context).colorCustomization.getAccentColor(context)
    }
}
