package com.calldorado.search.manual_search

/** The stages of a manual search: started, failed with a reason, succeeded (true when started from the WIC). */
interface CDOSearchProcessListener {
    fun onSearchStarted()
    fun onSearchFailed(reason: String)
    fun onSearchSuccess(fromWic: Boolean)
}
