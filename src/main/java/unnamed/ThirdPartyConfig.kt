package unnamed

/** What the third-party manager acts on: the consent platform's settings and the consent and ad states. */
data class ThirdPartyConfig(
    val cmpConfig: CmpConfig,
    val shouldRequestConsent: Boolean,
    val isGdprRequired: Boolean,
    val isAdEnabled: Boolean
)
