/*
 * Eight independent feature flags with no defaults, so every flag must be given at construction.
 */
package unnamed

data class UmlautConfig(
    val isUmlautConnectivityTest: Boolean,
    val isUmlautCoverageMapper: Boolean,
    val isUmlautVoice: Boolean,
    val isUmlautAppUsage: Boolean,
    val isUmlautTrafficAnalyzer: Boolean,
    val isUmlautWifiScan: Boolean,
    val isUmlautBackgroundTest: Boolean,
    val isUmlautTraceRoute: Boolean
)
