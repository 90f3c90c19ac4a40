/*
 * Hosts the event-details fragment in a screen where the toolbar back icon and system back both
 * run one callback. onCreate reads an optional "event" parcelable from the intent extras and uses
 * it to set editMode, then hands the same extras to the fragment. While editMode or the shared
 * mPerformBack flag is true, backing out shows a discard dialog instead of finishing at once. A
 * root inset listener sizes the toolbar, the container's bottom margin and a bottom scrim.
 */
package info.myapp.allemailaccess.calendar.ui

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.calendar.data.model.CalendarEvents
import info.myapp.allemailaccess.databinding.ActivityEventDetailsBinding

class CalendarEventDetailsActivity : AppCompatActivity() {
    companion object {
        /**
         * Lives in the companion, so every instance shares it, and it outlasts this activity; when
         * true, back always opens the discard dialog.
         */
        var mPerformBack = false
    }

    /**
     * The first access inflates the layout and sets it as the content view; in onCreate that first
     * access happens inside edgeToEdgeSupport.
     */
    private val viewBinding: ActivityEventDetailsBinding by lazy {
        DataBindingUtil.setContentView(
            this@CalendarEventDetailsActivity,
            R.layout.activity_event_details
        )
    }

    /**
     * Kept only so onStop can dismiss a dialog that is still on screen.
     */
    private var mEventDeletionDialog: CalendarConfirmationDialog? = null

    private var editMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        edgeToEdgeSupport()
        // Calls the callback directly, so the icon follows the same editMode and mPerformBack rule
        // as system back.
        viewBinding.eventDetailsImgBack.setOnClickListener(View.OnClickListener {
            backPressedCallback.handleOnBackPressed()
        })
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        val fragment: Fragment = CalendarEventDetailsFragment()
        // With no extras or no "event" key this yields null; the typed getParcelable is used from
        // API 33 and the untyped cast below it. editMode ends true for null or any eventId other
        // than -1, so only an event with eventId -1 leaves it false.
        val eventDetails = if (intent == null || intent.extras == null || !intent.extras!!
                .containsKey("event")
        )
            null else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.extras?.getParcelable(
            "event",
            CalendarEvents::class.java
        ) else intent.extras?.getParcelable("event") as CalendarEvents?
        if (eventDetails == null || eventDetails.eventId != -1) editMode = true
        // The whole extras bundle, "event" key included, becomes the fragment's arguments; null
        // extras give null arguments.
        fragment.setArguments(intent.extras)
        displayFragment(fragment)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        styleNavigationBar()
    }

    /**
     * Constructed enabled, so once registered it takes every back press for this activity.
     */
    private val backPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (editMode || mPerformBack) {
                    discardEventDialog()
                } else {
                    finish()
                }
            }
        }

    private fun displayFragment(newFragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.event_details_frame_container, newFragment)
            .commit()
    }

    private fun discardEventDialog() {
        // A new dialog is built on every back press; the positive action (discard) finishes the
        // activity and the negative action (continue drafting) runs no code here.
        val confirmationDialog =
            CalendarConfirmationDialog.CalendarBuilder()
                .setTitleText(this@CalendarEventDetailsActivity.getString(R.string.discard_event))
                .setMessageText(this@CalendarEventDetailsActivity.getString(R.string.discard_event_confirmation_message))
                .setNegativeText(this@CalendarEventDetailsActivity.getString(R.string.continue_drafting))
                .setPositiveText(this@CalendarEventDetailsActivity.getString(R.string.discard))
                .setActionCallback(object : ICalendarDialogActions {
                    override fun onNegativeActionPressed() {}

                    override fun onPositiveActionPressed() {
                        finish()
                    }

                }).build(this@CalendarEventDetailsActivity)
        mEventDeletionDialog = confirmationDialog
        // Safe call because build may return null, in which case nothing is shown and the activity
        // stays open.
        confirmationDialog?.show()
    }

    private fun edgeToEdgeSupport() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val root = viewBinding.root
        val toolbar = viewBinding.eventDetailsLinToolbar
        val container = viewBinding.eventDetailsFrameContainer
        val scrim = viewBinding.eventDetailsNavScrim

        // Runs again on each inset change; the toolbar height is rebuilt from the fixed dimension
        // each time, so repeated passes never stack insets.
        ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->

            /* STATUS BAR INSET */
            val statusBarInset =
                insets.getInsets(WindowInsetsCompat.Type.statusBars()).top

            /* BOTTOM INSETS */
            val systemBarBottomInset =
                insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

            val imeBottomInset =
                insets.getInsets(WindowInsetsCompat.Type.ime()).bottom

            /* TOOLBAR: + status bar height */
            val toolbarHeight =
                resources.getDimensionPixelSize(R.dimen._48sdp)

            val toolbarParams =
                toolbar.layoutParams as ConstraintLayout.LayoutParams

            // Example: a 96 px dimension and a 63 px status inset give a 159 px toolbar with 63 px
            // top padding.
            toolbarParams.height = toolbarHeight + statusBarInset
            toolbar.layoutParams = toolbarParams

            // Push toolbar content below the status bar
            toolbar.setPadding(
                toolbar.paddingLeft,
                statusBarInset,
                toolbar.paddingRight,
                toolbar.paddingBottom
            )

            /* CONTENT: shrink when keyboard OR nav appears */
            val effectiveBottomInset =
                maxOf(systemBarBottomInset, imeBottomInset)

            val containerParams =
                container.layoutParams as ConstraintLayout.LayoutParams

            // Takes the larger of the two bottom insets, so with 48 and 700 the margin is 700 and
            // content clears the taller one.
            containerParams.bottomMargin = effectiveBottomInset
            container.layoutParams = containerParams

            /* NAVIGATION BAR SCRIM */
            val scrimHeight = systemBarBottomInset

            // The scrim follows only the system-bar bottom value, not the keyboard; a zero value
            // hides it.
            scrim.layoutParams.height = scrimHeight
            scrim.requestLayout()

            scrim.visibility =
                if (scrimHeight > 0) View.VISIBLE else View.GONE

            insets
        }
        ViewCompat.requestApplyInsets(root)
        // Also called from onCreate, so the navigation bar is styled twice during creation.
        styleNavigationBar()
    }

    private fun styleNavigationBar() {
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.surface))

        WindowCompat.getInsetsController(window, viewBinding.root).isAppearanceLightNavigationBars = true

        // Turns off the platform's own contrast treatment behind the navigation bar so the surface
        // colour set above shows as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false)
        }
    }

    override fun onStop() {
        super.onStop()
        var dialog: Dialog? = mEventDeletionDialog
        // A hidden or absent dialog is dropped to null, making the dismiss a no-op; the field
        // still holds the old reference.
        if (dialog?.isShowing != true) dialog = null
        dialog?.dismiss()
    }
}
