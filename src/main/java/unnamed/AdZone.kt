/*
 * Named ad zone; both fields have defaults, so a no-argument AdZone is empty.
 */
package unnamed

data class AdZone(
    var name: String = "",
    var adProfileList: List<AdProfile> = listOf()
) {

}
