/*
 * Feeds a server reply holding the card URL through the app's reply handling, taps the card, and
 * checks that a view intent for that URL starts and that the click stat event is stored.
 */
package com.calldorado.ui.views

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import com.calldorado.CdoTestReset
import com.calldorado.util.workmanagers.NetworkWorkManagerUtils
import com.pelririx.android.stats.awaitTrue
import com.pelririx.android.stats.storedEvents
import info.myapp.allemailaccess.AppTestRunner
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class GameZopCardLayoutTest {
    @Before
    fun setUp() = CdoTestReset.reset()

    @Test
    fun tappingTheCardOpensTheGameUrlFromTheServersConfigAndCountsTheClick() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val reply = JSONObject("""{"command": {"config": {"gamezop-card-url": "https://games.example/play"}}}""")
        // parseReplyJson followed by handleReplyList is the path a server reply takes, so the URL
        // reaches the stored config before the card is created.
        NetworkWorkManagerUtils.handleReplyList(activity, NetworkWorkManagerUtils.parseReplyJson(activity, reply), false)
        val card = GameZopCardLayout(activity)
        activity.setContentView(card)
        shadowOf(Looper.getMainLooper()).idle()

        val target = card.getChildAt(0)
        val time = SystemClock.uptimeMillis()
        // A DOWN and an UP at the child's center, with the same time, make a tap; the center comes
        // from the child's width and height after the looper was idled.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            target.dispatchTouchEvent(MotionEvent.obtain(time, time, it, target.width / 2f, target.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://games.example/play", opened.dataString)
        // The event may be stored later, so awaitTrue waits for it instead of checking once.
        awaitTrue { storedEvents(activity.application).any { it.name == "aftercall_click_gamezop" } }
    }
}
