/*
 * Launches an activity with the launcher intent after initialise and checks the events that the
 * lifecycle tracking relays. The first open gives FIRST_APP_OPEN, APP_SESSION and APP_DAU, and
 * first_app_open is also uploaded to the server. Stopping the activity relays
 * APP_SESSION_DURATION. A second launch in the same process adds neither another session nor
 * another first open.
 */
package com.pelririx.android.stats.lifecycle

import android.app.Activity
import android.content.Intent
import com.pelririx.android.billing.PelririxBillingStats
import com.pelririx.android.stats.awaitTrue
import com.pelririx.android.stats.freshApp
import com.pelririx.android.stats.relayed
import com.pelririx.android.stats.sentEvents
import com.pelririx.android.stats.startServer
import info.myapp.allemailaccess.AppTestRunner
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

@RunWith(AppTestRunner::class)
class PelririxActivityLifecycleTrackerTest {

    @Test
    fun launcherOpenRecordsFirstOpenSessionsAndDau() {
        val app = freshApp()
        startServer(app).use { server ->
            PelririxBillingStats.initialise(app)
            val relayed = relayed()
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

            val activity = Robolectric.buildActivity(Activity::class.java, launch).setup()
            awaitTrue {
                relayed.containsAll(listOf("FIRST_APP_OPEN", "APP_SESSION", "APP_DAU")) &&
                    sentEvents(server).any { it.getString("name") == "first_app_open" }
            }

            activity.pause().stop()
            // Moving the main looper clock on by one second lets delayed work queued by the stop
            // run before the session-duration check.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
            awaitTrue { relayed.contains("APP_SESSION_DURATION") }
            Robolectric.buildActivity(Activity::class.java, launch).setup()
            // Each count must still be 1 after the relaunch, so a repeated event fails here rather
            // than being hidden by containsAll.
            awaitTrue { relayed.count { it == "APP_SESSION" } == 1 && relayed.count { it == "FIRST_APP_OPEN" } == 1 }
        }
    }
}
