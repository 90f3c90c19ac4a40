/*
 * Drives the app's first start under Robolectric. On a fresh install the splash hands over to the
 * opt-in, which shows the EULA screen. Once the terms are accepted and the permissions granted,
 * the opt-in goes straight to the main screen with Home. Each activity is built from the intent
 * that the previous one started. The main looper is idled after each setup, so posted work and
 * fragment transactions have run before anything is checked.
 */
package info.myapp.allemailaccess

import android.Manifest
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import info.myapp.allemailaccess.helper.ThirdParties
import info.myapp.allemailaccess.presentation.home.ui.HomeFragment
import info.myapp.allemailaccess.presentation.main.ui.MainActivity
import info.myapp.allemailaccess.presentation.optin.OptInActivity
import info.myapp.allemailaccess.presentation.optin.screens.EulaAndPpFragment
import info.myapp.allemailaccess.presentation.splash.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/** The start of the app from a fresh install, as README's start command runs it. */
@RunWith(AppTestRunner::class)
class AppStartTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun freshInstallGoesFromSplashToOptInAndFinishedOptInToHome() {
        assertTrue(app is AllEmailAccessApplication)
        // The container must already exist before any activity is built, because the message says
        // it is started in Application.onCreate.
        assertNotNull("Koin started in Application.onCreate", GlobalContext.getOrNull())

        // fresh install: the splash hands over to the opt-in, which starts with the EULA screen
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Idling runs the splash's posted work, so its next activity has been started before
        // nextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idle()
        val optInIntent = shadowOf(splash).nextStartedActivity
        assertEquals(OptInActivity::class.java.name, optInIntent.component?.className)
        // The opt-in is built from the captured intent, so it gets whatever extras the splash put
        // on it.
        val optIn = Robolectric.buildActivity(OptInActivity::class.java, optInIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(optIn.supportFragmentManager.fragments.any { it is EulaAndPpFragment })

        // opt-in done: terms accepted and every permission granted -> the main screen with Home
        ThirdParties.setEulaAndPPAccepted(app)
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )
        ShadowSettings.setCanDrawOverlays(true)
        // A second opt-in built without an intent, so the forward to main can only come from the
        // stored consent and the granted permissions.
        val finished = Robolectric.buildActivity(OptInActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val mainIntent = shadowOf(finished).nextStartedActivity
        assertEquals(MainActivity::class.java.name, mainIntent.component?.className)
        val main: FragmentActivity = Robolectric.buildActivity(MainActivity::class.java, mainIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Home must sit in frame_container once the main activity has idled.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.frame_container) is HomeFragment)
    }
}
