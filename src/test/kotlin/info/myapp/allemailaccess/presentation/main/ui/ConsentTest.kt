package info.myapp.allemailaccess.presentation.main.ui

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.preference.PreferenceManager
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.pelririx.android.stats.awaitTrue
import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.AppTestRunner
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.domain.repositories.cmp.usecases.IsConsentRequiredUseCase
import info.myapp.allemailaccess.presentation.splash.ui.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(AppTestRunner::class)
class ConsentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val consent get() = UserMessagingPlatform.getConsentInformation(app)

    /** The consent the ads SDK was last given (AvAds.setUserConsented), once it has one. */
    private fun adsConsent(): Boolean? {
        shadowOf(Looper.getMainLooper()).idle()
        val prefs = app.getSharedPreferences("prefConsent", Context.MODE_PRIVATE)
        return if (prefs.contains("prefConsentValue")) prefs.getBoolean("prefConsentValue", false) else null
    }

    /** The analytics storage consent that Firebase Analytics was last given. */
    private fun analyticsConsent() = ShadowLog.getLogsForTag("FirebaseAnalytics").last { it.msg.startsWith("consent") }
        .msg.substringAfter("ANALYTICS_STORAGE=").substringBefore(",")

    @After
    fun resetConsent() = consent.reset()

    @Test
    fun analyticsConsentFollowsTheAnswerGivenInTheForm() {
        val privacy = Robolectric.buildActivity(MainActivity::class.java).setup().get().findViewById<View>(R.id.ll_privacy_cmp)
        fun answerTheForm(purposeConsents: String) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABTCF_PurposeConsents", purposeConsents).commit()
            privacy.performClick()
            awaitTrue { privacy.isEnabled }
        }
        // asked now, and agreed
        UserMessagingPlatform.setConsentStatus(ConsentInformation.ConsentStatus.REQUIRED)
        answerTheForm("1111111111")
        assertEquals("GRANTED", analyticsConsent())
        // declined: the consent stays obtained, but is not given
        answerTheForm("0000000000")
        assertEquals("DENIED", analyticsConsent())
    }

    @Test
    fun requiredConsentFormIsShownAndAdsArePersonalisedOnlyAsTheConsentAllows() {
        // consent required: the splash loads the form, the main screen shows it
        UserMessagingPlatform.setConsentStatus(ConsentInformation.ConsentStatus.REQUIRED)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull((app as AllEmailAccessApplication).avManager?.consentForm)
        // the last consent update said required, and the consent string lists neither AppLovin nor Meta
        IsConsentRequiredUseCase(app).setRequired(true)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABTCF_AddtlConsent", "2~7.12~dv.").commit()

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, consent.consentStatus)
        awaitTrue { adsConsent() != null }
        assertEquals(false, adsConsent())

        // the privacy row runs the consent manager: the form again, then consent is no longer required
        app.getSharedPreferences("prefConsent", Context.MODE_PRIVATE).edit().clear().commit()
        main.findViewById<View>(R.id.ll_privacy_cmp).performClick()
        awaitTrue { adsConsent() != null }
        assertEquals(true, adsConsent())
    }
}
