package info.myapp.allemailaccess.domain.repositories.remoteconfig.usecases

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import info.myapp.allemailaccess.R

/** Gives Remote Config its defaults (the legal URLs of the app's texts) and fetches the current values. */
class FetchRemoteConfigDataUseCase(private val context: Context) {
    fun execute() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setDefaultsAsync(
            mapOf(
                KEY_PRIVACY_URL to context.getString(R.string.optin_paragraph_url),
                KEY_TERMS_URL to context.getString(R.string.optin_eula_url)
            )
        )
        remoteConfig.fetchAndActivate()
    }

    companion object {
        const val KEY_PRIVACY_URL = "privacy_url"
        const val KEY_TERMS_URL = "terms_url"
    }
}

data class LegalUrls(val privacyUrl: String?, val termsUrl: String?)

/** The privacy policy and terms URLs from Remote Config; null while neither is known. */
class GetLegalUrlsUseCase {
    operator fun invoke(): LegalUrls? {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val privacyUrl = remoteConfig.getString(FetchRemoteConfigDataUseCase.KEY_PRIVACY_URL).ifBlank { null }
        val termsUrl = remoteConfig.getString(FetchRemoteConfigDataUseCase.KEY_TERMS_URL).ifBlank { null }
        return if (privacyUrl == null && termsUrl == null) null else LegalUrls(privacyUrl, termsUrl)
    }
}
