/*
 * Holds the jurisdiction codes as compile-time constants and converts between codes and text
 * labels. codeOf first looks up the short prefix before any parenthesis, then falls back to a
 * case-insensitive match on the whole label; both lookups use maps held here. isValid instead
 * checks Jurisdiction's code list. The codes and labels here repeat those in Jurisdiction, so both
 * must change together.
 */
package info.myapp.allemailaccess.helper.outlogic

object OutlogicJurisdictions {

    // Public consts
    const val GENERAL = 1
    const val GDPR = 2
    const val CCPA_CPRA = 3
    const val PIPA_SOUTH_KOREA = 4
    /**
     * Two names share code 4. CODE_TO_LABEL keys on PIPA_KR only, so its keys stay unique.
     */
    const val PIPA_KR = 4
    const val USVA = 5
    const val USCO = 6
    const val USUT = 7
    const val USCT = 8
    const val USFL = 9
    const val USNJ = 10
    const val USTX = 11
    const val USMT = 12
    const val USIA = 13
    const val USDE = 14
    const val USNH = 15
    const val USOR = 16
    const val USNE = 17
    const val USTN = 18
    const val USMN = 19
    const val USMD = 20
    const val USIN = 21
    const val USKY = 22
    const val USRI = 23

    // Code -> long label
    private val CODE_TO_LABEL = mapOf(
        GENERAL to "GENERAL",
        GDPR to "GDPR",
        CCPA_CPRA to "CCPA/CPRA",
        PIPA_KR to "PIPA (South Korea)",
        USVA to "USVA (Virginia)",
        USCO to "USCO (Colorado)",
        USUT to "USUT (Utah)",
        USCT to "USCT (Connecticut)",
        USFL to "USFL (Florida)",
        USNJ to "USNJ (New Jersey)",
        USTX to "USTX (Texas)",
        USMT to "USMT (Montana)",
        USIA to "USIA (Iowa)",
        USDE to "USDE (Delaware)",
        USNH to "USNH (New Hampshire)",
        USOR to "USOR (Oregon)",
        USNE to "USNE (Nebraska)",
        USTN to "USTN (Tennessee)",
        USMN to "USMN (Minnesota)",
        USMD to "USMD (Maryland)",
        USIN to "USIN (Indiana)",
        USKY to "USKY (Kentucky)",
        USRI to "USRI (Rhode Island)"
    )

    // Short prefixes -> code
    private val SHORT_TO_CODE = mapOf(
        "GENERAL" to GENERAL,
        "GDPR" to GDPR,
        "CCPA/CPRA" to CCPA_CPRA,
        "PIPA" to PIPA_KR,
        "USVA" to USVA,
        "USCO" to USCO,
        "USUT" to USUT,
        "USCT" to USCT,
        "USFL" to USFL,
        "USNJ" to USNJ,
        "USTX" to USTX,
        "USMT" to USMT,
        "USIA" to USIA,
        "USDE" to USDE,
        "USNH" to USNH,
        "USOR" to USOR,
        "USNE" to USNE,
        "USTN" to USTN,
        "USMN" to USMN,
        "USMD" to USMD,
        "USIN" to USIN,
        "USKY" to USKY,
        "USRI" to USRI,
    )

    /**
     * Trimming and uppercasing make short lookups ignore case and spacing, so " usva " becomes
     * "USVA" and maps to 5.
     */
    private fun normalizeShort(s: String): String = s.trim().uppercase()

    // Accepts "USVA (Virginia)" or plain "USVA".
    fun codeOf(any: String): Int? {
        val trimmed = any.trim()
        // Try the part before any "(" (e.g., "USVA")
        val short = trimmed.substringBefore('(').trim()
        // "USVA (Virginia)" reduces to "USVA" and returns 5, and "PIPA (South Korea)" reduces to
        // "PIPA" and returns 4. A miss falls through to the label match instead of returning.
        codeOfShort(short)?.let { return it }

        // Try label match, ignoring case
        codeOfLabel(trimmed)?.let { return it }

        return null
    }

    /**
     * Scans all 23 entries linearly. The full label must match exactly, apart from case and
     * surrounding whitespace.
     */
    fun codeOfLabel(label: String): Int? =
        CODE_TO_LABEL.entries.firstOrNull { it.value.equals(label.trim(), ignoreCase = true) }?.key

    fun codeOfShort(shortCode: String): Int? =
        SHORT_TO_CODE[normalizeShort(shortCode)]

    /**
     * Validity comes from the enum's codes, not from CODE_TO_LABEL.
     */
    fun isValid(code: Int): Boolean = code in Jurisdiction.allCodes

    /**
     * Never returns null: an unlisted code such as 99 yields "Unknown (#99)".
     */
    fun labelOf(code: Int): String = CODE_TO_LABEL[code] ?: "Unknown (#$code)"
}
