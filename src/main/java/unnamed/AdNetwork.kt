/*
 * Two network choices, each carrying its lowercase string value.
 */
package unnamed

enum class AdNetwork(val value: String) {
    GAM( "gam"),
    ADMOB("admob")
}
