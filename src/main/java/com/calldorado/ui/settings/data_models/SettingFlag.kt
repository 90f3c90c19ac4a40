package com.calldorado.ui.settings.data_models

/** The state of one call setting (0 = untouched). */
data class SettingFlag(val value: Int)
