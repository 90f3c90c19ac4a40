package com.calldorado.inappupdate

import com.google.android.play.core.install.model.AppUpdateType

/**
 * The two Play update flows; the request code tells their results apart in onActivityResult.
 */
public enum class InAppUpdateType(val requestCode: Int, val appUpdateType: Int) {
    IMMEDIATE(5701, AppUpdateType.IMMEDIATE),
    FLEXIBLE(5702, AppUpdateType.FLEXIBLE)
}
