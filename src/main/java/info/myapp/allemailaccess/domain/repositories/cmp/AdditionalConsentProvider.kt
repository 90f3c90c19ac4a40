/*
 * Ties each additional-consent provider to its fixed string id.
 */
package info.myapp.allemailaccess.domain.repositories.cmp

enum class AdditionalConsentProvider(val id: String) {
    AppLovin("1301"),
    FaceBook("89")
}
