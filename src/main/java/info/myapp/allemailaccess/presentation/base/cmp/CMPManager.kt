/*
 * Runs the consent flow of Google's User Messaging Platform for one activity and mirrors the
 * result into a consent-required flag and Firebase Analytics consent settings. presentConsent
 * works on a background coroutine. It refreshes the consent info, which sets the flag and the
 * analytics consent, then checks whether a form is available. It then loads the form on the main
 * thread and, depending on showAlways and the consent status, either shows it or tells the caller
 * that consent is not needed. Each stage has a time limit, and a timeout or failure ends the flow
 * through onFinished or onError. checkPrivacyRequirement is a separate callback path that
 * refreshes the same info and only reports whether privacy options must be offered.
 */
package info.myapp.allemailaccess.presentation.base.cmp

import android.app.Activity
import android.content.Context
import androidx.core.os.bundleOf
import androidx.preference.PreferenceManager
import com.pelririx.logging.sdk.ALog
import com.calldorado.Calldorado
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.domain.repositories.cmp.usecases.IsConsentRequiredUseCase
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.koin.core.component.KoinComponent

/**
 * Every UMP call, string lookup and Firebase instance uses the injected activity.
 */
class CMPManager(
    private val activity: Activity,
    private val consentRequiredUseCase: IsConsentRequiredUseCase
) : KoinComponent {

    /**
     * A getter rather than a stored field, so each access asks UserMessagingPlatform for the
     * activity's ConsentInformation.
     */
    private val consentInformation: ConsentInformation get() = UserMessagingPlatform.getConsentInformation(activity)

    /**
     * Set to true when a form is shown; consentObtained becomes true only when the status reads
     * OBTAINED after the form is dismissed.
     */
    private var formShowing = false
    private var consentObtained = false

    /**
     * Always returns false, so when consent is required the analytics consent applied in
     * requestConsentInfoUpdate is DENIED.
     */
    private val isConsentForced: Boolean
        get() {
            return false
        }

    /**
     * The user's answer in the consent form: TCF purpose 1 (storing or accessing information on
     * the device), which the form writes to "IABTCF_PurposeConsents" in the default preferences.
     */
    private val isConsentGiven: Boolean
        get() = PreferenceManager.getDefaultSharedPreferences(activity)
            .getString("IABTCF_PurposeConsents", null)?.startsWith("1") == true

    /**
     * True only for the REQUIRED status; every other status gives false.
     */
    private val isPrivacyOptionsRequired: Boolean
        get() = consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED


    /**
     * Lets both UMP callbacks resume the coroutine with a value instead of throwing; Failure keeps
     * the FormError for logging and the error callback.
     */
    sealed class RequestInfoUpdateDeferredValue {
        object Success : RequestInfoUpdateDeferredValue()
        data class Failure(val error: FormError) : RequestInfoUpdateDeferredValue()
    }

    /**
     * Both payloads are nullable, and presentConsent treats a null form as "consent not required".
     */
    sealed class ConsentFormResultState {
        class Success(val consentForm: ConsentForm?) : ConsentFormResultState()
        class Failure(val formError: FormError?) : ConsentFormResultState()
    }

    /**
     * Turns the callback API into a suspension, and each callback resumes exactly once. On success
     * it stores whether the status is REQUIRED and then applies analytics consent. For example,
     * REQUIRED gives hasConsent = isConsentForced = false, so all four types are DENIED. OBTAINED
     * gives the user's answer in the form (isConsentGiven), and any other status gives true, so
     * all four are GRANTED.
     */
    private suspend fun requestConsentInfoUpdate(): RequestInfoUpdateDeferredValue = suspendCancellableCoroutine { continuation ->
        val paramsBuilder = ConsentRequestParameters.Builder()
        paramsBuilder.setTagForUnderAgeOfConsent(false)
        consentInformation.requestConsentInfoUpdate(activity, paramsBuilder.build(),
            {
                //here to set the status of required
                val consentRequired = consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED
                consentRequiredUseCase.setRequired(consentRequired)
                val obtained = consentInformation.consentStatus == ConsentInformation.ConsentStatus.OBTAINED
                applyAnalyticsConsent(activity, if (consentRequired) isConsentForced else !obtained || isConsentGiven)
                continuation.resume(RequestInfoUpdateDeferredValue.Success)
            },
            {
                continuation.resume(RequestInfoUpdateDeferredValue.Failure(it))
            })
    }

    /**
     * Switches to the main dispatcher to load the form, because presentConsent calls this from
     * Dispatchers.Default.
     */
    private suspend fun loadForm(): ConsentFormResultState = withContext(Dispatchers.Main) {
        suspendCancellableCoroutine {
            UserMessagingPlatform.loadConsentForm(activity,
                { consentForm -> it.resume(ConsentFormResultState.Success(consentForm)) },
                { formError -> it.resume(ConsentFormResultState.Failure(formError)) })
        }
    }

    /**
     * Requests a consent info update, loads the consent form and shows it when consent is required,
     * or always when [showAlways] is set.
     */
    fun presentConsent(
        showAlways: Boolean,
        onNotRequired: ((String?) -> Unit)?,
        onError: ((String?) -> Unit)?,
        onFinished: (() -> Unit)?
    ) {

        // An unscoped coroutine, so the call returns at once. Callbacks run on a background thread
        // except those reached inside the Main blocks, so callers must switch threads for UI work.
        CoroutineScope(Dispatchers.Default).launch {
            ALog.d("CMPManager", "loading CMP")

            // withTimeout throws after 5000 ms and runCatching catches that, so a slow update ends
            // the flow through onFinished. An exception from the update ends it the same way.
            val requestResult = runCatching {
                withTimeout(5_000) {
                    requestConsentInfoUpdate()
                }
            }.onFailure {
                onFinished?.invoke()
                return@launch
            }

            // Reached only after a successful update; a null value ends the flow the same way a
            // failure does.
            val updateResult = requestResult.getOrNull() ?: run {
                onFinished?.invoke()
                return@launch
            }

            //set consent required based on whether a consent form is available
            consentRequiredUseCase.setRequired(consentInformation.isConsentFormAvailable())
            when (updateResult) {
                is RequestInfoUpdateDeferredValue.Success -> {
                    // With no form available, the flow logs the error, sends a consent_error
                    // event, passes the message to onNotRequired and stops without calling
                    // onFinished.
                    if (consentInformation.isConsentFormAvailable().not()) {
                        val message = activity.getString(R.string.consent_not_required)
                        ALog.e(TAG, message)
                        FirebaseAnalytics.getInstance(activity)
                            .logEvent("consent_error", bundleOf("message" to message))
                        onNotRequired?.invoke(message)
                        return@launch
                    }

                    // Loading the form has the same 5000 ms limit, and a timeout or exception ends
                    // the flow through onFinished.
                    val loadFormResult = runCatching {
                        withTimeout(5_000) {
                            loadForm()
                        }
                    }.onFailure {
                        onFinished?.invoke()
                        return@launch
                    }

                    val result = loadFormResult.getOrNull() ?: run {
                        onFinished?.invoke()
                        return@launch
                    }

                    when (result) {
                        is ConsentFormResultState.Failure -> {
                            // The error may be null. In that case the event carries null values
                            // and onError receives an empty string.
                            val formError = result.formError
                            ALog.d(TAG, "Loadform error: ${formError?.message}")
                            FirebaseAnalytics.getInstance(activity)
                                .logEvent(
                                    "consent_error",
                                    bundleOf(
                                        "message" to formError?.message,
                                        "error_code" to formError?.errorCode
                                    )
                                )
                            onError?.invoke(formError?.message ?: "")
                        }
                        is ConsentFormResultState.Success -> {
                            // A successful load with no form is reported as not required and
                            // nothing is shown.
                            if (result.consentForm == null) {
                                //Consent not required
                                onNotRequired?.invoke("Consent not required")
                                return@launch
                            }
                            // showAlways skips the status check and shows the form even when
                            // consent is already OBTAINED or NOT_REQUIRED.
                            if (showAlways) {
                                Calldorado.j(activity, "gam_cmp_show_settings")
                                ALog.d(TAG, "loadForm: ALWAYS")
                                //show always
                                withContext(Dispatchers.Main) {
                                    showConsentForm(consentInformation, result.consentForm, onNotRequired)
                                }
                            } else {
                                //show as required
                                when (consentInformation.consentStatus) {
                                    // UNKNOWN, NOT_REQUIRED and OBTAINED all clear the flag and
                                    // call onNotRequired. Only NOT_REQUIRED passes a message; the
                                    // other two pass null.
                                    ConsentInformation.ConsentStatus.UNKNOWN -> {
                                        consentRequiredUseCase.setRequired(false)
                                        ALog.d(TAG, "loadForm: ConsentStatus.UNKNOWN")
                                        onNotRequired?.invoke(null)
                                    }
                                    ConsentInformation.ConsentStatus.NOT_REQUIRED -> {
                                        consentRequiredUseCase.setRequired(false)
                                        ALog.d(TAG, "loadForm: ConsentStatus.NOT_REQUIRED")
                                        onNotRequired?.invoke("Consent not required")
                                    }
                                    ConsentInformation.ConsentStatus.OBTAINED -> {
                                        consentRequiredUseCase.setRequired(false)
                                        ALog.d(TAG, "loadForm: ConsentStatus.OBTAINED")
                                        onNotRequired?.invoke(null)
                                    }
                                    ConsentInformation.ConsentStatus.REQUIRED -> {
                                        ALog.d(TAG, "loadForm: ConsentStatus.REQUIRED")
                                        Calldorado.j(activity, "gam_cmp_show")
                                        // The form must be shown on the main thread. If starting
                                        // it fails or takes over 2000 ms, onFinished is called.
                                        // Completion after dismissal is reported through
                                        // onNotRequired instead.
                                        withContext(Dispatchers.Main) {
                                            runCatching {
                                                withTimeout(2_000) {
                                                    showConsentForm(consentInformation, result.consentForm, onNotRequired)
                                                }
                                            }.onFailure {
                                                onFinished?.invoke()
                                            }
                                        }
                                    }
                                    else -> {
                                        // Any status not listed above is reported as not required,
                                        // and the flag is left unchanged.
                                        onNotRequired?.invoke(null)
                                    }
                                }
                            }
                        }
                    }
                }
                is RequestInfoUpdateDeferredValue.Failure -> {
                    // An update failure logs the message and code, sends a consent_error event and
                    // passes the message to onError; onFinished is not called on this path.
                    val formError = updateResult.error
                    ALog.e(TAG, "FormError ${formError.message} code ${formError.errorCode}")
                    FirebaseAnalytics.getInstance(activity)
                        .logEvent("consent_error", bundleOf("message" to formError.message, "error_code" to formError.errorCode))
                    onError?.invoke(formError.message)
                }
            }
        }
    }

    /**
     * Shows the consent form and reports completion once it is dismissed.
     */
    private fun showConsentForm(
        consentInformation: ConsentInformation,
        incomingConsentForm: ConsentForm,
        onConsentCompleted: ((String?) -> Unit)?
    ) {
        // Marked before showing. The dismissal callback receives an error or null and passes it on
        // to onConsentObtained.
        formShowing = true
        incomingConsentForm.show(activity) { formError ->
            onConsentObtained(consentInformation, onConsentCompleted, formError)
        }
    }

    /**
     * Called after the form is dismissed. Only an OBTAINED status sets consentObtained, clears
     * the flag and applies the user's answer to analytics consent. The callback receives the error
     * message when showing failed, and null otherwise whatever the status, so the caller cannot
     * tell from the argument whether consent was given.
     */
    private fun onConsentObtained(
        consentInformation: ConsentInformation,
        onConsentCompleted: ((String?) -> Unit)?,
        loadAndShowError: FormError?
    ) {
        if (loadAndShowError != null) {
            ALog.e(TAG, "FormError ${loadAndShowError.message} code ${loadAndShowError.errorCode}")
            onConsentCompleted?.invoke(loadAndShowError.message)
            return
        }
        if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
            consentObtained = true
            //here to set the status consent not required
            consentRequiredUseCase.setRequired(false)
            applyAnalyticsConsent(activity, isConsentGiven)
            onConsentCompleted ?: return
            try {
                onConsentCompleted.invoke(null)
                return
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return onConsentCompleted?.invoke(null) ?: Unit
    }

    /**
     * Refreshes the consent information and reports whether privacy options have to be offered to the user.
     */
    fun checkPrivacyRequirement(callback: (Boolean) -> Unit) {
        // Uses the same request parameters as requestConsentInfoUpdate but leaves the required
        // flag and the analytics consent unchanged.
        val paramsBuilder = ConsentRequestParameters.Builder()
        paramsBuilder.setTagForUnderAgeOfConsent(false)
        consentInformation.requestConsentInfoUpdate(
            activity,
            paramsBuilder.build(),
            { reportPrivacyRequirement(callback) }
        ) { formError ->
            reportFormLoadFailure(callback, formError)
        }
    }

    private fun reportPrivacyRequirement(callback: (Boolean) -> Unit) {
        callback.invoke(isPrivacyOptionsRequired)
    }

    /**
     * A failure reports false, the same value as when privacy options are not required.
     */
    private fun reportFormLoadFailure(callback: (Boolean) -> Unit, loadAndShowError: FormError) {
        callback.invoke(false)
    }

    companion object {
        /**
         * Evaluates to "CMPManager", the same text used as the literal tag at the start of
         * presentConsent.
         */
        private val TAG: String = CMPManager::class.java.simpleName
    }

    // Applies the consent outcome to all Firebase Analytics consent types
    private fun applyAnalyticsConsent(context: Context, hasConsent: Boolean) {
        val consentValue = if (hasConsent) FirebaseAnalytics.ConsentStatus.GRANTED else FirebaseAnalytics.ConsentStatus.DENIED

        // All four consent types get the same value, so analytics storage and ad storage, user
        // data and personalization are always all granted or all denied together.
        val params = mapOf(
            FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE to consentValue,
            FirebaseAnalytics.ConsentType.AD_STORAGE to consentValue,
            FirebaseAnalytics.ConsentType.AD_USER_DATA to consentValue,
            FirebaseAnalytics.ConsentType.AD_PERSONALIZATION to consentValue
        )

        FirebaseAnalytics.getInstance(context).setConsent(params)
    }
}
