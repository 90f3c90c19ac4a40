/*
 * Checks the view walkers by the (view, next visitor) pairs they hand to a callback. The first
 * test expects a group's children in index order or in z order, and nothing for a childless view.
 * The second registers two ad sessions and expects only the root of the view that is shown.
 */
package com.iab.omid.library.vungle.processor

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.iab.omid.library.vungle.internal.c as Registry
import info.myapp.allemailaccess.AppTestRunner
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.iab.omid.library.vungle.adsession.a_2 as AdSession

@RunWith(AppTestRunner::class)
class ProcessorsTest {

    /**
     * walk records each view and visitor the callback receives, passing a fresh empty JSONObject,
     * the byZ flag and false.
     */
    private fun walk(visitor: a_2, view: View, byZ: Boolean): List<Pair<View, a_2>> {
        val visited = mutableListOf<Pair<View, a_2>>()
        visitor.a(view, JSONObject(), { v, next, _, _ -> visited += v to next }, byZ, false)
        return visited
    }

    @Test
    fun viewVisitorHandsOnChildrenInIndexOrZOrder() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val group = FrameLayout(activity)
        // The children have z values 1, 0 and 1: index order is [0], [1], [2], and the expected z
        // order [1], [0], [2] keeps the two equal values in index order.
        val children = listOf(1f, 0f, 1f).map { z -> View(activity).also { it.z = z; group.addView(it) } }
        val visitor = d()

        assertEquals(children.map { it to visitor }, walk(visitor, group, false))
        assertEquals(listOf(children[1], children[0], children[2]).map { it to visitor }, walk(visitor, group, true))
        // A plain View has no children, so the callback is expected not to run at all.
        assertEquals(emptyList<Any>(), walk(visitor, children[0], true))
    }

    @Test
    fun rootVisitorWalksTheRootsOfShownAdViews() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adView = View(activity)
        activity.setContentView(adView)
        // Only the first session's view is set as content; the second session's view is never
        // attached.
        Registry.e().add(AdSession(adView))
        Registry.e().add(AdSession(View(activity)))
        val inner = d()

        // The view passed to walk is not attached and plays no part in the expected result, which
        // is one pair: the shown view's root with the inner visitor.
        assertEquals(listOf(adView.rootView to inner), walk(c(inner), View(activity), true))
    }
}
