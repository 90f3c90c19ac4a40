package com.calldorado.lookup

/** Told the id of each message a lookup operation identifies. */
fun interface SingleMsgIdentifier {
    fun onIdentified(id: Int)
}
