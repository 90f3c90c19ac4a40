/*
 * Hosts the main screen, which has a navigation drawer, a fragment container and a bottom reminder
 * sheet. It also adapts the window to edge-to-edge insets and runs the consent, premium and
 * usage-counter logic. onCreate builds the binding first and then wires insets, drawer items, the
 * reminder sheet and a fragment-attach listener. That listener shows or hides the sheet depending
 * on which screen is attached. onResume refreshes the purchase-dependent premium controls, updates
 * the session and daily counters in the default preferences, and may trigger the rating prompt. It
 * then navigates to Home unless the isRestored or isFragmentOpen flags block it; onStop clears
 * isRestored. Navigation keeps at most one back stack entry per fragment class, keyed by the class
 * name.
 */
package info.myapp.allemailaccess.presentation.main.ui

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.calldorado.Calldorado
import com.calldorado.inappupdate.InAppUpdateActivity
import com.calldorado.ui.settings.SettingsActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mikepenz.aboutlibraries.LibsBuilder
import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.attachments.AttachmentsFragment
import info.myapp.allemailaccess.calendar.ui.CalendarDayEventsFragment
import info.myapp.allemailaccess.calendar.ui.CalendarFragment
import info.myapp.allemailaccess.calendar.ui.IFragmentNavigator
import info.myapp.allemailaccess.databinding.ActivityMainBinding
import info.myapp.allemailaccess.domain.repositories.remoteconfig.usecases.GetLegalUrlsUseCase
import info.myapp.allemailaccess.helper.ThirdParties
import info.myapp.allemailaccess.location_permission.hasPermission
import info.myapp.allemailaccess.logpoints.LogPointsHelper
import info.myapp.allemailaccess.model.Utils
import info.myapp.allemailaccess.presentation.base.cmp.CMPManager
import info.myapp.allemailaccess.presentation.base.extensions.observe
import info.myapp.allemailaccess.presentation.editproviders.ui.EditModeActivity
import info.myapp.allemailaccess.presentation.home.ui.HomeFragment
import info.myapp.allemailaccess.presentation.main.viewmodel.MainUiState
import info.myapp.allemailaccess.presentation.main.viewmodel.MainViewModel
import info.myapp.allemailaccess.presentation.main.viewmodel.State
import info.myapp.allemailaccess.rate_us.RateUsCustomDialog
import info.myapp.allemailaccess.reminder.domain.model.EmailReminder
import info.myapp.allemailaccess.reminder.screens.IExpandSheetCallback
import info.myapp.allemailaccess.reminder.screens.ReminderFragment
import info.myapp.allemailaccess.reminder.screens.base.BaseFragment
import info.myapp.allemailaccess.templates.ui.TemplateFragment
import info.myapp.allemailaccess.utilities.Util
import info.myapp.allemailaccess.utilities.UtilsKt
import info.myapp.allemailaccess.utilities.isNetworkConnected
import info.myapp.allemailaccess.utilities.showSubscriptionOrPaywall
import java.util.Calendar
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Fragments reach the host through the two interfaces, implemented below as expandBottomSheet and
 * navigateToFragment.
 */
