/*
 * Contract that ThirdPartyManagerHolder forwards every call to once it is initialized.
 */
package unnamed

import android.content.Context

interface ThirdPartyManager {
    fun processState(context: Context, config: ThirdPartyConfig)
    fun disableThirdParties()
    fun doDauWork(context: Context)
    fun getName(): String
}
