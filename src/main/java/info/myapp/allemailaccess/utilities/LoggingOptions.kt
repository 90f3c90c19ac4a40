/*
 * Marker type whose nested State enum constants themselves implement LoggingOptions.
 */
package info.myapp.allemailaccess.utilities

interface LoggingOptions {
    enum class State : LoggingOptions {
        PAYWALL_DEFAULT,
        AD_BANNER,
        PREMIUM_ICON
    }
}