class MainActivity : InAppUpdateActivity(),
    IExpandSheetCallback,
    IFragmentNavigator {

    /* ------------------------------------------------------------------ */
    /* ViewBinding                                                        */
    /* ------------------------------------------------------------------ */

    private var binding: ActivityMainBinding? = null
    /**
     * Created in setupDrawerAndListeners; the lifecycle and menu callbacks use safe calls, so they
     * do nothing while it is still null.
     */
    private var drawerToggle: ActionBarDrawerToggle? = null
    /**
     * The private "MyPreferences" store, assigned in onCreate. It holds the EditMode and
     * EditModeShown flags and is handed to LogPointsHelper for the app-enter counter; a separate
     * default preference store holds the session and rating timestamps.
     */
    private var appPreferences: SharedPreferences? = null

    /* ------------------------------------------------------------------ */
    /* MVVM                                                               */
    /* ------------------------------------------------------------------ */

    private val viewModel: MainViewModel by viewModel {
        // Created lazily on first access. It receives the connectivity state at that moment and a
        // constant false as construction parameters.
        parametersOf(isNetworkConnected(this), false)
    }

    /**
     * The activity itself is passed as the injection parameter.
     */
    private val cmpManager: CMPManager by inject {
        parametersOf(this)
    }

    private val getLegalUrlsUseCase: GetLegalUrlsUseCase by inject()

    /**
     * Bound to frameReminder in setupReminderSheet; every use is null-safe, so sheet state changes
     * made before that point are silently skipped.
     */
    private var reminderSheetBehavior: BottomSheetBehavior<*>? = null

    /* ------------------------------------------------------------------ */
    /* State                                                              */
    /* ------------------------------------------------------------------ */

    private var hasPhoneStatePermission: Boolean = false
    /**
     * These flags, like hasPhoneStatePermission above, are assigned only once in onCreate, so they
     * reflect the permissions held at creation time.
     */
    private var hasContactsPermission: Boolean = false
    private var hasLocationPermission: Boolean = false

    /**
     * True only when the conditions map holds true for both EULA and PRIVACY_POLICY; a missing key
     * counts as false.
     */
    private var consentGiven: Boolean = false
    /**
     * Set to true by every navigateToFragment call and reset to false only by the Home and Edit
     * Mode drawer items; while true, onResume skips its automatic navigation to Home.
     */
    private var isFragmentOpen = false
    /**
     * Set after onResume performs its initial navigation and cleared in onStop, so the check can
     * only pass again after the activity has been stopped.
     */
    private var isRestored = false
    /**
     * Lives as long as this activity instance, so the rating prompt fires at most once per
     * instance even when onResume runs repeatedly.
     */
    private var ratingShownThisSession = false

    /* ------------------------------------------------------------------ */
    /* Back handling                                                      */
    /* ------------------------------------------------------------------ */

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        // Offers the back press to each attached BaseFragment in the manager's order; the first
        // one that returns true ends the search.
        override fun handleOnBackPressed() {
            var handled = false

            for (fragment in supportFragmentManager.fragments) {
                if (fragment is BaseFragment) {
                    handled = fragment.handleOnBackPressed()
                    if (handled) break
                }
            }

            // When no fragment consumes the event, the top back stack entry is popped if there is
            // one, and the activity is finished in either case.
            if (!handled) {
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStack()
                }
                finish()
            }
        }
    }

    /**
     * Opens the attachments screen and passes both the open and the click event constants, in that
     * order.
     */
    private fun openAttachments() {
        navigateToFragment(AttachmentsFragment())
        Calldorado.j(this, Util.attachmentOverviewScreen)
        Calldorado.j(this, Util.sideNavAttachmentsPressed)
    }

    /* ------------------------------------------------------------------ */
    /* Navigation                                                         */
    /* ------------------------------------------------------------------ */

    override fun navigateToFragment(newFragment: Fragment) {
        // Any open drawer is closed first, so every drawer item that navigates also dismisses the
        // drawer.
        binding?.drawerLayout?.closeDrawers()
        isFragmentOpen = true

        // The canonical class name serves as both the fragment tag and the back stack entry name,
        // which limits the stack to one entry per fragment class.
        val tag = newFragment.javaClass.canonicalName
        val fragment = supportFragmentManager.findFragmentByTag(tag)

        // A class not yet known to the manager is added on top of the stack. A known class instead
        // pops the entries above its own entry, and flag 0 keeps that entry in place. Example:
        // with Home, Templates and Attachments stacked, navigating to Templates pops only
        // Attachments.
        if (fragment == null) {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.frame_container, newFragment, tag)
                addToBackStack(tag)
                commit()
            }
        } else {
            supportFragmentManager.popBackStack(tag, 0)
        }

        // This switch tests the previously found instance, not newFragment, so it only acts when
        // returning to an existing screen; freshly added screens get the same visibility rule from
        // the attach listener registered in onCreate.
        when (fragment) {
            is CalendarDayEventsFragment,
            is CalendarFragment -> {
                setReminderSheetVisible(false)
            }

            is HomeFragment,
            is TemplateFragment,
            is AttachmentsFragment -> {
                setReminderSheetVisible(true)
            }
        }
    }

    /**
     * Part of IExpandSheetCallback; it does nothing if called before setupReminderSheet has bound
     * the behavior.
     */
    override fun expandBottomSheet() {
        reminderSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /* ------------------------------------------------------------------ */
    /* Lifecycle                                                          */
    /* ------------------------------------------------------------------ */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding has to exist before anything below runs, because the helpers that follow
        // dereference it with !!.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_main, null, false)
        setContentView(binding!!.root)

        // Private store shared with LogPointsHelper and with the EditMode and EditModeShown
        // checks.
        appPreferences = getSharedPreferences("MyPreferences", MODE_PRIVATE)

        // The inset listeners are installed before the reminder sheet is set up;
        // setupReminderSheet calls setupInsetListeners again, and each later registration on the
        // same view replaces the earlier listener.
        setupWindowInsets()
        setupInsetListeners()

        setSupportActionBar(binding!!.customToolbar.toolbar)
        binding!!.customToolbar.logo.visibility = View.GONE

        Util.applyWindowColors(this)
        setContainer(binding!!.containerLayout)

        binding!!.customToolbar.premiumButton.setOnClickListener {
            showSubscriptionOrPaywall(this)
        }

        // This view is nullable in the binding, which means it exists only in some layout
        // variants; where it is absent, no listener is attached.
        binding!!.dynamicPremiumMenuItem?.setOnClickListener {
            showSubscriptionOrPaywall(this)
        }

        // Order matters here: the reminder sheet behavior must be bound before the drawer and the
        // attach listener can toggle it.
        initPrivacyTracking()
        observeUiState()
        setupReminderSheet()
        setupDrawerAndListeners()

        // Either navigates to Home immediately or does so once the consent form closes. Because
        // that sets isFragmentOpen, the Home navigation in onResume is normally skipped on first
        // launch.
        showConsentFormIfNeeded()

        hasPhoneStatePermission =
            hasPermission(this, Manifest.permission.READ_PHONE_STATE)
        hasContactsPermission =
            hasPermission(this, Manifest.permission.READ_CONTACTS)
        hasLocationPermission =
            hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)

        // Reads the SDK's condition map once; consentGiven is not refreshed afterwards.
        val conditions = Calldorado.c(this)
        consentGiven =
            conditions[Calldorado.Condition.EULA] == true &&
                    conditions[Calldorado.Condition.PRIVACY_POLICY] == true

        // Written as true on every creation of this activity.
        PreferenceManager.getDefaultSharedPreferences(this)
            .edit { putBoolean("dau_3rd_party_user_reloaded", true) }

        Calldorado.j(this, "app_enter")

        // Track app enter count and log milestone events
        val logPointsHelper = LogPointsHelper(appPreferences!!)
        // The counter is stored in appPreferences. When the helper reports a threshold, the count
        // goes into the event name; for example, a count of 5 yields "app_enter_5th".
        logPointsHelper.incrementAppEnterCount()
        if (logPointsHelper.isAppEnterThresholdReached()) {
            val reactivationEvent = String.format("app_enter_%sth", logPointsHelper.appEnterCount)
            Calldorado.j(this, reactivationEvent)
        }

        ThirdParties.startTracking(this)

        // Runs for every fragment attached to this manager. Calendar screens hide the reminder
        // sheet, while Home, Templates and Attachments show it collapsed. Other fragments,
        // including the ReminderFragment placed in frame_reminder, leave it unchanged.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            when (fragment) {
                is CalendarDayEventsFragment,
                is CalendarFragment -> {
                    setReminderSheetVisible(false)
                }

                is HomeFragment,
                is TemplateFragment,
                is AttachmentsFragment -> {
                    setReminderSheetVisible(true)
                }
            }
        }

        // The privacy consent row is shown only while the consent manager reports its dialog as
        // open, and is hidden again once it closes.
        cmpManager.checkPrivacyRequirement { isDialogOpen ->
            binding!!.llPrivacyCmp.visibility =
                if (isDialogOpen) View.VISIBLE else View.GONE
        }

        // Bound to this activity's lifecycle, so the callback is only active while the activity is
        // at least started.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        requestPhoneNumbersPermission()
    }

    override fun onResume() {
        super.onResume()
        // The billing connection is started again on every resume.
        AllEmailAccessApplication.getInstance()?.billingClientWrapper?.startConnection()

        // Both this label and the premium button below query lifetime purchases. A null
        // application, wrapper or result counts as not purchased, which shows the lifetime offer
        // and keeps the premium button visible.
        binding?.dynamicPremiumMenuItem?.text =
            if (AllEmailAccessApplication.getInstance()?.billingClientWrapper?.queryLifetimePurchases()?.isPurchased == true)
                getString(R.string.lblLifetimeGetAnotherForMyFamily)
            else
                getString(R.string.lblGetLifetimeAccess)

        binding!!.customToolbar.premiumButton.visibility =
            if (AllEmailAccessApplication.getInstance()?.billingClientWrapper?.queryLifetimePurchases()?.isPurchased == true)
                View.GONE
            else
                View.VISIBLE

        trackSessionAndDau()

        // The remote config flag gates the rating prompt; any exception while reading it is
        // treated as false.
        if (try {
                FirebaseRemoteConfig.getInstance()
                    .getValue("in_app_rating_controller").asBoolean()
            } catch (_: Exception) { false }
        ) {
            maybeShowRatingPrompt()
        }

        // Auto-navigates to Home unless the screen was already restored, an attachment share is in
        // progress, or a fragment is open. Since navigateToFragment sets isFragmentOpen, this
        // block runs again only after the Home or Edit Mode drawer items clear that flag and the
        // activity passes through onStop.
        if (!isRestored && !AttachmentsFragment.isShareInProgress && !isFragmentOpen) {
            navigateToFragment(HomeFragment())
            isRestored = true
        }

        // The extra comes from the launching intent and is taken once, so the Calendar screen is
        // pushed on top of Home, which onCreate has already opened.
        intent.extras?.let { b ->
            if (b.getBoolean("from_calender", false)) {
                intent.removeExtra("from_calender")
                navigateToFragment(CalendarFragment())
            }
        }

        checkForUpdate()
    }

    override fun onStop() {
        super.onStop()
        // Lets the next onResume re-check whether to navigate to Home.
        isRestored = false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Keeps the drawer toggle indicator in step with rotation and other configuration changes.
        drawerToggle?.onConfigurationChanged(newConfig)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Called after onCreate has restored the drawer's open or closed state, so the hamburger
        // icon matches that state.
        drawerToggle?.syncState()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only requestCode 200 is handled, and only the first grant result is checked: a grant
        // opens the attachments screen. A denial is passed to Util.handlePermissionDenied only
        // when no rationale should be shown for WRITE_EXTERNAL_STORAGE.
        if (requestCode == 200) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Calldorado.j(this, Util.attachmentOverviewScreen)
                navigateToFragment(AttachmentsFragment())
                return
            }
            if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Util.showPermissionDialog(this, requestCode)
            }
        }
    }

    /* ------------------------------------------------------------------ */
    /* Setup helpers                                                      */
    /* ------------------------------------------------------------------ */

    private fun setupDrawerAndListeners() {
        // Both the open and the close accessibility descriptions use navigation_drawer_open. The
        // two drawer callbacks are overridden with empty bodies that do not call super.
        drawerToggle = object : ActionBarDrawerToggle(
            this,
            binding?.drawerLayout,
            binding?.customToolbar?.toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_open
        ) {
            override fun onDrawerClosed(view: View) {}
            override fun onDrawerOpened(drawerView: View) {}
        }

        // The toggle must listen to the drawer so its indicator follows slide and state changes.
        binding!!.drawerLayout.addDrawerListener(drawerToggle!!)

        binding!!.apply {
            calender.setOnClickListener {
                Calldorado.j(this@MainActivity, Util.sideNavCalendarPressed)
                Calldorado.j(this@MainActivity, Util.calendarOverviewScreen)
                navigateToFragment(CalendarFragment())
            }

            // Clearing isFragmentOpen after navigating allows onResume's automatic Home navigation
            // to run again after the activity is next stopped.
            llHome.setOnClickListener {
                navigateToFragment(HomeFragment())
                drawerLayout.closeDrawers()
                isFragmentOpen = false
                Calldorado.j(this@MainActivity, Util.sideNavHomePressed)
            }

            // With a connection the rate dialog opens. Without one, an alert is shown instead, and
            // it is skipped if the activity is already finishing, so it is never attached to a
            // dying window.
            llRateUs.setOnClickListener {
                if (Utils.isInternetConnected(applicationContext)) {
                    Calldorado.j(this@MainActivity, Util.sideNavRateUsPressed)
                    showRateUsDialog()
                } else {
                    val dialog = AlertDialog.Builder(
                        this@MainActivity,
                        R.style.AlertDialogCustom
                    )

                    dialog.setTitle(getString(R.string.lblConnectionLost))
                    dialog.setMessage(getString(R.string.lblNetworkCheck2))

                    // The lambda's dialog parameter is the shown dialog and shadows the builder
                    // named dialog; pressing OK dismisses it and also closes the drawer.
                    dialog.setPositiveButton(getString(R.string.lblOK)) { dialog, _ ->
                        dialog.dismiss()
                        drawerLayout.closeDrawers()
                    }

                    if (!isFinishing) {
                        dialog.show()
                    }
                }
            }

            actionBecomePremium.setOnClickListener {
                showSubscriptionOrPaywall(this@MainActivity)
            }

            llEmailTemplates.setOnClickListener {
                navigateToFragment(TemplateFragment())
                Calldorado.j(this@MainActivity, Util.sideNavTemplatesPressed)
            }

            llAttachments.setOnClickListener { openAttachments() }

            llEditMode.setOnClickListener {
                // The flag is written asynchronously with apply before EditModeActivity is
                // started.
                appPreferences?.edit()?.putBoolean("EditMode", true)?.apply()
                startActivity(Intent(this@MainActivity, EditModeActivity::class.java))
                drawerLayout.closeDrawers()
                isFragmentOpen = false
                Calldorado.j(this@MainActivity, Util.sideNavEditPressed)
            }

            llSettings.setOnClickListener {
                openSettings()
                drawerLayout.closeDrawers()
            }

            // If the use case returns null or the URL is null, nothing happens and the drawer
            // stays open. Otherwise the URL opens in any activity that can handle a browsable view
            // intent.
            llPrivacy.setOnClickListener {
                getLegalUrlsUseCase()?.privacyUrl?.let {
                    startActivity(Intent().apply {
                        action = Intent.ACTION_VIEW
                        addCategory(Intent.CATEGORY_BROWSABLE)
                        data = Uri.parse(it)
                    })
                    dismissDrawer()
                }
            }

            llTerms.setOnClickListener {
                getLegalUrlsUseCase()?.termsUrl?.let {
                    startActivity(Intent().apply {
                        action = Intent.ACTION_VIEW
                        addCategory(Intent.CATEGORY_BROWSABLE)
                        data = Uri.parse(it)
                    })
                    dismissDrawer()
                }
            }

            // The row is disabled while the consent flow is presented, so repeated taps cannot
            // open it twice. Each callback re-enables it on the UI thread, because the callbacks
            // are not assumed to arrive on that thread. Success refreshes the view model state; an
            // error or a dismissal marks consent as not required.
            llPrivacyCmp.setOnClickListener {
                llPrivacyCmp.isEnabled = false
                try {
                    cmpManager.presentConsent(
                        showAlways = true,
                        onNotRequired = { message ->
                            viewModel.refreshState()
                            runOnUiThread {
                                llPrivacyCmp.isEnabled = true
                                // The SDK's message is shown only when it is non-empty.
                                if (!message.isNullOrEmpty()) {
                                    Toast.makeText(this@MainActivity, message, Toast.LENGTH_SHORT).show()
                                }
                            }
                        },
                        onError = { error ->
                            viewModel.setConsentNotRequired()
                            runOnUiThread {
                                llPrivacyCmp.isEnabled = true
                                Toast.makeText(this@MainActivity,error,Toast.LENGTH_SHORT).show()
                            }
                        },
                        onFinished = {
                            viewModel.setConsentNotRequired()
                            runOnUiThread {
                                llPrivacyCmp.isEnabled = true
                            }
                        }
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            llLicenses.setOnClickListener {
                // Opens the library's built-in license list screen with a localized title.
                LibsBuilder()
                    .withActivityTitle(getString(R.string.lblOpenSourceLicense))
                    .start(this@MainActivity)
                drawerLayout.closeDrawers()
            }

            lllast.setOnClickListener {
                Calldorado.j(this@MainActivity, Util.sideNavLatestCallPressed)
                Calldorado.o(this@MainActivity)
            }
        }
    }

    private fun observeUiState() {
        // Null states are ignored; each non-null state is forwarded to applyAdsConsent, which
        // reacts only to the Ready state.
        observe(viewModel.uiState) { state ->
            state?.let {
                applyAdsConsent(it)
            }
        }
    }

    private fun setupReminderSheet() {
        // On API 33 and above, the typed overload is used; older versions fall back to the untyped
        // call and a safe cast, so an extra of the wrong type yields null.
        val reminder =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                intent.getParcelableExtra("reminder", EmailReminder::class.java)
            else
                intent.getParcelableExtra<Parcelable>("reminder") as? EmailReminder

        reminderSheetBehavior =
            BottomSheetBehavior.from(binding!!.frameReminder)

        // Without a reminder extra, an empty ReminderFragment fills the sheet and the sheet starts
        // collapsed; with one, the fragment receives it and the sheet starts expanded.
        if (reminder == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.frame_reminder, ReminderFragment())
                .commit()
            reminderSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.frame_reminder,
                    ReminderFragment.newInstance(reminder)
                )
                .commit()
            reminderSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // The sheet is hideable by default; the inset listener turns this off while the keyboard
        // is up.
        reminderSheetBehavior?.isHideable = true
        setupInsetListeners()
    }

    /* ------------------------------------------------------------------ */
    /* Insets                                                             */
    /* ------------------------------------------------------------------ */

    private fun setupInsetListeners() {

        // This dimension is the base peek height, and the status bar bottom inset is added on top
        // of it.
        val bottomSpace = resources.getDimensionPixelSize(R.dimen.space_83)

        ViewCompat.setOnApplyWindowInsetsListener(binding!!.frameReminder) { v, insets ->

            val statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())

            // The cast assumes frameReminder sits directly inside a CoordinatorLayout; otherwise
            // this throws a ClassCastException.
            val params = v.layoutParams as CoordinatorLayout.LayoutParams
            params.bottomMargin = statusBar.bottom
            v.layoutParams = params

            val bottomSheetBehavior = BottomSheetBehavior.from(v)

            // Recomputed on every inset dispatch. Example: with bottomSpace at 250 px and a status
            // bar bottom inset of 0, the peek height is 250 px.
            bottomSheetBehavior.peekHeight = bottomSpace + statusBar.bottom

            // A positive IME bottom inset means the keyboard is showing. In that case the sheet is
            // expanded and pinned; once the inset drops back to 0, it becomes hideable again.
            if (ime.bottom > 0) {

                // Ensure sheet is expanded when keyboard is shown
                if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }

                // Keep the sheet from being hidden while the keyboard is visible
                bottomSheetBehavior.isHideable = false

            } else {
                bottomSheetBehavior.isHideable = true
            }

            insets
        }

        // This replaces the frameContainer listener from setupWindowInsets with the same rule: the
        // bottom padding equals the larger bottom extent of the status bar and IME insets, so
        // content stays above the keyboard.
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.frameContainer) { v, insets ->

            val statusAndImeInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.ime())
            v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                statusAndImeInsets.bottom
            )

            insets
        }

        // The listener for the drawer's second child needs the drawer to be laid out with its
        // children in place. If that is not yet the case, the registration is deferred to the
        // first layout pass.
        val drawer = binding?.drawerLayout

        if (drawer != null && drawer.isLaidOut && !drawer.isLayoutRequested) {

            // Elvis binds tighter than the comparison, so this reads as (childCount or 0) > 1,
            // which guarantees that getChildAt(1) exists.
            if (binding?.drawerLayout?.childCount ?: 0 > 1) {

                ViewCompat.setOnApplyWindowInsetsListener(binding!!.drawerLayout.getChildAt(1)) { v, insets ->

                    val statusBar =
                        insets.getInsets(WindowInsetsCompat.Type.statusBars())

                    v.setPadding(
                        v.paddingLeft,
                        v.paddingTop,
                        v.paddingRight,
                        statusBar.bottom
                    )

                    insets
                }
            }

        } else {

            drawer?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {

                    // The listener removes itself first, so the registration below happens on one
                    // layout pass only.
                    v.removeOnLayoutChangeListener(this)

                    if (binding?.drawerLayout?.childCount ?: 0 > 1) {

                        ViewCompat.setOnApplyWindowInsetsListener(binding!!.drawerLayout.getChildAt(1)) { view, insets ->

                            val statusBar =
                                insets.getInsets(WindowInsetsCompat.Type.statusBars())

                            view.setPadding(
                                view.paddingLeft,
                                view.paddingTop,
                                view.paddingRight,
                                statusBar.bottom
                            )

                            insets
                        }
                    }
                }
            })
        }

        // Forces a fresh inset dispatch so the listeners installed above run right away instead of
        // waiting for the next system change.
        ViewCompat.requestApplyInsets(window.decorView)
    }
    /* ------------------------------------------------------------------ */
    /* Menu                                                               */
    /* ------------------------------------------------------------------ */

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Lets the drawer toggle consume the toolbar's home button and open or close the drawer;
        // any other item falls through to the default handling.
        return if (drawerToggle?.onOptionsItemSelected(item) == true) true
        else super.onOptionsItemSelected(item)
    }

    /**
     * Up navigation is not handled here; the toolbar button is driven by the drawer toggle
     * instead.
     */
    override fun onSupportNavigateUp() = false

    /* ------------------------------------------------------------------ */
    /* Utilities                                                          */
    /* ------------------------------------------------------------------ */

    private fun dismissDrawer() {
        binding?.drawerLayout?.closeDrawers()
    }

    private fun showRateUsDialog() {
        RateUsCustomDialog(this).show()
    }

    private fun setReminderSheetVisible(show: Boolean) {
        // Showing the sheet also collapses it, so a previously expanded sheet comes back at its
        // peek height. Hiding it only sets GONE and leaves the behavior state untouched.
        if (show) {
            reminderSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            binding?.frameReminder?.visibility = View.VISIBLE
        } else {
            binding?.frameReminder?.visibility = View.GONE
        }
    }

    private fun openSettings() {
        // CLEAR_TOP reuses an existing settings instance in the task and removes any activities
        // stacked above it.
        startActivity(
            Intent(this, SettingsActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        )
    }

    private fun requestPhoneNumbersPermission() {
        // The request is made only when ads are enabled, READ_PHONE_STATE is already granted and
        // READ_PHONE_NUMBERS is not; request code 2860 identifies it.
        if (UtilsKt.shouldShowAds(this)) {
            val stateGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
            if (stateGranted) {
                val numbersNotGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
                if (numbersNotGranted) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.READ_PHONE_NUMBERS),
                        2860
                    )
                }
            }
        }
    }

    private fun trackSessionAndDau() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val currentTime = System.currentTimeMillis()

        val previousSessionTrigger = prefs.getLong("previousSessionTriggerTime", 0)
        val previousDauTrigger = prefs.getLong("previousDauTriggerTime", 0)

        // The stored value is the next midnight rather than the last trigger time, so the daily
        // event fires once the clock passes that point. Example: a first run at 15:00 sees a
        // stored 0, fires, and stores the next 00:00; further resumes before then do not fire.
        val isNewDay = currentTime - previousDauTrigger > 0
        if (isNewDay) {
            Calldorado.j(this, "app_dau")
            val nextDayStart =
                getNextDayStartMillis()
            prefs.edit { putLong("previousDauTriggerTime", nextDayStart) }
        }

        // The session event fires on the very first run and afterwards whenever at least one full
        // ten-minute period has passed since the last firing. Example: 9 minutes gives 540000 /
        // 600000 = 0, so nothing fires, while 10 minutes gives 1. The timestamp is updated only
        // when the event fires.
        if (previousSessionTrigger == 0L) {
            Calldorado.j(this, "app_session")
            prefs.edit { putLong("previousSessionTriggerTime", currentTime) }
        } else {
            val tenMinutePeriodsSinceLastSession =
                (currentTime - previousSessionTrigger) / (1000 * 60 * 10)
            if (tenMinutePeriodsSinceLastSession > 0) {
                Calldorado.j(this, "app_session")
                prefs.edit { putLong("previousSessionTriggerTime", currentTime) }
            }
        }
    }

    private fun maybeShowRatingPrompt() {

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)

        // The prompt logic runs only after the EditModeShown flag has been set to true in
        // appPreferences.
        if (appPreferences?.getBoolean("EditModeShown", false) != true)
            return

        val currentTime = System.currentTimeMillis()

        val firstLaunchTime = prefs.getLong("firstLaunchTime", 0)
        // Despite the key name "lastLaunchTime", this timestamp records when the rating logic last
        // acted.
        val lastRatingShowTime = prefs.getLong("lastLaunchTime", 0)

        val hasContributed =
            prefs.getBoolean("alreadyContributed", false)

        // True when fewer than 24 hours have passed since that timestamp, or when the clock is
        // earlier than it. A stored 0 gives a huge quotient, so the result is false.
        val shownToday =
            (currentTime - lastRatingShowTime) / (1000 * 60 * 60 * 24) <= 0

        // First launch
        if (firstLaunchTime == 0L) {

            if (!ratingShownThisSession && !shownToday) {

                Calldorado.j(this, "first_rating_dialog_shown")

                ratingShownThisSession = true

                prefs.edit {
                    putLong("firstLaunchTime", System.currentTimeMillis())
                }

                prefs.edit {
                    putLong("lastLaunchTime", System.currentTimeMillis())
                }
            }

            return
        }

        // Already contributed -> no ask
        if (hasContributed)
            return

        // Integer division counts whole days only; for example, 47 hours gives 1.
        val daysSinceFirstLaunch =
            (currentTime - firstLaunchTime) / (1000 * 60 * 60 * 24)

        val exactDays = listOf(1L, 2L)

        // The prompt is due on days 1 and 2 after the first launch, and then on days 3, 10, 17 and
        // so on (day % 7 == 3). Day 0 never qualifies.
        val shouldShow =
            daysSinceFirstLaunch in exactDays ||
                    daysSinceFirstLaunch % 7 == 3L

        if (shouldShow
            && !ratingShownThisSession
            && !shownToday
        ) {
            // Simulates a tap on the Rate Us drawer item, so the same connectivity check applies;
            // an offline user gets the connection-lost alert instead of the rating dialog.
            binding!!.llRateUs.performClick()

            ratingShownThisSession = true

            prefs.edit {
                putLong("lastLaunchTime", System.currentTimeMillis())
            }
        }
    }

    /**
     * Returns epoch millis for the start (00:00:00) of the next day.
     */
    private fun getNextDayStartMillis(): Long {
        // Hour, minute and second are set to zero before adding 24 hours. For example, a call at
        // 14:35:20 returns 00:00:00 of the following day in the default time zone.
        val c = Calendar.getInstance()
        c.timeInMillis = System.currentTimeMillis()
        c[Calendar.HOUR_OF_DAY] = 0
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        c.add(Calendar.HOUR_OF_DAY, 24)
        return c.timeInMillis
    }

    private fun initPrivacyTracking() {
        // Does nothing if the use case returns null; only the terms URL is passed on.
        getLegalUrlsUseCase()?.termsUrl?.let {
            Calldorado.m(this,
                it
            )
        }
    }

    private fun setupWindowInsets() {
        // Content is drawn behind the system bars, so the listeners below must pad the views
        // themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Up to API 34, the light status bar flag is used, which gives dark status icons. Newer
        // versions make the status bar transparent and request light icons through the insets
        // controller.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.statusBarColor =
                ContextCompat.getColor(this, R.color.transparent)
            WindowCompat.getInsetsController(window, window.decorView)
                .isAppearanceLightStatusBars = false
        }

        // The toolbar's top padding is set to the system bars' top inset, which pushes it below
        // the status bar.
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.customToolbar.toolbar) { v, insets ->
            v.setPadding(
                v.paddingLeft,
                insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                v.paddingRight,
                v.paddingBottom
            )
            insets
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.frameContainer) { v, insets ->
            val statusBarAndImeTypes = WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.ime()

            val statusAndImeInsets = insets.getInsets(statusBarAndImeTypes)

            v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                statusAndImeInsets.bottom
            )
            insets
        }
        // Only the horizontal padding of the drawer comes from the status bar insets; the top and
        // bottom padding are left as they are.
        ViewCompat.setOnApplyWindowInsetsListener(
            binding!!.drawerLayout
        ) { v, insets ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())

            v.setPadding(
                statusBarInsets.left,
                v.paddingTop,
                statusBarInsets.right,
                v.paddingBottom
            )
            insets
        }
    }

    /* ------------------------------------------------------------------ */
    /* Consent form                                                       */
    /* ------------------------------------------------------------------ */

    private fun showConsentFormIfNeeded() {
        // The event is logged only when the view model reports a consent-region country.
        if (viewModel.isInCmpCountry()) {
            UtilsKt.logEvent(this, "gam_cmp_show")
        }
        val avManager = AllEmailAccessApplication.getInstance()?.avManager
        val consentForm = avManager?.consentForm
        if (consentForm != null) {
            // The callback runs when the form closes, whether or not formError is set, and then
            // proceeds exactly as the no-form branch: navigate to Home and possibly show the
            // opt-in paywall.
            consentForm.show(this) { formError ->
                // User closed the consent form
                Calldorado.j(this, "gam_cmp_accept")

                navigateToFragment(HomeFragment())

                if (UtilsKt.shouldShowOptInPaywall(this)) {
                    Calldorado.j(this, "paywall_shown_optin")
                    showSubscriptionOrPaywall(this)
                }
            }
        } else {
            navigateToFragment(HomeFragment())
            if (UtilsKt.shouldShowOptInPaywall(this)) {
                Calldorado.j(this, "paywall_shown_optin")
                showSubscriptionOrPaywall(this)
            }
        }
    }

    /**
     * Passes the user's consent state to the ads SDK.
     * Called from the [MainViewModel.uiState] observer.
     */
    private fun applyAdsConsent(uiState: MainUiState) {
        val state = uiState.state
        // Only the Ready state carries a consent value; other states leave the ads SDK unchanged,
        // and a null application skips the call.
        if (state is State.Ready) {
            val application = AllEmailAccessApplication.getInstance()
            val avAds = application?.getAvAds()
            avAds?.setUserConsented(state.showConsent)
        }
    }

    /* ------------------------------------------------------------------ */
    /* Public navigation helpers                                          */
    /* ------------------------------------------------------------------ */

    fun openTemplates() {
        navigateToFragment(TemplateFragment())
    }

    /**
     * Collapses the sheet and replaces its content with a fresh ReminderFragment, dropping any
     * reminder passed at launch; the sheet's visibility is not changed.
     */
    fun showReminderSheet() {
        reminderSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        supportFragmentManager.beginTransaction()
            .replace(R.id.frame_reminder, ReminderFragment())
            .commit()
    }

    fun openEditModeAndStartCdo() {
        // The boolean extra "should_start_cdo" is passed for EditModeActivity to read.
        val intent = Intent(this, EditModeActivity::class.java)
        intent.putExtra("should_start_cdo", true)  // flag to auto-start CDO
        startActivity(intent)
    }

    companion object
}
