package unnamed

/** The consent platform's settings handed to the third-party manager. */
data class CmpConfig(
    val muteUmlautApp: Boolean,
    val autoAcceptOverride: Boolean,
    val blockMode: Int,
    val defaultCountryCode: String,
    val consentRequestDelay: Long,
    val isTcf: Boolean,
    val simpleVendorList: Boolean,
    val umlautSkin: String
)
