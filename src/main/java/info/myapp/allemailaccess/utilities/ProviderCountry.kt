/*
 * Region tags for providers; UNDEFINE marks providers with no specific region.
 */
package info.myapp.allemailaccess.utilities

enum class ProviderCountry {
    GERMANY,
    CHINA,
    AUSTRALIA,
    NETHERLANDS,
    CZECH,
    PORTUGAL,
    KOREA,
    UNDEFINE
}
