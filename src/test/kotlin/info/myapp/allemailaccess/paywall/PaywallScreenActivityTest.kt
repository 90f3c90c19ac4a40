/*
 * Tests the billing wrapper and the paywall for an unpaid user and for a stored subscriber.
 * startMain builds MainActivity, idles the main looper and empties the queue of started intents,
 * so each later nextStartedActivity reads only what a click started. The first test checks that
 * one billing client survives a resume and that the paywall finishes on its own for an unpaid
 * user. The second writes a subscription into the "Prefs" store before any wrapper reads it.
 */
package info.myapp.allemailaccess.paywall

import android.content.Context
import android.os.Looper
import android.view.View
import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.AppTestRunner
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.buy_ad_free.billing.BillingClientWrapper
import info.myapp.allemailaccess.presentation.main.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(AppTestRunner::class)
class PaywallScreenActivityTest {
    private val app get() = RuntimeEnvironment.getApplication() as AllEmailAccessApplication

    private fun startMain() = Robolectric.buildActivity(MainActivity::class.java).setup().also {
        shadowOf(Looper.getMainLooper()).idle()
        // The empty loop drains every queued intent until the shadow returns null.
        while (shadowOf(it.get()).nextStartedActivity != null) Unit
    }

    @Test
    fun paywallComesBackUnpaidAndCloses() {
        val controller = startMain()
        val main = controller.get()
        val wrapper = app.billingClientWrapper!!
        // Reads the private field by name through reflection, so renaming it breaks this test.
        val client = ReflectionHelpers.getField<Any>(wrapper, "billingClient")
        controller.pause().resume()
        assertSame("one billing client for every resume", client, ReflectionHelpers.getField<Any>(wrapper, "billingClient"))

        main.findViewById<View>(R.id.premium_button).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PaywallScreenActivity::class.java.name, intent.component?.className)
        // Built from the exact intent the premium button produced, so it carries the same extras.
        val paywall = Robolectric.buildActivity(PaywallScreenActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // An unpaid user's paywall is already finishing once setup and the idle are done.
        assertTrue(paywall.isFinishing)
        assertFalse(wrapper.isPremium())
    }

    @Test
    fun subscriberIsPremiumWhereverItIsRead() {
        // paid, set by the test alone: a stored subscription as the billing wrapper saves it
        app.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().putString(
            "user_prem_key", """{"token":"t","subID":"ad_free","subTime":1,"subType":"subscription_premium"}"""
        ).commit()
        // A new wrapper, built after the commit, so the stored subscription is present when it
        // reads "Prefs".
        val wrapper = BillingClientWrapper(app)
        assertTrue(wrapper.isPremium())
        assertTrue(wrapper.premiumFlow.value)
        assertFalse(wrapper.isOfferAvailable())
        // No ads object is handed out while the stored subscription makes the user premium.
        assertNull("no ads for a subscriber", app.getAvAds())

        val main = startMain().get()
        main.findViewById<View>(R.id.premium_button).performClick()
        // For a subscriber, the premium button opens the store's subscription management page
        // instead of the paywall.
        assertEquals("https://play.google.com/store/account/subscriptions", shadowOf(main).nextStartedActivity.dataString)
    }
}
