/*
 * Shows a brief, bottom-anchored overlay with the app's icon and name that closes on the first
 * touch, on a tap of its container, or 4 seconds after creation. onCreate sets window flags and
 * transitions before super.onCreate, then inflates the layout, fills in the icon and title,
 * schedules the timed finish, and turns the window into a full-width strip at the bottom. The
 * entry and exit animations are applied through overridePendingTransition in onCreate and
 * onDestroy.
 */
package info.myapp.allemailaccess.presentation.optin.screens.ac

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.transition.Explode
import android.view.Gravity
import android.view.MotionEvent
import android.view.WindowManager.LayoutParams
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.appcompat.app.AppCompatActivity
import info.myapp.allemailaccess.R

class OverlayGuideActivity : AppCompatActivity() {
    private var layoutParams: LayoutParams? = null

    /**
     * Any touch, including outside touches delivered because of FLAG_WATCH_OUTSIDE_TOUCH, finishes
     * the activity, and the event is still passed on to the views.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        finish()
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the window is configured before content is attached. These
        // flags let it appear over the lock screen and wake the display, and NOT_TOUCH_MODAL lets
        // touches outside reach the windows behind.
        window?.addFlags(
            LayoutParams.FLAG_KEEP_SCREEN_ON or
                    LayoutParams.FLAG_DISMISS_KEYGUARD or
                    LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    LayoutParams.FLAG_TURN_SCREEN_ON or
                    LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                    LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        )
        window?.setSoftInputMode(
            LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        setFinishOnTouchOutside(true)
        window?.enterTransition = Explode()
        window?.exitTransition = Explode()
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.overlay_slide_in, 0)

        setContentView(R.layout.activity_temp)

        val iv = findViewById<AppCompatImageView>(R.id.iv_notification_drawer_guide)
        loadAppIcon(iv)
        val title = findViewById<TextView>(R.id.txt_draw_on_apps_title)
        title?.text = getString(R.string.app_name)

        // Handler() binds to the calling thread's looper, here the main thread; the finish runs
        // 4000 ms later, even if a touch has already closed the screen.
        Handler().postDelayed({
            finishActivitySafely()
        }, 4000)

        // The attributes object is edited and then assigned back, because the window applies
        // changes only when its attributes are set.
        layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.BOTTOM
        layoutParams?.x = 1
        layoutParams?.width = LayoutParams.MATCH_PARENT
        layoutParams?.height = LayoutParams.WRAP_CONTENT
        layoutParams?.dimAmount = 0.2f
        layoutParams?.let {
            window?.attributes = it
        }

        findViewById<ConstraintLayout>(R.id.clt_draw_on_apps)?.setOnClickListener {
            finish()
        }
    }

    private fun finishActivitySafely() {
        try {
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        overridePendingTransition(0, R.anim.overlay_down_fade_out)
    }

    private fun loadAppIcon(iv: AppCompatImageView) {
        try {
            // Any failure to look up the app's own icon leaves the image view empty instead of
            // crashing.
            val drawable = packageManager.getApplicationIcon(packageName)
            iv.setImageDrawable(drawable)
        } catch (exception: PackageManager.NameNotFoundException) {
            exception.printStackTrace()
        }
    }

    companion object
}
