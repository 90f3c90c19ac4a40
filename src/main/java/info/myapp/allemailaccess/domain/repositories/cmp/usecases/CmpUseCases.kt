package info.myapp.allemailaccess.domain.repositories.cmp.usecases

import android.content.Context
import androidx.core.content.edit
import info.myapp.allemailaccess.utilities.isEuCountry

/** Whether the consent form (UMP) is required for this user, as the last consent update said. */
class IsConsentRequiredUseCase(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun setRequired(required: Boolean) {
        prefs.edit { putBoolean(KEY_REQUIRED, required) }
    }

    fun isRequired(): Boolean = prefs.getBoolean(KEY_REQUIRED, false)

    private companion object {
        const val PREFS_NAME = "cmp_prefs"
        const val KEY_REQUIRED = "consent_required"
    }
}

/** Whether the user is in a country where consent is asked (EU/EEA). */
class IsUserInCMPCountry(private val context: Context) {
    fun get(): Boolean = isEuCountry(context)
}
