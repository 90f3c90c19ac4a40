/*
 * Forwards every AdManagerCallbacks event to a delegate, and first appends a text record of
 * revenue-paid and failed-load events to the debug log through DebugConfig, both given at
 * construction. Load-started and clicked events are forwarded without
 * logging.
 */
package unnamed

import com.pelririx.adssdk.ads.model.AdManagerCallbacks
import com.pelririx.adssdk.ads.model.logs.adclicked.AdClickedLog
import com.pelririx.adssdk.ads.model.logs.adfailed.AdFailedLoadLog
import com.pelririx.adssdk.ads.model.logs.adshown.AdRevenuePaidLog
import com.pelririx.adssdk.ads.model.logs.adshown.ApplovinAdLog
import com.calldorado.configs.DebugConfig
import com.calldorado.util.Util

class LoggingAdCallbacks(
    private val delegate: AdManagerCallbacks,
    private val logger: DebugConfig
) : AdManagerCallbacks {

    override fun onAdLoadStarted(provider: String, format: String) {
        delegate.onAdLoadStarted(provider, format)
    }

    override fun onAdRevenuePaid(data: AdRevenuePaidLog?) {
        // A null payload skips the log line but is still forwarded as null below.
        data?.apply {
            // The network name appears only for ApplovinAdLog payloads that have data; every other
            // payload logs it as empty.
            logger.addInAppAdSdkDebugLogLine(
                Util.getLogPrefix() +
                        " : Success " +
                        "\nprovider: ${this.provider}" +
                        "\nnetwork name: ${((this as? ApplovinAdLog)?.data?.networkName) ?: ""}" +
                        "\nformat: ${this.format}" +
                        "\nadUnit: ${this.adUnit}" +
                        "\n\n\n\n"
            )

        }


        delegate.onAdRevenuePaid(data)
    }

    override fun onAdFailedToLoad(data: AdFailedLoadLog) {
        data.apply {
            // Failure entries also dump the payload's data field and end with one fewer blank line
            // than success entries.
            logger.addInAppAdSdkDebugLogLine(
                Util.getLogPrefix() +
                        " : Failed " +
                        "\nprovider: ${this.provider}" +
                        "\nformat: ${this.format}" +
                        "\nadUnit: ${this.adUnit}" +
                        "\ndata:" + this.data +
                        "\n\n\n"
            )
        }
        delegate.onAdFailedToLoad(data)
    }

    override fun onAdClicked(adClickedLog: AdClickedLog?) {
        delegate.onAdClicked(adClickedLog)
    }
}
