/*
 * Stand-in for the WelneVo (OpenSignal) data SDK (not served): the result of a "forget me" request.
 */
package com.welnevo.sdk.data.rtbf

interface OnForgetResettableIdListener {
    fun onForgetResettableId(result: Boolean)
}
