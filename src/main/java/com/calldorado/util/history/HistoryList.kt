package com.calldorado.util.history

/** The SDK versions this install has run, oldest first, each with the time it was first seen. */
class HistoryList : ArrayList<HistoryList.Entry>() {
    data class Entry(val version: String, val time: Long)
}
