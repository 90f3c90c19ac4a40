// Stand-in for the Umlaut third-party manager (the Umlaut SDK is not in this repository): it starts no module and
// logs what it is asked; the daily work runs the host's daily callback.
package unnamed

import android.content.Context

class ThirdPartyManagerImpl(
    private val log: (String) -> Unit,
    private val event: (ModulesCodes) -> Unit,
    private val doDailyWorker: () -> Unit
) : ThirdPartyManager {
    override fun processState(context: Context, config: ThirdPartyConfig) = log("processState: $config")
    override fun disableThirdParties() = log("disableThirdParties")
    override fun doDauWork(context: Context) = doDailyWorker()
    override fun getName(): String = "Umlaut (not available)"
}
