/*
 * Shows the user's email reminders in a list inside a bottom sheet, and opens the add or edit
 * reminder screen only when location and notification permissions allow it. Tapping the add button
 * or a list row checks fine location, background location and, on API 33+, notification
 * permission. If all are held, the bottom sheet container is replaced with AddReminderFragment;
 * otherwise a version-dependent chain of dialogs and permission requests starts. The location
 * result comes back through permissionsLauncher, which opens the reminder stored in
 * lastSelectedReminder once both location permissions are granted. On resume, one check per
 * instance looks for revoked permissions while reminders exist, with a shared-preferences flag so
 * each revoked dialog appears only once until the permission returns.
 */
package info.myapp.allemailaccess.reminder.screens

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.calldorado.Calldorado
import com.google.android.material.bottomsheet.BottomSheetBehavior
import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.databinding.ReminderFragmentBinding
import info.myapp.allemailaccess.location_permission.BackgroundLocationDialog
import info.myapp.allemailaccess.location_permission.LocationDialog
import info.myapp.allemailaccess.location_permission.hasPermission
import info.myapp.allemailaccess.reminder.domain.model.EmailReminder
import info.myapp.allemailaccess.reminder.screens.add_reminder.AddReminderFragment
import info.myapp.allemailaccess.reminder.screens.adpater.ReminderAdapter
import info.myapp.allemailaccess.reminder.sp.SharedPreferenceHelper
import info.myapp.allemailaccess.utilities.getDisplayHeight
import info.myapp.allemailaccess.utilities.getFormattedHtmlString
import info.myapp.allemailaccess.utilities.getHtmlString
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.math.roundToInt

/**
 * Implements the adapter's callback so list rows report selection and deletion back to this
 * fragment.
 */
