// Stand-in for the caller-id SDK's data-deletion hook (not in this repository): the host deletes its third
// parties' data and reports to the listener.
package com.calldorado.util.third_party

import android.content.Context

abstract class CalldoradoThirdPartyCleaner {
    abstract fun doCleaningWork(context: Context, thirdPartyListener: ThirdPartyListener)
}
