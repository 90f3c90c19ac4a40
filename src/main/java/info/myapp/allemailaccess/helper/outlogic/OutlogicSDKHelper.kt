/*
 * Wraps the SDK entry points on DailyInitAppData as Deferred handles and as suspend functions that
 * await them on Dispatchers.IO. The initialization overloads turn their arguments into an Int
 * consent and a List<Int> of jurisdictions, and all of them end in initialize(Context, Int,
 * List<Int>, callback), which makes the single DailyInitAppData.requestDistractedDriving call. initializeAndMap awaits
 * that call and passes the raw value to mapResult, which turns it into a Result. The status
 * getters hand each Deferred to OutlogicSDKStatus.mapToSdkStatus. The object keeps no mutable
 * state, so the calls can be made in any order.
 */
package info.myapp.allemailaccess.helper.outlogic

import android.content.Context
import com.calldorado.lookup.DailyInitAppData
import com.calldorado.lookup.FontColorConstant
import com.calldorado.lookup.MessageDeliveryReport
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutines-friendly wrapper for the Outlogic SDK core API.
 */
object OutlogicSDKHelper {
    private const val TAG = "OutlogicSDKHelper"

    /**
     * Consent state passed to the Outlogic SDK.
     *
     * Values map to the numeric consent status expected by the Outlogic SDK.
     */
    enum class ConsentStatus(val code: Int) {
        /**
         * Each code matches the constant of the same name in ConsentStatusCodes; for example,
         * CONSENT and ConsentStatusCodes.CONSENT are both 2. Callers can therefore pass either
         * form to the Int overloads.
         */
        NO_RECORD(0),
        NON_CONSENT(1),
        CONSENT(2),
        DELETE(3)
    }

    /**
     * Integer constants for the consent status values used by the Outlogic SDK.
     */
    object ConsentStatusCodes {
        /**
         * These values are the same as the ConsentStatus codes, for callers of the overloads that
         * take a plain Int consent.
         */
        const val NO_RECORD = 0

        const val NON_CONSENT = 1

        const val CONSENT = 2

        const val DELETE = 3
    }


    /**
     * Mapped result of the SDK initialization response.
     */
    sealed class Result {
        /**
         * Successful initialization result.
         */
        data class Success(
            val jurisdiction: Int,
            val consentStatus: Int,
            val raw: FontColorConstant
        ) : Result()

        /**
         * SDK failure with the originating throwable.
         */
        data class Failure(val throwable: Throwable, val raw: MessageDeliveryReport) : Result() {
            /**
             * This prints only the wrapped throwable; the raw report is left untouched.
             */
            fun printStackTrace() {
                throwable.printStackTrace()
            }
        }

        /**
         * Unexpected response type returned by the SDK.
         */
        data class Unknown(val raw: Any?) : Result()
    }

    /**
     * Strongly-typed representation of an Outlogic jurisdiction code.
     */
    @JvmInline
    value class Jurisdiction(val code: Int)

    /**
     * Initialize the Outlogic SDK and return a raw [Deferred] result.
     */
    fun <T> initialize(
        context: Context,
        consent: ConsentStatus,
        jurisdictions: List<Jurisdiction>,
        callback: ((OutlogicSDKStatus) -> Unit)?
    ): Deferred<T> {
        /**
         * consent.code is an Int and map yields a List<Int>, so this resolves to the List<Int>
         * overload rather than calling itself. For example, CONSENT with [Jurisdiction(1),
         * Jurisdiction(5)] becomes consent 2 with jurisdictions [1, 5].
         */
        return initialize(
            context = context,
            consent = consent.code,
            jurisdictions = jurisdictions.map { it.code },
            callback = callback
        )
    }

