/*
 * When an activity is created from a launcher intent (ACTION_MAIN with CATEGORY_LAUNCHER), it
 * decides whether this is the app's first open from a stored flag and the package's install and
 * update times. On a first open it stores the flag, dispatches a first-open event on an IO
 * coroutine and sends a Firebase event. It then starts the stats trackers once, on the main
 * thread, with the application context. Only onActivityCreated has behavior; the other callbacks are empty.
 */
package com.pelririx.android.stats.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import dispatch.FirstOpenDispatchTask
import app.stats.tracking.StatsInitializer
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.InternalEventKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PelririxActivityLifecycleTracker: Application.ActivityLifecycleCallbacks {
    private var trackersStarted = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val action: String? = activity.intent?.action
        val categories: Set<String>? = activity.intent?.categories
        // Activities opened by any other intent, or with no categories, skip both the first-open
        // check and the stats initialization below.
        if (action == Intent.ACTION_MAIN && categories != null
            && categories.contains(Intent.CATEGORY_LAUNCHER)) {
            //Now we know app is launched from Icon
            val firstOpenEvent = InternalEventKey.FIRST_APP_OPEN
            val utils = StatsUtils
            val prefs = utils.prefs(activity.applicationContext)
            // The flag stored under the event key's name lets the first-open event fire at most
            // once for these preferences; once it is true, this whole block is skipped.
            if (!prefs.prefs.getBoolean(firstOpenEvent.name, false)) {
                // treated as first open unless install and last update times differ
                var isFirstOpen = true
                try {
                    // Equal times mean the app has never been updated; if the package lookup
                    // fails, isFirstOpen stays true.
                    isFirstOpen = utils.firstInstallTime(activity) == utils.lastUpdateTime(activity)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                if (isFirstOpen) {
                    // this is first open
                    val editor = prefs.prefs.edit()
                    editor.putBoolean(firstOpenEvent.name, true)
                    // commit writes synchronously, so the flag is stored before the event is
                    // dispatched.
                    editor.commit()
                    val event = utils.makeEvent(firstOpenEvent.printableName, null)
                    CoroutineScope(Dispatchers.IO).launch {
                        FirstOpenDispatchTask(activity, event)
                    }
                    PelririxStats.sendFirebaseEvent(firstOpenEvent.name)
                }
            }
            // The trackers observe the process lifecycle, so they start once, on the main thread.
            if (!trackersStarted) {
                trackersStarted = true
                StatsInitializer(activity.applicationContext).initialize()
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

}
