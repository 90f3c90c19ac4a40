/*
 * Process-wide holder that creates one ThirdPartyManager and forwards calls to it. initialize must
 * run before processThirdPartyState, disableThirdParties or doDauWork, or those throw
 * UninitializedPropertyAccessException. getStatus never throws.
 */
package unnamed

import android.content.Context

object ThirdPartyManagerHolder {
    @Volatile private lateinit var thirdPartyManager: ThirdPartyManager

    @Synchronized
    fun initialize(
        logClosure: (String) -> Unit = {},
        event: (ModulesCodes) -> Unit = {},
        doDailyWorker: () -> Unit
    ) {
        if (!this::thirdPartyManager.isInitialized) {
            thirdPartyManager = ThirdPartyManagerImpl(logClosure, event, doDailyWorker)
        } else {
            logClosure("Third Party manager already initialised")
        }
    }

    fun processThirdPartyState(context: Context, config: ThirdPartyConfig) {
        if (this::thirdPartyManager.isInitialized) {
            thirdPartyManager.processState(context, config)
        } else {
            throw UninitializedPropertyAccessException("thirdPartyManager is not initialized. Please initialize it before calling processThirdPartyState().")
        }
    }

    fun disableThirdParties() {
        if (this::thirdPartyManager.isInitialized) {
            thirdPartyManager.disableThirdParties()
        } else {
            throw UninitializedPropertyAccessException("thirdPartyManager is not initialized. Please initialize it before calling disableThirdParties().")
        }
    }

    fun doDauWork(context: Context) {
        if (this::thirdPartyManager.isInitialized) {
            thirdPartyManager.doDauWork(context)
        } else {
            throw UninitializedPropertyAccessException("thirdPartyManager is not initialized. Please initialize it before calling doDauWork().")
        }
    }

    /**
     * Returns the manager's name when set, otherwise a fixed message, so it can be called before
     * initialize.
     */
    fun getStatus(): String {
        return if (this::thirdPartyManager.isInitialized) {
            thirdPartyManager.getName()
        } else {
            "ThirdPartyManager not initialized"
        }
    }
}
