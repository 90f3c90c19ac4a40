package com.calldorado.ui.views.radiobutton

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.radiobutton.MaterialRadioButton

/** The SDK's radio button: a Material one. */
class RadioButtonMaterial @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialRadioButton(context, attrs)