    /**
     * Suspend-friendly initialization that returns the raw Outlogic SDK response.
     */
    suspend fun <T> initializeAwait(
        context: Context,
        consent: ConsentStatus,
        jurisdictions: List<Jurisdiction>,
        callback: ((OutlogicSDKStatus) -> Unit)?
    ): T {
        // The unwrapping is the same as in the Deferred variant, so the call resolves to the
        // List<Int> initializeAwait, which does the IO switch and the await.
        return initializeAwait(
            context = context,
            consent = consent.code,
            jurisdictions = jurisdictions.map { it.code },
            callback = callback
        )
    }

    /**
     * Initialize the Outlogic SDK using explicit integer codes and return a [Deferred].
     */
    fun <T> initialize(
        context: Context,
        consent: Int,
        jurisdictions: IntArray,
        callback: ((OutlogicSDKStatus) -> Unit)?
    ): Deferred<T> {
        // toList turns intArrayOf(1, 5) into [1, 5]. The List<Int> argument then selects the
        // overload that calls the SDK, so an empty array reaches the SDK as an empty list.
        return initialize(
            context = context,
            consent = consent,
            jurisdictions = jurisdictions.toList(),
            callback = callback
        )
    }

    /**
     * Suspend-friendly initialization using explicit integer codes.
     */
    suspend fun <T> initializeAwait(
        context: Context,
        consent: Int,
        jurisdictions: IntArray,
        callback: ((OutlogicSDKStatus) -> Unit)?
    ): T {
        // Through the List<Int> conversion, this also ends in the List<Int> initializeAwait.
        return initializeAwait(
            context = context,
            consent = consent,
            jurisdictions = jurisdictions.toList(),
            callback = callback
        )
    }

    /**
     * Suspend-friendly initialization that maps the raw SDK response into [Result].
     */
    suspend fun initializeAndMap(
        context: Context,
        consent: Int,
        jurisdictions: List<Int>,
        callback: ((OutlogicSDKStatus) -> Unit)?
    ): Result {
        // With Any? as the type argument, whatever the Deferred completes with, including null, is
        // accepted here without a narrower cast, so mapResult can inspect its runtime type.
        val raw = initializeAwait<Any?>(
            context = context,
            consent = consent,
            jurisdictions = jurisdictions,
            callback = callback
        )

        // mapResult checks FontColorConstant first, then MessageDeliveryReport. A
        // FontColorConstant gives a Success whose jurisdiction comes from b() and consentStatus
        // from a(). A MessageDeliveryReport gives a Failure carrying a(). Null or any other value
        // becomes Unknown.
        return mapResult(raw)
    }

    /**
     * Initialize the Outlogic SDK using explicit integer codes and request status.
     */
    fun <T> initialize(
        context: Context,
        consent: Int,
        jurisdictions: List<Int>,
        callback: ((OutlogicSDKStatus) -> Unit)? = null
    ): Deferred<T> {
        // Only this overload defaults callback to null. The lambda is always passed to the SDK,
        // but when no callback is given it does nothing. Otherwise each integer code is converted
        // with OutlogicSDKStatus.fromCodeOrDefault before the callback is invoked.
        val deferred = DailyInitAppData.requestDistractedDriving(
            context,
            consent,
            jurisdictions
        ) { code ->
            callback?.invoke(OutlogicSDKStatus.fromCodeOrDefault(code))
        }

        // The handle is returned as is and typed as Deferred<T>, so the T chosen by the caller
        // decides how its completed value is seen.
        @Suppress("UNCHECKED_CAST")
        return deferred as Deferred<T>
    }

    /**
     * Suspend-friendly initialization using explicit integer codes.
     */
    suspend fun <T> initializeAwait(
        context: Context,
        consent: Int,
        jurisdictions: List<Int>,
        callback: ((OutlogicSDKStatus) -> Unit)?
    ): T {
        // Both the SDK call and the await run inside the IO dispatcher, so a caller on the main
        // thread suspends rather than blocking until the Deferred completes.
        return withContext(Dispatchers.IO) {
            // The explicit <T> keeps the type argument of the Deferred equal to this function's
            // return type, so await yields T directly.
            initialize<T>(
                context = context,
                consent = consent,
                jurisdictions = jurisdictions,
                callback = callback
            ).await()
        }
    }

