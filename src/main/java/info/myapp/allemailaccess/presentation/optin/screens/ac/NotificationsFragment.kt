/*
 * Drives the opt-in screen that asks for the POST_NOTIFICATIONS runtime permission and reports the
 * outcome to an OptInViewModel it shares with the host activity. A click on the CTA text logs
 * events and calls requestNotificationPermission. That method either launches the system dialog
 * through the launcher built at construction, or marks the steps done directly when no dialog is
 * needed. The dialog's answer comes back in handlePermissionResult. An animated preview starts in
 * onResume and its callback is detached in onPause, while a back handler tied to the view
 * lifecycle either pops the fragment stack or advances the flow.
 */
package info.myapp.allemailaccess.presentation.optin.screens.ac

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Animatable2
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.calldorado.Calldorado
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.presentation.optin.OptInViewModel
import info.myapp.allemailaccess.utilities.eventLogger

class NotificationsFragment : Fragment(R.layout.fragment_notifications) {

    /**
     * Scoped to the activity, so sibling opt-in screens see the same state and it survives this
     * fragment being replaced.
     */
    private val viewModel: OptInViewModel by activityViewModels()

    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the fragment reaches STARTED; registering later, such as inside a click, throws.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        handlePermissionResult(isGranted)
    }

    /**
     * Kept as one instance so unregisterAnimationCallback can detach exactly the object that
     * registerAnimationCallback attached.
     */
    private val animationCallback = object : Animatable2.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable?) {
            super.onAnimationEnd(drawable)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBackHandler()
        // If the layout has no such view, the safe call leaves the screen with no way to trigger
        // the request.
        view.findViewById<TextView>(R.id.tv_carousel_screen_optin)?.setOnClickListener {
            onOptInClick(it)
        }
    }

    private fun onOptInClick(it: View) {
        Calldorado.sendStat(
            requireContext(),
            "optin_permission_notification_info_screen_cta_click"
        )
        requestNotificationPermission()
    }

    /**
     * Does nothing when the view is already gone or the background is not an
     * AnimatedVectorDrawable.
     */
    private fun unregisterAnimationCallback() {
        val iv = view?.findViewById<ImageView>(R.id.iv_notifications_permission_preview)
        iv?.background.let {
            if (it is AnimatedVectorDrawable) {
                it.unregisterAnimationCallback(animationCallback)
            }
        }
    }

    /**
     * Both outcomes mark the EULA done; a grant advances the flow, while a denial only asks the
     * view model to re-evaluate its state.
     */
    private fun handlePermissionResult(isGranted: Boolean) {
        if (isGranted) {
            eventLogger.logEvent(requireContext(), "optin_permission_notification_accepted")
        } else {
            eventLogger.setPrefFlag(
                requireContext(), "optin_permission_notification_accepted"
            )
        }
        viewModel.markEulaDone()
        val message = if (isGranted) {
            viewModel.onStepCompleted()
            "Notifications enabled"
        } else {
            viewModel.updateState()
            "Notifications permission denied"
        }
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        // The rationale check is also false once the permission is granted, so after a grant
        // markLocationDone always runs.
        if (!shouldShowRationale()) {
            viewModel.markLocationDone()
        }
    }

    private fun registerAnimationCallback() {
        val iv = view?.findViewById<ImageView>(R.id.iv_notifications_permission_preview)
        // Sets the background again on every resume, so the animation restarts from its first
        // frame.
        iv?.setBackgroundResource(R.drawable.avd_notification_preview)
        iv?.background.let {
            if (it is AnimatedVectorDrawable) {
                // This reads the drawable that was just set, so it removes any earlier
                // registration on it and prevents a double callback.
                unregisterAnimationCallback()
                it.registerAnimationCallback(animationCallback)
                it.start()
            }
        }
    }

    /**
     * Screen-scoped back handler
     */
    private fun setupBackHandler() {
        // Binding to viewLifecycleOwner removes the callback when the view is destroyed, so it
        // cannot fire for a screen that is no longer shown.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // If there is a fragment to go back to → pop the stack
                    if (parentFragmentManager.backStackEntryCount > 1) {
                        parentFragmentManager.popBackStack()
                    } else {
                        // No fragment in the stack → move to next state
                        viewModel.onStepCompleted()
                    }
                }
            }
        )
    }

    // Rationale check from the Activity: "false" also covers a permanent denial ("don't ask again")
    private fun shouldShowRationale(): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(
            requireActivity(),
            Manifest.permission.POST_NOTIFICATIONS
        )

    private fun requestNotificationPermission() {
        eventLogger.logEvent(
            requireContext(), "optin_permission_notification_info_screen_shown"
        )
        // When notifications are already enabled, the flow only refreshes its state and shows no
        // dialog.
        if (!viewModel.isNotificationsEnabled()) {
            viewModel.setCcpaFlag()
            // Below API 33 there is no runtime notification permission, so the step completes
            // without asking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val checkSelfPermission = ContextCompat.checkSelfPermission(
                    requireContext(), Manifest.permission.POST_NOTIFICATIONS
                )
                if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    viewModel.markEulaDone()
                    viewModel.onStepCompleted()
                }
            } else {
                viewModel.markEulaDone()
                viewModel.onStepCompleted()
            }
        } else {
            viewModel.updateState()
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume so the callback is only attached while the screen is visible.
        unregisterAnimationCallback()
    }

    override fun onResume() {
        super.onResume()
        registerAnimationCallback()
    }
}
