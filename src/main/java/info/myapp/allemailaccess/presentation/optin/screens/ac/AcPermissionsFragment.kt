/*
 * A permission screen that asks for phone-state access and then for drawing over other apps. The
 * step it shows comes from flags on an activity-scoped view model and is worked out again on every
 * read of viewState. The continue button acts on that state. Both permission results end in
 * completeStep, which asks the view model to re-evaluate. The overlay request opens system
 * settings, starts a coroutine that polls for up to 20 seconds, and posts a guide activity 400 ms
 * later. The description text and the animated icon refresh on resume, after each result and at
 * every animation end.
 */
package info.myapp.allemailaccess.presentation.optin.screens.ac

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope

import com.pelririx.logging.sdk.ALog
import com.calldorado.Calldorado

import info.myapp.allemailaccess.FirebaseEventBroadcastReceiver
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.presentation.optin.OptInViewModel
import info.myapp.allemailaccess.utilities.hasPhoneNumbersPermission
import info.myapp.allemailaccess.utilities.logEvent
import info.myapp.allemailaccess.utilities.setPrefFlag

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class AcPermissionsFragment : Fragment(R.layout.screen_settings) {

    /**
     * Scoped to the hosting activity, so these flags are shared with anything else in that
     * activity that gets the view model the same way.
     */
    private val viewModel by activityViewModels<OptInViewModel>()

    /**
     * Launchers are registered as field initializers because registration must happen before the
     * fragment reaches the started state.
     */
    private val permissionsLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissionsGranted ->
        viewModel.setNotificationsFlag()
        // The result map has no entry for permissions that were not requested, so comparing with
        // true treats a missing entry as denied.
        if (permissionsGranted[android.Manifest.permission.READ_PHONE_STATE] == true) {
            logEvent(requireContext(), "optin_permission_phone_accepted")
            FirebaseEventBroadcastReceiver.logFirebaseEvent(
                context,
                "cdo_phone_accepted"
            )
        } else {
            setPrefFlag(
                requireContext(),
                "optin_permission_phone_accepted"
            )
            // markNotificationsDone runs only on the denied path, and only when ActivityCompat.shouldShowRequestPermissionRationale
            // returns false for READ_PHONE_STATE.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    android.Manifest.permission.READ_PHONE_STATE
                )
            ) {
                viewModel.markNotificationsDone()
            }
        }
        // Whichever way the phone prompt went, the flow moves to the overlay request unless the
        // EULA flag is already set.
        if (!viewModel.isEulaAccepted()) {
            requestOverlayPermission()
        } else {
            completeStep()
        }
        // The view-model flags may have changed above, so the description text is recomputed from
        // the new viewState.
        updateStatusText()
    }

    private val overlaySettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != Activity.RESULT_OK
            && !Settings.canDrawOverlays(requireContext())
            && !viewModel.isEulaAccepted()
        ) {
            // The pref flag is written only when the result is not OK, overlay drawing is still
            // not allowed and the EULA flag is unset. Both branches call i1 and then completeStep.
            setPrefFlag(requireContext(), "optin_permission_overlay_accepted")
            parentFragmentManager.popBackStack()
        } else {
            parentFragmentManager.popBackStack()
        }
        completeStep()
    }

    /**
     * Each animation end calls updateStatusText, which starts the animation again, so the icon
     * keeps looping until onPause unregisters the callback.
     */
    private val animationCallback = object : Animatable2.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable?) {
            super.onAnimationEnd(drawable)
            updateStatusText()
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here breaks the restart loop while the screen is not visible.
        stopIconAnimation()
    }

    override fun onResume() {
        super.onResume()
        updateStatusText()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        registerBackHandler()
        view.findViewById<TextView?>(R.id.fragment_continue_button)?.setOnClickListener {
            // viewState is recomputed on each click, so the action always matches the current
            // flags.
            when (viewState) {
                REQUEST_OVERLAY_STATE -> requestOverlayPermission()
                REQUEST_PHONE_STATE -> {
                    logEvent(
                        requireContext(),
                        "optin_permission_phone_info_screen_shown"
                    )
                    requestPhoneStatePermission()
                }
                VIEW_DONE -> {
                    // The done state completes only when the missing-permissions flag is set
                    // together with opt-in completed or rationale needed. Otherwise the click does
                    // nothing.
                    if (viewModel.isOptInCompleted() && viewModel.isPermissionsMissing()
                        || (viewModel.isRationaleNeeded() && viewModel.isPermissionsMissing())
                    ) completeStep()
                }
            }
        }
    }

    private fun completeStep() {
        // Every path that ends this screen goes through here, so the view model alone decides what
        // happens next.
        viewModel.reevaluateState()
    }

    private fun stopIconAnimation() {
        // Only the current background drawable is unregistered. A drawable replaced earlier keeps
        // any callback it had.
        val image = view?.findViewById<ImageView>(R.id.fragment_permission_icon_iv)
        (image?.background as? AnimatedVectorDrawable)?.unregisterAnimationCallback(animationCallback)
    }

    private fun requestOverlayPermission() {
        Calldorado.j(
            requireContext(),
            "optin_permission_overlay_shown_in_settings"
        )
        // Example: permissionsMissing false and EULA false sets the location flag and opens
        // settings. Either flag true returns early, and completeStep runs only when EULA is true
        // together with opt-in completed or location accepted.
        if (viewModel.isPermissionsMissing() || viewModel.isEulaAccepted()) {
            if (viewModel.isEulaAccepted()
                && (viewModel.isOptInCompleted() || viewModel.isLocationAccepted())
            ) {
                completeStep()
            }
            return
        } else {
            viewModel.setLocationFlag()
        }
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:${requireContext().packageName}")
        )
        // The waiter starts before settings opens, so polling covers the whole time the user
        // spends there.
        launchOverlayWaiter()
        overlaySettingsLauncher.launch(intent)
        // Posted after the settings launch so the guide activity starts 400 ms later, on top of
        // it.
        scheduleOverlayGuide()
    }

    private fun requestPhoneStatePermission() {
        Calldorado.j(requireContext(), "optin_permission_phone_info_screen_cta_click")
        // The notifications flag is set between the two early exits, so it is written only when
        // the first check fails.
        if (viewModel.isOptInCompleted() || viewModel.isRationaleNeeded()) {
            completeStep()
            return
        }
        viewModel.setNotificationsFlag()
        if (viewModel.isRationaleRequired()) {
            completeStep()
            return
        }
        val manifests = mutableListOf<String>(android.Manifest.permission.READ_PHONE_STATE)
        // READ_PHONE_NUMBERS is added only when hasPhoneNumbersPermission returns true, so both
        // permissions go out in one prompt.
        if (hasPhoneNumbersPermission(requireContext())) {
            manifests.add(android.Manifest.permission.READ_PHONE_NUMBERS)
        }
        permissionsLauncher.launch(manifests.toTypedArray())
    }

    private fun startIconAnimation() {
        val image = view?.findViewById<ImageView>(R.id.fragment_permission_icon_iv) ?: return

        // The background is reloaded on every call, so each start works on the drawable now
        // attached to the view.
        image.setBackgroundResource(R.drawable.acd_anim_overlay_guide_vector)

        val drawable = image.background as? AnimatedVectorDrawable
        // Unregistering first keeps the callback on this drawable at most once, even when it is
        // registered again.
        stopIconAnimation()
        drawable?.registerAnimationCallback(animationCallback)
        drawable?.start()
    }

    private fun registerBackHandler() {
        requireActivity().onBackPressedDispatcher.addCallback(
            this.viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // With more than one entry reported by backStackEntryCount, back pops it. Otherwise back ends
                    // the step instead of leaving the screen directly.
                    if (parentFragmentManager.backStackEntryCount > 1) {
                        parentFragmentManager.popBackStack()
                    } else {
                        completeStep()
                    }
                }
            }
        )
    }

    private fun updateStatusText() {
        startIconAnimation()
        val fragmentDescriptionTv = view?.findViewById<TextView>(R.id.fragment_description_tv)
            ?: return
        // The overlay and phone states show their own explanation string, and the done state
        // clears the text.
        when (viewState) {
            REQUEST_OVERLAY_STATE -> {
                fragmentDescriptionTv.text = getString(R.string.acd_draw_over_other_apps_permission)
            }
            REQUEST_PHONE_STATE -> {
                fragmentDescriptionTv.text = getString(R.string.acd_read_phone_info_permission)
            }
            VIEW_DONE -> {
                fragmentDescriptionTv.text = ""
            }
        }
    }

    private fun scheduleOverlayGuide() {
        // The no-argument Handler uses the calling thread's looper, which here is the main thread.
        Handler().postDelayed({
            val intent = Intent(context, OverlayGuideActivity::class.java)
            startActivity(intent)
        }, 400)
    }

    private fun launchOverlayWaiter() {
        lifecycleScope.launch {
            // With 200 ms between checks, a 20000 ms timeout allows about 100 polls.
            val granted = waitForOverlayPermission(20000L)
            if (granted) {
                logEvent(
                    requireContext(),
                    "optin_permission_overlay_accepted"
                )
                FirebaseEventBroadcastReceiver.logFirebaseEvent(
                    requireContext(),
                    "cdo_overlay_accepted"
                )
                // Restart the hosting activity in a fresh task
                Intent(requireContext(), requireActivity()::class.java).apply {
                    // CLEAR_TASK only takes effect together with NEW_TASK, so this pair replaces
                    // the whole task with a new instance of the activity.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(this)
                }
            } else {
                // On timeout only a warning is logged, and the screen stays on its current state.
                ALog.w(
                    "OverlayPermission",
                    "Timed out waiting for overlay permission."
                )
            }
        }
    }

    // Polls the view model every 200 ms; returns false if the timeout passes first
    private suspend fun waitForOverlayPermission(timeoutMillis: Long): Boolean {
        // A timeout cancels the loop at delay, and withTimeoutOrNull then yields null, which is
        // mapped to false. lifecycleScope also cancels it when the fragment is destroyed.
        return withContext(Dispatchers.IO) {
            withTimeoutOrNull(timeoutMillis) {
                while (!viewModel.isEulaAccepted()) {
                    delay(200)
                }
                true
            } ?: false
        }
    }

    private val viewState: AcPermissionViewState
        get() = when {
            // The checks run in order, so the phone step wins: location, opt-in and
            // rationale-required all false gives REQUEST_PHONE_STATE whatever the EULA flag is.
            !viewModel.isLocationAccepted() && !viewModel.isOptInCompleted() && !viewModel.isRationaleRequired() -> REQUEST_PHONE_STATE
            // Example: location accepted, EULA unset and permissions not missing gives
            // REQUEST_OVERLAY_STATE. Any other mix falls through to VIEW_DONE.
            !viewModel.isEulaAccepted() && !viewModel.isPermissionsMissing()
                    && (viewModel.isRationaleRequired() || viewModel.isLocationAccepted()) -> REQUEST_OVERLAY_STATE

            else -> VIEW_DONE
        }
}
