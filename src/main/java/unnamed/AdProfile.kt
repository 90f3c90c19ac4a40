package unnamed

/** One ad placement of a zone: provider, size and ad unit, the zone it belongs to and how long a loaded ad lasts. */
data class AdProfile(
    val name: String = "",
    val sdkProvider: String = "",
    val adSize: String = "",
    val adUnitId: String = "",
    val zone: String = "",
    val adsTimeout: Long = 3_600_000
)
