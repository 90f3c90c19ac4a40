// Stand-in for the caller-id SDK's aftercall screen (not in this repository): an empty activity that closes.
package com.calldorado.ui.aftercall

import android.app.Activity
import android.os.Bundle

class CallerIdActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
