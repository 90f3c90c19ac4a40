// Stand-in for the caller-id SDK's data-deletion result callback (not in this repository).
package com.calldorado.util.third_party

interface ThirdPartyListener {
    fun onAllDone()
    fun onAllFail()
}
