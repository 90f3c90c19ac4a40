/*
 * Shows a splash screen that loops random animated backgrounds while it asks Google's User
 * Messaging Platform whether consent is needed, then hands off to OptInActivity. The request
 * stores ConsentInformation in a field that its success callback reads later. A REQUIRED status
 * loads the consent form and parks it on the application's avManager, and any other status or
 * error goes straight to the opt-in screen. Every path ends by starting OptInActivity and
 * finishing this activity.
 */
package info.myapp.allemailaccess.presentation.splash.ui

import android.content.Intent
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.pelririx.logging.sdk.ALog
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.databinding.LayoutSplashBinding
import info.myapp.allemailaccess.presentation.optin.OptInActivity

class SplashActivity : AppCompatActivity() {
    
    companion object {
        /**
         * Pool of eight animations that pickRandomResId draws from without repeats.
         */
        private val animationResIds = listOf(
            R.drawable.splash_a_vector,
            R.drawable.splash_b_vector,
            R.drawable.splash_c_vector,
            R.drawable.splash_d_vector,
            R.drawable.splash_e_vector,
            R.drawable.splash_f_vector,
            R.drawable.splash_g_vector,
            R.drawable.splash_h_vector
        )
    }
    
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        LayoutSplashBinding.inflate(layoutInflater)
    }
    
    /**
     * Id installed by the previous pass. It is null at first, so the first pick always installs a
     * drawable.
     */
    private var lastResId: Int? = null
    
    /**
     * Ids not yet shown in the current cycle, emptied one per pick.
     */
    private var pendingResIds: MutableList<Int> = animationResIds.toMutableList()
    
    /**
     * Eight calls return each animation once before the pool refills. The refill ignores
     * lastResId, so a new cycle's first pick can match the old cycle's last, and
     * playSplashAnimation then restarts the same drawable.
     */
    private fun pickRandomResId(): Int {
        if (pendingResIds.isEmpty()) {
            pendingResIds = animationResIds.toMutableList()
        }
        val chosen = try {
            pendingResIds.random()
        } catch (e: Exception) {
            R.drawable.splash_a_vector
        }
        pendingResIds.remove(chosen)
        return chosen
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        
        // Request consent information update
        requestConsentUpdate()
    }
    
    /**
     * The reply arrives asynchronously through the success or the failure lambda, and both end in
     * navigation.
     */
    private fun requestConsentUpdate() {
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()
        
        val consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // Stored before the request starts, so onConsentInfoUpdated can read the status from the
        // field when it runs.
        this.consentInformation = consentInformation
        
        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            { onConsentInfoUpdated() },
            { error -> onConsentInfoError(error) }
        )
    }
    
    private lateinit var consentInformation: ConsentInformation
    
    private fun onConsentInfoUpdated() {
        // Only REQUIRED loads the form; UNKNOWN, NOT_REQUIRED and OBTAINED all skip it.
        if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            // Show the consent form
            showConsentForm()
        } else {
            // Consent not required, proceed to opt-in screen
            fallbackToOptIn()
        }
    }
    
    private fun onConsentInfoError(error: FormError) {
        // If consent fails, just proceed to opt-in screen
        fallbackToOptIn()
    }
    
    private fun showConsentForm() {
        UserMessagingPlatform.loadConsentForm(
            this,
            { form -> onConsentFormLoaded(form) },
            { error -> onConsentFormError(error) }
        )
    }
    
    private fun onConsentFormLoaded(form: ConsentForm) {
        // Hand the loaded form to the AvManager
        val app = AllEmailAccessApplication.instance
        // If the application instance or avManager is null, the form is dropped and navigation
        // still goes ahead.
        app?.avManager?.consentForm = form
        
        // Form loaded, start navigation to opt-in screen
        navigateToOptIn()
        finish()
    }
    
    private fun onConsentFormError(error: FormError) {
        // If form fails to load, just proceed to opt-in screen
        fallbackToOptIn()
    }
    
    override fun onResume() {
        // Runs on every resume, so coming back to the splash starts a new random pick.
        playSplashAnimation()
        super.onResume()
    }
    
    private fun playSplashAnimation() {
        binding.animationView.apply {
            // If a different resource was picked, set it as the new animated background
            val nextId = pickRandomResId()
            // A callback is registered only on a newly installed drawable, so a reused drawable
            // doesn't gain a second one.
            if (nextId != lastResId) {
                lastResId = nextId
                setBackgroundResource(nextId)
                // Register callback for when animation ends
                (background as? AnimatedVectorDrawable)?.registerAnimationCallback(object :
                    Animatable2.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable) {
                        super.onAnimationEnd(drawable)
                        // Starts the next pass when this animation ends, so the animations keep
                        // cycling.
                        playSplashAnimation()
                    }
                })
            }
            
            // Start the animation
            (background as? AnimatedVectorDrawable)?.start()
        }
    }
    
    /**
     * Navigate to OptInActivity
     */
    private fun navigateToOptIn() {
        ALog.d("SplashActivity", "About to start OptInActivity")
        // Exceptions from startActivity are logged and swallowed, and the caller finishes the
        // activity either way.
        try {
            val intent = Intent(this, OptInActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            ALog.d("SplashActivity", "Starting OptInActivity...")
            startActivity(intent)
            ALog.d("SplashActivity", "OptInActivity started successfully")
        } catch (e: Exception) {
            ALog.e("SplashActivity", "Failed to start OptInActivity", e).log()
        }
    }
    
    /**
     * Fallback method to navigate to OptInActivity without consent form
     */
    private fun fallbackToOptIn() {
        // Unlike navigateToOptIn, this method logs and catches nothing and finishes the activity
        // itself.
        val intent = Intent(this, OptInActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }
}
