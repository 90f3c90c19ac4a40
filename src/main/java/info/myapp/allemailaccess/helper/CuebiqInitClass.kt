/*
 * Reads a stored consent flow code from default shared preferences and the opt-in's consent from
 * ThirdParties and passes them, with matching notice text, to the Cuebiq SDK's consent call. initCuebiq forwards
 * consent only when it was accepted and otherwise just logs. updateCuebiq always forwards the
 * current state, including a refusal. Both derive the flow and the text from the same stored
 * integer, so the two always agree.
 */
package info.myapp.allemailaccess.helper

import android.content.Context
import androidx.preference.PreferenceManager
import com.pelririx.logging.sdk.ALog
import com.cuebiq.cuebiqsdk.CuebiqSDK
import com.cuebiq.cuebiqsdk.CuebiqSDK.RegulationConsentFlow
import info.myapp.allemailaccess.R

object CuebiqInitClass {
    private val TAG = CuebiqInitClass::class.java.simpleName

    private const val CONSENT_FLOW_KEY = "flow_key"


    /**
     * The consent the opt-in stores (ThirdParties): false until EULA, privacy policy and location
     * consent are given, and again once data sale is disabled.
     */
    private fun getConsentAccepted(context: Context): Boolean {
        return ThirdParties.hasDataConsent(context)
    }

    /**
     * An unset flow reads as 0, which both mappings below treat like any other unknown value,
     * giving the consent notice.
     */
    private fun getConsentFlow(context: Context): Int {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return prefs.getInt(CONSENT_FLOW_KEY, 0)
    }


    /**
     * Flow 1 gives the expansion notice text and 2 the settings text. Anything else (0, 3,
     * negative) gives the consent notice. This mirrors getCubiqFlow, so the text sent always
     * matches the flow passed with it.
     */
    private fun getConsentText(context: Context): String {
        return when (getConsentFlow(context)) {
            1 -> {
                return context.getString(R.string.cuebiq_expansion_notice)
            }
            2 -> {
                return context.resources.getString(R.string.cuebiq_settings)
            }
            else -> {
                return context.getString(R.string.cuebiq_consent_notice)
            }
        }
    }

    private fun getCubiqFlow(context: Context): RegulationConsentFlow {
        return when (getConsentFlow(context)) {
            1 -> {
                return RegulationConsentFlow.EXPANSION_NOTICE
            }
            2 -> {
                return RegulationConsentFlow.SETTINGS
            }
            else -> return RegulationConsentFlow.CONSENT_NOTICE
        }
    }

    private fun startCubiqSdk(
        accepted: Boolean,
        cubiqFlow: RegulationConsentFlow,
        consentText: String,
        context: Context
    ) {
        ALog.d(TAG, "updateCuebiq: consent flow = ${getConsentFlow(context)}")
        ALog.d(TAG, "updateCuebiq: consent accepted = $accepted")
        ALog.d(TAG, "updateCuebiq: consent text  = $consentText")
        CuebiqSDK.userUpdatedConsentGranting(
            accepted,
            cubiqFlow,
            consentText
        )
    }

    fun initCuebiq(context: Context) {
        val cubiqFlow = getCubiqFlow(context)
        val consentText = getConsentText(context)
        val accepted = getConsentAccepted(context)
        if (accepted) {
            startCubiqSdk(true, cubiqFlow, consentText, context)
        } else {
            ALog.d(TAG, "initCuebiq: consent flow = ${getConsentFlow(context)}")
            ALog.d(TAG, "initCuebiq: consent accepted = $accepted")
            ALog.d(TAG, "initCuebiq: consent text  = $consentText")
        }
    }

    /**
     * Unlike initCuebiq, this also sends false, so a stored refusal is reported to the SDK.
     */
    fun updateCuebiq(context: Context) {
        val accepted = getConsentAccepted(context)
        val consentText = getConsentText(context)
        val cubiqFlow = getCubiqFlow(context)
        startCubiqSdk(accepted, cubiqFlow, consentText, context)
    }
}
