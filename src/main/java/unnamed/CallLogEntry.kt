package unnamed

/** One row of the debug call log: its text. */
class CallLogEntry(private val label: String) {
    fun getLabel(): String = label
}
