/*
 * Lists SDK status codes, each with a short name and a human description, and converts integer
 * codes into statuses. The integer can be given directly or arrive through a pending Deferred.
 * fromCode returns null for an unknown code, while fromCodeOrDefault substitutes a fallback.
 * mapToSdkStatus adapts an asynchronous integer into an asynchronous status without suspending.
 */
package info.myapp.allemailaccess.helper.outlogic

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

enum class OutlogicSDKStatus(
    val code: Int,
    val status: String,
    val description: String
) {
    DEFAULT(0, "Default", "Unknown status"),
    INITIALIZATION_ERROR(
        1,
        "Initialization Error",
        "There was an error when initializing. This can happen when the device is using an unsupported API level or if you try to initialize the sdk outside of the main process."
    ),
    SECURITY_ERROR(
        2,
        "Security Error",
        "There was a security error related to obfuscation, preventing the sdk from initializing. You should never see this."
    ),
    DESTROYED(3, "Destroyed", "The sdk is destroyed and shuts down."),
    INITIALIZING(
        4,
        "Initializing",
        "The sdk is in the process of initializing (e.g. checking consent)."
    ),
    INITIALIZED(
        5,
        "Initialized",
        "The user consented and the sdk successfully initialized."
    ),
    PROCESSING(6, "Processing", "The sdk is processing your request."),
    ON_HOLD_FOR_CONSENT(
        7,
        "On Hold For Consent",
        "Initialization is put on hold until consent is given for the current jurisdiction. This can happen when non-consent is submitted or when there's no record for the current jurisdiction."
    ),
    DISABLE_ERROR(8, "Disable Error", "There was an error when disabling."),
    ENABLE_ERROR(9, "Enable Error", "There was an error when enabling."),
    ENABLED(10, "Enabled", "The sdk was enabled."),
    RESET_ERROR(11, "Reset Error", "There was an error resetting the core."),
    RESET_SUCCESSFUL(12, "Reset Successful", "Resetting the core was successful.");

    companion object {
        fun fromCode(code: Int): OutlogicSDKStatus? =
            entries.firstOrNull { it.code == code }

        /**
         * Code 5 gives INITIALIZED. Code 13 gives DEFAULT, unless a different fallback is passed.
         */
        fun fromCodeOrDefault(code: Int, status: OutlogicSDKStatus = OutlogicSDKStatus.DEFAULT): OutlogicSDKStatus
        = entries.firstOrNull { it.code == code } ?: status

        /**
         * Returns at once. out completes only when source does, taking its value or its failure.
         */
        fun mapToSdkStatus(source: Deferred<Int>): Deferred<OutlogicSDKStatus> {
            val out = CompletableDeferred<OutlogicSDKStatus>()

            // The handler runs once source has completed. A non-null cause covers both failure and
            // cancellation, and it is passed on unchanged.
            source.invokeOnCompletion { cause ->
                if (cause != null) {
                    out.completeExceptionally(cause)
                } else {
                    try {
                        // getCompleted does not suspend. Here source has already completed without
                        // a cause, so the value is available.
                        val codeInt = source.getCompleted()
                        out.complete(fromCodeOrDefault(codeInt))
                    } catch (t: Throwable) {
                        out.completeExceptionally(t)
                    }
                }
            }
            return out
        }
    }
}
