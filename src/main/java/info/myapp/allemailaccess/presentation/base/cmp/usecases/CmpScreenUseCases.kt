package info.myapp.allemailaccess.presentation.base.cmp.usecases

import android.content.Context
import androidx.preference.PreferenceManager
import info.myapp.allemailaccess.domain.repositories.cmp.AdditionalConsentProvider
import info.myapp.allemailaccess.domain.repositories.cmp.usecases.IsConsentRequiredUseCase

/**
 * Decides how the main screen starts: true when no consent has to be asked (offline, the form
 * can't be shown either), false when the consent form is required.
 */
class PrepareMainScreenForCmpState(private val isConsentRequiredUseCase: IsConsentRequiredUseCase) {
    fun prepare(isInternetAvailable: Boolean): Boolean =
        !isInternetAvailable || !isConsentRequiredUseCase.isRequired()
}

/**
 * Personalised ads are allowed when the additional-consent string of the consent form (IAB TCF,
 * "IABTCF_AddtlConsent" in the default preferences) lists the ad networks' ids (AppLovin, Meta).
 */
class ShouldAllowPersonalisedAdsUseCase(private val context: Context) {
    fun shouldAllow(): Boolean {
        val consentString = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(KEY_ADDITIONAL_CONSENT, null) ?: return false
        val ids = consentString.substringAfter("~").split(".", "~").toSet()
        return AdditionalConsentProvider.entries.all { it.id in ids }
    }

    private companion object {
        const val KEY_ADDITIONAL_CONSENT = "IABTCF_AddtlConsent"
    }
}