    /**
     * Stop SDK tracking for the current context.
     */
    fun stopTracking(context: Context): Deferred<*> = DailyInitAppData.requestCharacterCount(context)

    /**
     * Map the raw SDK response into a [Result].
     */
    fun mapResult(raw: Any?): Result = when (raw) {
        is FontColorConstant -> Result.Success(
            jurisdiction = raw.multimediaIdentifier,
            consentStatus = raw.failSentRetryCounter,
            raw = raw
        )
        is MessageDeliveryReport -> Result.Failure(raw.throwable, raw)
        else -> Result.Unknown(raw)
    }

    /**
     * Fetch the consent result provided by the SDK.
     */
    suspend fun getConsentResult(context: Context): Any? =
        withContext(Dispatchers.IO) { getConsentResultDeferred(context).await() }

    /**
     * Convert consent result into a [Deferred] handle.
     */
    fun getConsentResultDeferred(context: Context): Deferred<Any?> =
        DailyInitAppData.requestDailyMix(context)

    /**
     * Fetch the GUID used by the Outlogic SDK.
     */
    fun getGUID(context: Context): Deferred<String> = DailyInitAppData.dropConversationsTable(context)

    /**
     * Suspend-friendly GUID fetch.
     */
    suspend fun getGUIDAwait(context: Context): String = withContext(Dispatchers.IO) { getGUID(context).await() }

    /**
     * Get the SDK status, passing [toggleCore] to the SDK.
     */
    suspend fun getSdkStatus(context: Context, toggleCore: Boolean): OutlogicSDKStatus =
        withContext(Dispatchers.IO) { getSdkStatusDeferred(context, toggleCore).await() }

    /**
     * Convert SDK status into a [Deferred].
     */
    fun getSdkStatusDeferred(context: Context, toggleCore: Boolean): Deferred<OutlogicSDKStatus> {
        // The SDK receives toggleCore unchanged, and mapToSdkStatus turns its Deferred into a
        // Deferred<OutlogicSDKStatus>. getSdkStatus awaits that result on IO.
        val deferred = DailyInitAppData.countDownloadedFiles(context, toggleCore)
        return OutlogicSDKStatus.mapToSdkStatus(deferred)
    }

    /**
     * Get the reset core status for the SDK.
     */
    suspend fun getResetCoreStatus(context: Context): OutlogicSDKStatus =
        withContext(Dispatchers.IO) { getResetCoreStatusDeferred(context).await() }

    /**
     * Convert reset core status into a [Deferred].
     */
    fun getResetCoreStatusDeferred(context: Context): Deferred<OutlogicSDKStatus> {
        // This follows the same pattern as getSdkStatusDeferred but takes no toggle, so the only
        // input is the context passed to DailyInitAppData.countTooManyRedirects.
        val deferred = DailyInitAppData.countTooManyRedirects(context)
        return OutlogicSDKStatus.mapToSdkStatus(deferred)
    }

    /**
     * Get the LDC status reported by the SDK.
     */
    suspend fun getLdcStatus(context: Context, toggleLdc: Boolean): OutlogicSDKStatus =
        withContext(Dispatchers.IO) { getLdcStatusDeferred(context, toggleLdc).await() }

    /**
     * Convert LDC status into a [Deferred].
     */
    fun getLdcStatusDeferred(context: Context, toggleLdc: Boolean): Deferred<OutlogicSDKStatus> {
        // toggleLdc is passed unchanged to DailyInitAppData.countMatchedSubstrings, and the result goes through the
        // same mapToSdkStatus conversion as the other status getters.
        val deferred = DailyInitAppData.countMatchedSubstrings(context, toggleLdc)
        return OutlogicSDKStatus.mapToSdkStatus(deferred)
    }
}
