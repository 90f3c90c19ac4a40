/*
 * Runs the opt-in flow as one activity. It observes OptInViewModel's state and, for each state,
 * adds that screen's fragment to a single container, or opens MainActivity once the state is
 * Completed. onCreate logs the intro event, sets the content view and attaches the observer, and
 * only then asks the view model for the first state. Each screen is added on top of the earlier
 * ones rather than replacing them, so earlier fragments stay in the container underneath.
 */
package info.myapp.allemailaccess.presentation.optin

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commit
import com.calldorado.Calldorado
import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.databinding.ActivityOptInBinding
import info.myapp.allemailaccess.presentation.main.ui.MainActivity
import info.myapp.allemailaccess.utilities.UtilsKt

class OptInActivity : AppCompatActivity() {
    /**
     * The binding is inflated on first access, which is the setContentView call in onCreate. NONE
     * skips locking because activity callbacks run on the main thread.
     */
    private val binding: ActivityOptInBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityOptInBinding.inflate(layoutInflater)
    }

    private val viewModel: OptInViewModel by viewModels()

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // The event fires only while isOptInCompleted is false, which means the manager's
        // location-checked flag is unset or there is no manager. So it is logged on every creation
        // until that flag is set.
        trackOptInShown()
        setContentView(binding.root)
        observeState()
        // refresh sets the LiveData at once, but the observer only receives the value once the
        // activity reaches the started state.
        viewModel.refresh()
    }

    private fun trackOptInShown() {
        if (!viewModel.isOptInCompleted()) {
            UtilsKt.logEvent(context = this, string = "optin_shown")
            Calldorado.j(this, "optin_screen_intro_shown")
        }
    }

    private fun observeState() {
        // The observer is tied to this activity's lifecycle. When observation begins, the latest
        // state held by the view model is delivered again.
        viewModel.state.observe(this) { handleState(it) }
    }

    private fun handleState(state: OptInState) {
        when (state) {
            is OptInState.EulaPp -> showScreen(
                EulaAndPpScreen(
                    addToBackStack = false,
                ),
            )

            is OptInState.AcPermissions -> showScreen(
                AcPermissionsScreen(
                    addToBackStack = false,
                ),
            )

            is OptInState.Notifications -> showScreen(
                NotificationsScreen(
                    addToBackStack = false,
                ),
            )

            is OptInState.Location -> {
                // The interstitial is preloaded only when shouldShowAds allows it. If the
                // application instance or the ads object is null, the safe-call chain skips the
                // load.
                Calldorado.j(this, "optin_screen_location_shown")
                if (UtilsKt.shouldShowAds(this)) {
                    AllEmailAccessApplication.getInstance()?.getAvAds()
                        ?.loadApplovinInterstitialAd()
                }
                showScreen(
                    LocationPermissionScreen(
                        addToBackStack = false,
                    ),
                )
            }

            is OptInState.CCPA ->
                showScreen(SelectUsStateScreen(addToBackStack = true))

            is OptInState.DoNotSell ->
                showScreen(
                    DoNotSellDataScreen(
                        addToBackStack = true,
                        state = state.state,
                    ),
                )

            is OptInState.Completed -> navigateToMain()
        }
    }

    /**
     * Screens are added with add, not replace. Only screens built with addToBackStack = true, here
     * the two CCPA screens, create an entry that Back can pop.
     */
    private fun showScreen(screen: OptInScreen) {
        supportFragmentManager.commit {
            setReorderingAllowed(true)
            add(R.id.main_fragment_container_view, screen.fragment)
            if (screen.shouldAddToBackStack()) addToBackStack(screen.fragment.tag)
        }
    }

    private fun navigateToMain() {
        UtilsKt.logFirstEvent(this, "first_app_enter_after_optin")
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP with NEW_TASK starts MainActivity clear of activities above it. finish then
        // removes the opt-in screen, so Back cannot return to it.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only in onCreate, so the system bars are hidden again
        // each time the activity comes back to the foreground.
        UtilsKt.hideSystemBars(window)
    }
}
