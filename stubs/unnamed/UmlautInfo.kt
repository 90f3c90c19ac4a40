// Stand-in for the Umlaut SDK's build facts (the Umlaut SDK is not in this repository).
package unnamed

object UmlautInfo {
    fun getVersion(): String = "not available"
}
