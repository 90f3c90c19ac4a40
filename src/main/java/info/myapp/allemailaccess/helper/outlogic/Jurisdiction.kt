/*
 * Pairs each jurisdiction with a fixed integer code and a display label, and builds the companion
 * lookups once from the entries. Because toString returns the label, string conversion and joins
 * show labels.
 */
package info.myapp.allemailaccess.helper.outlogic

enum class Jurisdiction(val code: Int, val label: String) {
    GENERAL(1, "GENERAL"),
    GDPR(2, "GDPR"),
    CCPA_CPRA(3, "CCPA/CPRA"),
    PIPA_KR(4, "PIPA (South Korea)"),
    USVA(5, "USVA (Virginia)"),
    USCO(6, "USCO (Colorado)"),
    USUT(7, "USUT (Utah)"),
    USCT(8, "USCT (Connecticut)"),
    USFL(9, "USFL (Florida)"),
    USNJ(10, "USNJ (New Jersey)"),
    USTX(11, "USTX (Texas)"),
    USMT(12, "USMT (Montana)"),
    USIA(13, "USIA (Iowa)"),
    USDE(14, "USDE (Delaware)"),
    USNH(15, "USNH (New Hampshire)"),
    USOR(16, "USOR (Oregon)"),
    USNE(17, "USNE (Nebraska)"),
    USTN(18, "USTN (Tennessee)"),
    USMN(19, "USMN (Minnesota)"),
    USMD(20, "USMD (Maryland)"),
    USIN(21, "USIN (Indiana)"),
    USKY(22, "USKY (Kentucky)"),
    USRI(23, "USRI (Rhode Island)");

    override fun toString() = label

    companion object {
        /**
         * Unknown codes such as 0 or 24 have no key here, so fromCode returns null for them.
         */
        private val byCode = values().associateBy { it.code }
        val allCodes = values().map { it.code }
        /**
         * This holds every code except 4, so it has 22 values.
         */
        val allCodesExceptPIPA = values().filter { it.code != PIPA_KR.code }.map { it.code }
        val labels = values().map { it.toString() }
        /**
         * Produces text such as "GENERAL[1], GDPR[2], …" in declaration order.
         */
        fun formatAll() = values().joinToString(", ") { "${it.label}[${it.code}]" }
        fun fromCode(code: Int) = byCode[code]

    }
}