class ReminderFragment : Fragment(), ReminderAdapter.IReminderItemCallback {
    companion object {
        private const val REMINDER_KEY = "reminder"
        private const val LOCATION_DIALOG_TAG = "location_dialog"

        /**
         * Builds the fragment with an optional reminder in its arguments. onCreate reads it back
         * and, when it is non-null, immediately opens the add-reminder screen flagged as coming
         * from a notification; null gives the plain list.
         */
        fun newInstance(reminder: EmailReminder?): ReminderFragment {
            return ReminderFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(REMINDER_KEY, reminder)
                }
            }
        }
    }

    /**
     * Its reminders flow feeds both the list in initView and the revoked-permission check in
     * onResume.
     */
    private val viewModel by viewModel<ReminderViewModel>()

    /**
     * Assigned in onCreateView; initView and applyNavBarPadding read it, so they must only run
     * after the view exists.
     */
    lateinit var binding: ReminderFragmentBinding

    /**
     * Holds the reminder tapped while permissions were missing, so the permission callback can
     * open it after a grant. openAddReminderFragment clears it after every navigation.
     */
    private var lastSelectedReminder: EmailReminder? = null

    /**
     * Coroutine for the onResume permission check. It is cancelled on pause and before a new check
     * starts, so only one runs at a time.
     */
    private var job: Job? = null

    /**
     * Starts true and becomes false when a check job completes, so the revoked-permission dialogs
     * are checked at most once per fragment instance.
     */
    private var shouldCheckPermissions = true

    /**
     * Shared by the location and the notification requests. The first branch ignores the result
     * map and reads the current permission state instead.
     */
    private val permissionsLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        when {
            // Opens the stored reminder, or a blank add screen when lastSelectedReminder is null.
            hasBackgroundLocationPermission() && hasFineLocationPermission() -> {
                openAddReminderFragment(lastSelectedReminder)
            }
            // Only on API 29 exactly does a denied background permission in this result produce
            // the explanatory dialog; on other versions a denial ends here silently.
            Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && permissions.backgroundPermissionWasDenied() -> {
                showBackgroundLocationDeniedDialog()
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Opens app settings. Nothing is done on return, and onResume will not recheck once
     * shouldCheckPermissions is false.
     */
    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // do nothing
    }

    /**
     * Used only by the two notification dialogs; the granted flag in its result picks the toast
     * wording.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        showNotificationsEnabledToast(permissions.notificationPermissionWasGranted())
    }

    /**
     * true picks the plain success message; false picks the message saying reminders were created
     * without alerts.
     */
    private fun showNotificationsEnabledToast(allEnabled: Boolean) {
        Toast.makeText(
            activity,
            if (allEnabled) R.string.reminders_created_successfully else R.string.reminders_created_successfully_without_alert,
            Toast.LENGTH_LONG
        ).show()
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun showNotificationPermissionRevokedDialog() {
        // Returns without showing anything when the fragment has no activity.
        val uiContext = activity ?: return
        // Read once when the dialog is built, so the button title and its click action stay
        // consistent while the dialog is open.
        val neverAskAgain = uiContext.isNeverAskAgain()
        // Cancel leads to a second dialog warning that reminders will be disabled, rather than
        // closing straight away.
        LocationDialog(
            title = getString(R.string.show_notification),
            description = getString(R.string.show_notification_alert),
            onNegativeButtonClicked = {
                showNotificationDisableRemindersDialog()
            },
            onPositiveButtonClicked = {
                if (neverAskAgain) {
                    launchSettingsActivity()
                } else {
                    // The prompt is marked as asked after launching, which later lets
                    // isNeverAskAgain report true once the system stops offering a rationale.
                    notificationPermissionLauncher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
                    AllEmailAccessApplication.getInstance()?.avManager?.setNotificationAsked()
                }
            },
            negativeButtonText = getString(R.string.cancel),
            positiveButtonText = getString(if (neverAskAgain) R.string.open_settings else R.string.str_continue)
        ).show(parentFragmentManager, LOCATION_DIALOG_TAG)
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun showNotificationDisableRemindersDialog() {
        // Same structure as the revoked dialog, but the primary button only shows a confirmation
        // toast; no setting is changed here.
        val uiContext = activity ?: return
        val neverAskAgain = uiContext.isNeverAskAgain()
        LocationDialog(
            title = getString(R.string.show_notification),
            description = getString(R.string.show_notification_description),
            onNegativeButtonClicked = {
                Toast.makeText(uiContext, R.string.reminder_disabled, Toast.LENGTH_LONG).show()
            },
            onPositiveButtonClicked = {
                if (neverAskAgain) {
                    launchSettingsActivity()
                } else {
                    notificationPermissionLauncher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
                    AllEmailAccessApplication.getInstance()?.avManager?.setNotificationAsked()
                }
            },
            negativeButtonText = getString(R.string.disable),
            positiveButtonText = getString(if (neverAskAgain) R.string.open_settings else R.string.str_continue)
        ).show(parentFragmentManager, LOCATION_DIALOG_TAG)
    }

    /**
     * Shown from onResume when location access is gone and reminders exist. API 31+ gets a
     * description worded for revoked access.
     */
    private fun showLocationPermissionRevokedDialog() {
        LocationDialog(
            title = getString(R.string.location_permission_title),
            description = getString(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    R.string.location_permission_revoked_description
                } else {
                    R.string.location_permission_description
                }
            ),
            negativeButtonText = getString(R.string.cancel),
            positiveButtonText = getString(R.string.settings),
            onNegativeButtonClicked = {
                showLocationDisableRemindersDialog()
            },
            onPositiveButtonClicked = {
                launchSettingsActivity()
            }
        ).show(parentFragmentManager, LOCATION_DIALOG_TAG)
    }

    /**
     * Only the secondary button has an action; the Disable button just dismisses.
     */
    private fun showLocationDisableRemindersDialog() {
        LocationDialog(
            title = getString(R.string.reminder_disabled),
            description = getString(R.string.location_disable_reminders_description),
            negativeButtonText = getString(R.string.disable),
            positiveButtonText = getString(R.string.enable_location),
            onPositiveButtonClicked = {
                launchSettingsActivity()
            }
        ).show(parentFragmentManager, LOCATION_DIALOG_TAG)
    }

    /**
     * Before API 33 there is no runtime notification permission, so it reports granted. From API
     * 33 it is true only when the map holds POST_NOTIFICATIONS mapped to true, so an empty map
     * gives false.
     */
    private fun Map<String, Boolean>.notificationPermissionWasGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            any { notificationPermission ->
                notificationPermission.value && notificationPermission.key == Manifest.permission.POST_NOTIFICATIONS
            }
        } else {
            true
        }
    }

    /**
     * Returns true only when it showed the dialog.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun checkNotificationPermissionRevoked(hasReminders: Boolean): Boolean {
        // Opens the same preferences file as checkLocationPermissionRevoked, each with its own
        // flag.
        val context = context ?: return false
        val sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val sharedPreferenceHelper = SharedPreferenceHelper(sharedPreferences)
        val isNotificationPermissionRevokedDialogShown =
            sharedPreferenceHelper.getNotificationPermissionRevokedDialogShown()

        // If the permission is missing and the flag is unset, the dialog shows once, and only when
        // reminders exist. If the permission is back and the flag is set, the flag is cleared so a
        // later revocation is reported again. Example: denied, flag false, no reminders: nothing
        // is shown and the flag stays false.
        if (!hasNotificationPermission() && !isNotificationPermissionRevokedDialogShown) {
            if (hasReminders) {
                // The flag is written before the dialog is shown, so the dialog does not reappear
                // even if the user dismisses it without choosing.
                sharedPreferenceHelper.setNotificationPermissionRevokedDialogShown(true)
                showNotificationPermissionRevokedDialog()
                return true
            }
        } else if (hasNotificationPermission() && isNotificationPermissionRevokedDialogShown) {
            sharedPreferenceHelper.setNotificationPermissionRevokedDialogShown(false)
        }

        return false
    }

    /**
     * Mirrors the notification check for location; the dialog fires only when background and fine
     * location are both missing.
     */
    private fun checkLocationPermissionRevoked(hasReminders: Boolean): Boolean {
        val context = context ?: return false
        val sharedPreferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val sharedPreferenceHelper = SharedPreferenceHelper(sharedPreferences)
        val isLocationPermissionRevokedDialogShown =
            sharedPreferenceHelper.getLocationPermissionRevokedDialogShown()

        // Example: fine granted but background missing matches neither branch, so the flag is left
        // unchanged and no dialog appears.
        if (!hasBackgroundLocationPermission() && !hasFineLocationPermission() && !isLocationPermissionRevokedDialogShown) {
            if (hasReminders) {
                sharedPreferenceHelper.setLocationPermissionRevokedDialogShown(true)
                showLocationPermissionRevokedDialog()
                return true
            }
        } else if (hasBackgroundLocationPermission() && hasFineLocationPermission() && isLocationPermissionRevokedDialogShown) {
            sharedPreferenceHelper.setLocationPermissionRevokedDialogShown(false)
        }

        return false
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun showBackgroundLocationDeniedDialog() {
        // Needs a context to turn the HTML string resource into styled text.
        val context = this.context ?: return
        LocationDialog(
            title = getString(R.string.location_permission_title),
            description = getHtmlString(context, R.string.location_permission_background_denied_description),
            positiveButtonText = getString(R.string.ok),
        ).show(parentFragmentManager, LOCATION_DIALOG_TAG)
    }

    private fun showFinePermissionDeniedDialog() {
        val context = this.context ?: return
        LocationDialog(
            title = getString(R.string.location_permission_title),
            description = getHtmlString(context, R.string.location_permission_fine_denied_description),
            positiveButtonText = getString(R.string.ok),
        ).show(parentFragmentManager, LOCATION_DIALOG_TAG)
    }

    /**
     * Requests fine and background location together in one prompt.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun requestBackgroundLocationQ() {
        val permission = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )
        // When the system would show a rationale, the request is launched directly. Otherwise the
        // custom dialog is shown, and its positive button sends the user to app settings.
        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            this.permissionsLauncher.launch(permission)
        } else { // Android does NOT show to the user the rationale
            BackgroundLocationDialog(onSettingsClicked = {
                this.launchSettingsActivity()
            }).show(this.parentFragmentManager, LOCATION_DIALOG_TAG)
        }
    }

    /**
     * Same pattern for fine location only: a direct request when the rationale flag is set,
     * otherwise a dialog with a settings button.
     */
    private fun requestForegroundLocationM() {
        val permission = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        // Returns before anything is shown when the fragment is detached.
        val context = this.context ?: return
        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            this.permissionsLauncher.launch(permission)
        } else { // Android does NOT show to the user the rationale
            LocationDialog(
                title = getString(R.string.location_permission_title),
                description = getFormattedHtmlString(
                    context = context,
                    stringResource = R.string.location_permission_second_description,
                    spanTitle = getString(R.string.location_access)
                ),
                negativeButtonText = getString(R.string.cancel),
                positiveButtonText = getString(R.string.settings),
                onPositiveButtonClicked = {
                    this.launchSettingsActivity()
                }
            ).show(this.parentFragmentManager, LOCATION_DIALOG_TAG)
        }
    }

    /**
     * Always shows BackgroundLocationDialog first. What its button does is decided from the
     * permission state at the moment the dialog is built.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun requestBackgroundLocationR() {
        val context = this.context ?: return

        // Check for fine or coarse location permission
        val hasForegroundLocation =
            context.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) ||
                    context.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)

        // True whenever the system would not show a rationale, which holds both before the first
        // request and after a permanent denial.
        val hasNotShownRationalBg =
            !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)

        BackgroundLocationDialog(onSettingsClicked = {
            if (!hasForegroundLocation && hasNotShownRationalBg) {
                this.permissionsLauncher.launch(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                )
            } else {
                this.launchSettingsActivity()
            }
        }).show(this.parentFragmentManager, LOCATION_DIALOG_TAG)
    }

    /**
     * Public, unlike the other request helpers. When a rationale is pending it shows a dialog
     * leading to settings; otherwise it launches the fine location request, whose result arrives
     * in permissionsLauncher.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun requestUpgradeToFineLocation() {
        val context = this.context ?: return
        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationDialog(
                title = getString(R.string.location_permission_upgrade_title),
                description = getHtmlString(
                    context = context,
                    stringResource = R.string.location_permission_upgrade_to_fine,
                ),
                negativeButtonText = getString(R.string.cancel),
                positiveButtonText = getString(R.string.settings),
                onPositiveButtonClicked = {
                    this.launchSettingsActivity()
                }
            ).show(this.parentFragmentManager, LOCATION_DIALOG_TAG)
        } else {
            this.permissionsLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
        }
    }

    /**
     * Reached from requestLocationPermission only when both location permissions are held and
     * notification permission is not.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun requestNotificationPermission() {
        val context = this.context ?: return
        val uiContext = activity ?: return

        val neverAskAgain = uiContext.isNeverAskAgain()

        val title = getString(R.string.show_notification)
        val description = getString(R.string.show_notification_alert)
        val secondaryButton = getString(R.string.open_settings)

        // Cancel here still opens the add-reminder screen for the stored reminder, so the user can
        // continue without notifications.
        if (neverAskAgain) { // Android does NOT show to the user the rationale
            LocationDialog(
                title = title,
                description = description,
                negativeButtonText = getString(R.string.cancel),
                positiveButtonText = secondaryButton,
                onPositiveButtonClicked = {
                    this.launchSettingsActivity()
                },
                onNegativeButtonClicked = {
                    openAddReminderFragment(lastSelectedReminder)
                }
            ).show(this.parentFragmentManager, LOCATION_DIALOG_TAG)
        } else {
            // Uses the location launcher. Both location permissions are already held here, so its
            // callback opens the add-reminder screen whatever the notification answer.
            this.permissionsLauncher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
            AllEmailAccessApplication.getInstance()?.avManager?.setNotificationAsked()
        }
    }

    private fun Map<String, Boolean>.finePermissionWasDenied(): Boolean {
        return this.any {
            !it.value && it.key == Manifest.permission.ACCESS_FINE_LOCATION
        }
    }

    /**
     * True only when the result holds ACCESS_BACKGROUND_LOCATION mapped to false; a request that
     * did not include that permission gives false.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun Map<String, Boolean>.backgroundPermissionWasDenied(): Boolean {
        return this.any {
            !it.value && it.key == Manifest.permission.ACCESS_BACKGROUND_LOCATION
        }
    }

    /**
     * Counts the permission as permanently denied when it was asked before, is still denied, and
     * the system no longer offers a rationale. The asked flag matters because before the first
     * request the rationale flag is also false, which would otherwise look the same.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun Activity.isNeverAskAgain(): Boolean {
        // A missing application instance or manager counts as not asked.
        val showed = AllEmailAccessApplication.getInstance()?.avManager?.isNotificationAsked() ?: false
        val denied = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_DENIED
        val rationale = ActivityCompat.shouldShowRequestPermissionRationale(
            this,
            Manifest.permission.POST_NOTIFICATIONS
        )
        return showed && denied && !rationale
    }


    /**
     * Picks the first missing step in order: background location on API 30+, fine location on 31+,
     * notifications on 33+, and otherwise the combined request. Example: API 33 with both location
     * permissions but no notification permission goes to requestNotificationPermission.
     */
    private fun requestLocationPermission() {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !hasBackgroundLocationPermission() -> {
                requestBackgroundLocationR()
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !hasFineLocationPermission() -> {
                requestUpgradeToFineLocation()
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !hasNotificationPermission() -> {
                requestNotificationPermission()
            }

            else -> {
                requestBackgroundLocationQ()
            }
        }
    }

    /**
     * Returns false when the fragment is detached, as do the other two has-checks, so
     * hasAllPermissions is false then.
     */
    private fun hasBackgroundLocationPermission(): Boolean {
        val context = this.context ?: return false
        return context.hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    }

    private fun hasFineLocationPermission(): Boolean {
        val context = this.context ?: return false
        return context.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Before API 33 this counts as granted, matching notificationPermissionWasGranted.
     */
    private fun hasNotificationPermission(): Boolean {
        val context = this.context ?: return false
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.hasPermission(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            true
        }
    }

    /**
     * The single gate used by both the add button and item taps.
     */
    private fun hasAllPermissions(): Boolean {
        return hasFineLocationPermission() && hasBackgroundLocationPermission() && hasNotificationPermission()
    }

    private fun initView() {
        // Asks the host activity to expand the sheet only if it implements IExpandSheetCallback;
        // other hosts skip this.
        binding.imageAddReminder.setOnClickListener { v ->
            (activity as? IExpandSheetCallback)?.expandBottomSheet()
            Calldorado.j(v.context, "location_feature_pressed")

            when {
                // With all permissions a blank add screen opens. Otherwise the request chain
                // starts with no stored reminder, so a later grant also opens a blank add screen.
                hasAllPermissions() -> {
                    openAddReminderFragment(null)
                }

                else -> {
                    requestLocationPermission()
                }
            }
        }
        // The fragment itself is the adapter's callback target for selection and deletion.
        val adapter = ReminderAdapter(this)
        binding.rvReminder.setNestedScrollingEnabled(false)
        binding.rvReminder.adapter = adapter

        // Each emission submits a mutable copy of the list. An empty list shows the two
        // empty-state texts and hides the list; a non-empty list does the reverse.
        viewModel.reminders.onEach { remindersList ->
            adapter.submitList(remindersList.toMutableList())
            binding.textEmptyMsg.visibility = if (remindersList.isEmpty()) View.VISIBLE else View.GONE
            binding.textEmptySubMsg.visibility = if (remindersList.isEmpty()) View.VISIBLE else View.GONE
            binding.rvReminder.visibility = if (remindersList.isNotEmpty()) View.VISIBLE else View.GONE
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Opens this app's details page in system settings; a detached fragment yields an empty
     * package name.
     */
    private fun launchSettingsActivity() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", this.context?.packageName ?: "", null)
        intent.data = uri
        this.settingsLauncher.launch(intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.reminder_fragment, container, false)
        // Falls back to 0 when there is no context, which makes the max height 0. Example: a 2400
        // px display gives a max height of 1920.
        val screenHeight = context?.getDisplayHeight() ?: 0
        binding.root.maxHeight = (screenHeight * 0.8f).roundToInt()
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // API 33+ uses the class-typed getParcelable overload; older versions use the untyped one.
        val reminder: EmailReminder? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(REMINDER_KEY, EmailReminder::class.java)
        } else {
            arguments?.getParcelable<EmailReminder>(REMINDER_KEY)
        }

        // Runs in onCreate, before the view exists. The transaction replaces the bottom sheet
        // container with the add-reminder screen and adds it to the back stack.
        if (reminder != null && savedInstanceState == null) {
            // Open add reminder fragment
            openAddReminderFragment(reminder, isFromNotification = true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls read binding, which onCreateView has set by this point.
        initView()
        applyNavBarPadding()
    }

    /**
     * Stores the reminder only when permissions are missing, so the permission callback can open
     * it after a grant.
     */
    override fun itemSelected(reminder: EmailReminder) {
        when {
            hasAllPermissions() -> {
                openAddReminderFragment(reminder)
            }

            else -> {
                lastSelectedReminder = reminder
                requestLocationPermission()
            }
        }
    }

    /**
     * Only the reminder id is passed on, so a null reminder opens the screen for a new one.
     */
    private fun openAddReminderFragment(reminder: EmailReminder?, isFromNotification: Boolean = false) {
        val fragment = AddReminderFragment.newInstance(reminder?.id, isFromNotification)
        // Replaces whatever is in the container, this fragment included, and Back returns here.
        parentFragmentManager.beginTransaction()
            .replace(R.id.frame_reminder, fragment)
            .addToBackStack(null)
            .commit()

        // reset
        lastSelectedReminder = null
    }

    override fun itemDeleted(reminder: EmailReminder) {
        // Deletion goes straight to the view model without any permission check.
        viewModel.deleteReminder(reminder)
    }

    override fun onPause() {
        super.onPause()
        // If the check had not finished, shouldCheckPermissions stays true, so the next resume
        // runs the check again.
        job?.cancel()
    }

    override fun onResume() {
        super.onResume()

        if (shouldCheckPermissions) {
            job?.cancel()
            job = lifecycleScope.launch {
                // Waits for the first emission of the reminders flow and treats null as no
                // reminders.
                val hasReminders = viewModel.reminders.first()?.isNotEmpty() ?: false
                val isLocationPermissionRevoked = checkLocationPermissionRevoked(hasReminders)
                // At most one revoked dialog per resume. The notification check runs only if the
                // location check showed nothing, and only on API 33+.
                if (!isLocationPermissionRevoked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    checkNotificationPermissionRevoked(hasReminders)
                }
                // Set after the checks, so a job cancelled before this point is retried on the
                // next resume.
                shouldCheckPermissions = false
            }
        }
    }

    /**
     * Adds the bottom system-bar inset as list padding, and sets the sheet's peek height to the
     * header's measured height plus the sheet's bottom margin.
     */
    private fun applyNavBarPadding() {
        // Lets rows scroll into the padded area instead of being clipped above it.
        binding.rvReminder.clipToPadding = false
        // 1. Apply padding from the system bar insets
        ViewCompat.setOnApplyWindowInsetsListener(binding.rvReminder) { v, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Apply bottom padding to the RecyclerView
            v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                systemBarsInsets.bottom// Keeps the content off the bottom edge
            )
            insets // Return the insets so they can be passed to children if needed
        }
        // 2. Set the peek height of the bottom sheet once the layout is measured
        val bottomSheet = requireActivity().findViewById<View>(R.id.frame_reminder)
        // Throws if the container is not a child of a CoordinatorLayout with a
        // BottomSheetBehavior; requireActivity throws when the fragment is detached.
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // Example: a header measured at 180 px with a 24 px bottom margin gives a peek height of
        // 204 px.
        if (binding.root.isLaidOut && !binding.root.isLayoutRequested) {
            // View is already measured
            val layoutParams = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
            val margin = layoutParams.bottomMargin
            val newPeekHeight = binding.header.measuredHeight + margin

            behavior.peekHeight = newPeekHeight
        } else {
            // 3. Add a listener to the root view
            // This will fire once the view is measured and positioned.
            binding.root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                    // 4. Remove the listener so we don't keep updating the peek height later
                    v.removeOnLayoutChangeListener(this)

                    // 5. Now that the view is measured, calculate and set the peekHeight
                    val layoutParams = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
                    // Same formula as the immediate branch, applied on the first layout change
                    // only.
                    val margin = layoutParams.bottomMargin
                    // Calculate the peek height based on the measured height of the header
                    val newPeekHeight = binding.header.measuredHeight + margin

                    behavior.peekHeight = newPeekHeight
                }
            })
        }
        // Triggers inset dispatch so the padding listener runs now rather than waiting for the
        // next inset change.
        ViewCompat.requestApplyInsets(binding.root)
    }
}
