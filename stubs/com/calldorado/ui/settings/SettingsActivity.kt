// Stand-in for the caller-id SDK's settings screen (not in this repository): an empty activity that closes.
package com.calldorado.ui.settings

import android.app.Activity
import android.os.Bundle

class SettingsActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
