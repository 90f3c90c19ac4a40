package unnamed

/** One row of the debug call log: its text. */
class CallLogItem2(private val label: String) {
    fun getLabel(): String = label
}
