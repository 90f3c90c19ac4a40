/*
 * Runs the location-permission opt-in step. Tapping the title logs an event, hides the title, and
 * checks with the shared OptInViewModel whether consent is still required. If not, it requests
 * either coarse location alone (limited-data mode) or the view model's full permission list. If
 * coarse location is granted, it follows up with background location. Every outcome (granted,
 * denied, already granted, or consent required) ends in viewModel.onLocationAccepted(). The view
 * binding lives from onViewCreated to onDestroyView, and an icon animation loops while the screen
 * is resumed.
 */
package info.myapp.allemailaccess.presentation.optin.screens

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.databinding.FragmentOptinLocationPermissionBinding
import info.myapp.allemailaccess.helper.ThirdParties
import info.myapp.allemailaccess.presentation.optin.OptInViewModel
import info.myapp.allemailaccess.utilities.linkifyText
import info.myapp.allemailaccess.utilities.logEvent
import info.myapp.allemailaccess.utilities.logFirstEvent
import info.myapp.allemailaccess.utilities.setPrefFlag

class LocationPermissionFragment : Fragment(R.layout.fragment_optin_location_permission) {

    private val viewModel: OptInViewModel by activityViewModels()
    /**
     * Non-null only between onViewCreated and onDestroyView; every use goes through ?., so calls
     * outside that window do nothing.
     */
    private var binding: FragmentOptinLocationPermissionBinding? = null

    /**
     * Restarts through startAnimation, which installs a new drawable rather than replaying the
     * finished one.
     */
    private val animationCallback = object : Animatable2.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable?) {
            super.onAnimationEnd(drawable)
            startAnimation()
        }
    }

    /**
     * Activity-result launchers must be registered before the fragment reaches STARTED, which
     * initialising them as properties guarantees.
     */
    private val permissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { onPermissionsResult(it) }

    private val backgroundPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { onBackgroundPermissionResult(it) }

    /**
     * The result is ignored: whether background access is granted or denied, the flow continues.
     */
    private fun onBackgroundPermissionResult(result: Boolean) {
        viewModel.onLocationAccepted()

    }

    /**
     * Only coarse location decides the branch. For example, {COARSE=true, FINE=false} goes on to
     * the background request, while {COARSE=false} or a map without COARSE sets the pref flag and
     * moves on.
     */
    private fun onPermissionsResult(result: Map<String, Boolean>) {
        if(result[Manifest.permission.ACCESS_COARSE_LOCATION] == true){
            requireContext().logEvent("optin_permission_location_accepted")
            requestBackgroundLocation()
        }
        else{
            requireContext().setPrefFlag("optin_permission_location_accepted")
            viewModel.onLocationAccepted()
        }
    }

    private fun onGrantClick(view: View) {
        requireContext().logEvent("optin_cta_location")
        binding?.titleText?.visibility = View.GONE
        requestLocationPermission()
    }

    private fun requestBackgroundLocation() {
        // Check if "Allow all the time" location access is already granted
        val isBackgroundLocationGranted = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        // If background access is already granted, no system prompt appears and the flow advances
        // at once.
        if (!isBackgroundLocationGranted) {
            backgroundPermissionLauncher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }else{
            viewModel.onLocationAccepted()
        }
    }

    private fun startAnimation() {
        // Unregistering first means the callback, which calls back into this method, is never left
        // attached to the previous drawable.
        stopAnimation()
        binding?.iconImage?.apply {
            setBackgroundResource(R.drawable.anim_location)
            val animatedVectorDrawable = background as? AnimatedVectorDrawable
            animatedVectorDrawable?.registerAnimationCallback(animationCallback)
            animatedVectorDrawable?.start()
        }
    }

    private fun stopAnimation() {
        val animatedVectorDrawable = binding?.iconImage?.background as? AnimatedVectorDrawable
        animatedVectorDrawable?.unregisterAnimationCallback(animationCallback)
    }

    private fun requestLocationPermission() {
        requireContext().logFirstEvent("optin_permission_location_info_screen_shown")
        // When consent is required, no permission prompt is shown at all and the flow simply
        // advances.
        if (!viewModel.isConsentRequired()) {
            viewModel.enableConsentFlag()
            // Limited-data mode narrows the request to coarse location only; otherwise the view
            // model's list is used.
            val permissionsToRequest =  if(ThirdParties.isLimitedDataEnabled(requireContext())){
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)
            }else{
                viewModel.getRequiredPermissions()
            }
            permissionsLauncher.launch(permissionsToRequest)
            // launch is asynchronous, so this rationale check runs as soon as the prompt is
            // requested, before the user has answered.
            if (viewModel.shouldShowPermissionRationale(requireActivity())) {
                viewModel.markAcPermissionsDone()
            }
        } else {
            viewModel.onLocationAccepted()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the fragment does not keep the destroyed view hierarchy alive.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        stopAnimation()
    }

    override fun onResume() {
        super.onResume()
        startAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentOptinLocationPermissionBinding.bind(view)

        // Set up back press behavior for the fragment
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, // Bind lifecycle to the fragment's view lifecycle
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back pops this screen from the parent's back stack instead of leaving the
                    // activity.
                    parentFragmentManager.popBackStack()
                }
            }
        )


        // The title text acts as the grant button; onGrantClick hides it, so it cannot be tapped
        // again while the request is pending.
        binding?.titleText?.setOnClickListener(::onGrantClick)
        // Links in the FAQ string resource are applied to the description text.
        binding?.descriptionText?.linkifyText(requireContext(),getString(R.string.optin_faqs))
    }

}
