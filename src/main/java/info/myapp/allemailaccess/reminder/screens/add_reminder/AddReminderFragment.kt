/*
 * Drives the screen for creating or editing a single reminder, with its title, content, optional
 * email provider and map location. All data lives in AddReminderViewModel: user edits, map taps
 * and search queries go to it, and its uiState flow is collected back into the views.
 * Map-dependent collectors start only after getMapAsync delivers the GoogleMap, so map and marker
 * helpers are no-ops while map is null. Saving, deleting and back presses all leave through
 * popBackStack. On Android 13 and later, saving first asks for notification permission when it is
 * missing.
 */
package info.myapp.allemailaccess.reminder.screens.add_reminder

import android.Manifest
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri.fromParts
import android.os.Build
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.text.Editable
import android.text.TextWatcher
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.calldorado.Calldorado
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.DisplayWebViewActivity
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.calendar.dayOfMonthSuffix
import info.myapp.allemailaccess.databinding.AddReminderFragmentBinding
import info.myapp.allemailaccess.location_permission.LocationDialog
import info.myapp.allemailaccess.location_permission.hasPermission
import info.myapp.allemailaccess.logpoints.LogPointsHelper
import info.myapp.allemailaccess.presentation.main.ui.MainActivity
import info.myapp.allemailaccess.reminder.screens.base.BaseFragment
import info.myapp.allemailaccess.reminder.screens.select_email.ISelectEmailCallback
import info.myapp.allemailaccess.reminder.screens.select_email.SelectEmailDialog
import info.myapp.allemailaccess.utilities.EmailProvider
import info.myapp.allemailaccess.utilities.getDisplayHeight
import info.myapp.allemailaccess.utilities.hideKeyboard
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Receives map taps and marker taps itself; it is registered on the map once the map is ready.
 */
class AddReminderFragment : BaseFragment(), GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener {

    private val logPointsHelper: LogPointsHelper by inject()

    /**
     * If arguments are absent, both parameters are null. If a key is missing, the reminder id is
     * read as -1 and the notification flag as false.
     */
    private val viewModel by viewModel<AddReminderViewModel> {
        val reminder = arguments?.getInt(REMINDER_KEY, -1)
        val fromNotification = arguments?.getBoolean(FROM_NOTIFICATION_KEY, false)
        parametersOf(reminder, fromNotification)
    }

    lateinit var binding: AddReminderFragmentBinding
    lateinit var suggestionListAdapter: SuggestionListAdapter

    /**
     * Last location title copied from uiState into the SearchView, so the same title is not pushed
     * into the field again on every emission.
     */
    private var searchText: String? = null
    /**
     * Set just before a programmatic setQuery so that the resulting onQueryTextChange skips
     * autocomplete; that callback resets it.
     */
    private var localQueryTextChange = false
    private var map: GoogleMap? = null
    /**
     * Remains null until the first latLng arrives, and becomes null again if createMarker runs
     * while map is null.
     */
    internal var mainMarker: Marker? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.add_reminder_fragment, container, false)
        // MapView needs its lifecycle calls forwarded; onCreate must come before getMapAsync in
        // initView.
        binding.mapView.onCreate(savedInstanceState)
        // The view is not measured yet, so the animation starts from 0 and grows to the collapsed
        // height.
        changeMapState(false)
        return binding.root
    }

    /**
     * The callback reports the outcome in a toast and leaves the screen (showNotificationsEnabledToast
     * pops it once), whether or not permission was granted.
     */
    private val permissionsLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions: Map<String, Boolean> ->
            showNotificationsEnabledToast(notificationPermissionWasGranted(permissions))
        }

    /**
     * On return from the settings screen, the current permission state is reported and the screen
     * is left.
     */
    private val settingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            showNotificationsEnabledToast(hasNotificationPermission())
        }

    /**
     * Returns true when the permission was asked for before, checkSelfPermission reports it denied
     * and no rationale should be shown. This is read as the user having blocked further prompts.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun isNeverAskAgain(activity: Activity): Boolean {
        val asked = AllEmailAccessApplication.getInstance()?.avManager?.isNotificationAsked() ?: false
        val denied = ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED
        val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)
        return asked && denied && !shouldShowRationale
    }

    /**
     * Below Android 13, notifications need no runtime permission, so the answer is true. Otherwise
     * it is true only if the result map holds POST_NOTIFICATIONS mapped to true.
     */
    private fun notificationPermissionWasGranted(permissions: Map<String, Boolean>): Boolean =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) true else {
            permissions.forEach { if (it.value && it.key == Manifest.permission.POST_NOTIFICATIONS) return true }
            false
        }

    /**
     * Returns false when the fragment has no context.
     */
    private fun hasNotificationPermission() =
        context?.let { context ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) true else {
                hasPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            }
        } ?: false

    /**
     * Opens the system details page for this app's package, where notifications can be enabled by
     * hand.
     */
    private fun launchSettingsActivity() {
        settingsLauncher.launch(
            Intent(ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                setData(fromParts("package", context?.packageName ?: "", null))
            }
        )
    }

    override fun onStart() {
        super.onStart()
        binding.mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Forwards the resume event to MapView, which otherwise shows no map tiles.
        binding.mapView.onResume()
    }

    override fun onPause() {
        binding.mapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        binding.mapView.onStop()
        super.onStop()
    }

    override fun onDestroyView() {
        binding.mapView.onDestroy()
        super.onDestroyView()
    }

    /**
     * Bottom padding follows whichever is taller, the keyboard or the navigation bar. For example,
     * IME 800 and nav 48 gives 800, and with the keyboard hidden it gives 48.
     */
    private fun applyBottomInsetsToScroller() = with(binding.scrollContainer) {
        // Lets content scroll under the padding instead of being clipped at it.
        clipToPadding = false
        ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
            val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            v.updatePadding(bottom = maxOf(imeBottom, navBottom))
            insets
        }
        // Triggers a first insets pass so the padding is correct before any keyboard change.
        ViewCompat.requestApplyInsets(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        applyBottomInsetsToScroller()
    }

    /**
     * With zoom it jumps straight to zoom level 12. Without zoom it animates to the position and
     * keeps the current zoom.
     */
    internal fun moveMapCamera(pos: LatLng, zoom: Boolean) {
        if (zoom) {
            map?.moveCamera(
                CameraUpdateFactory.newLatLngZoom(pos, 12f)
            )
        } else {
            map?.animateCamera(
                CameraUpdateFactory.newLatLng(pos)
            )
        }
    }

    /**
     * Only one marker exists at a time, because the previous one is removed first.
     */
    internal fun createMarker(pos: LatLng) {
        mainMarker?.remove()
        mainMarker = map?.run {
            addMarker(
                MarkerOptions().position(pos)
            )
        }
    }

    /**
     * Height is a share of the display height: 0.55 when expanded, 0.25 when collapsed. A 2000 px
     * display gives 1100 or 500, animated over 500 ms from the current measured height.
     */
    private fun changeMapState(isFullscreen: Boolean) {
        context?.let {
            val targetHeight = it.getDisplayHeight() * (if (isFullscreen) 0.55f else 0.25f)
            ValueAnimator.ofInt(binding.mapView.measuredHeight, targetHeight.toInt()).apply {
                addUpdateListener { valueAnimator ->
                    val value = valueAnimator.animatedValue as Int
                    binding.mapView.layoutParams = binding.mapView.layoutParams.apply { height = value }
                }
                duration = 500
                start()
            }
        }
    }

    /**
     * The adapter must exist before uiState is collected, because handleAutoSuggestionsChanged and
     * onQueryTextChange both use it.
     */
    private fun initSearchView() {
        suggestionListAdapter = SuggestionListAdapter(requireContext())
        binding.listSuggestions.adapter = suggestionListAdapter
        binding.searchLocation.visibility = View.VISIBLE
        binding.searchLocation.queryHint = getString(R.string.enter_location)

        binding.searchLocation.apply {
            // Keeps the field expanded but unfocused, so the keyboard does not open when the
            // screen appears.
            setIconifiedByDefault(false)
            onActionViewExpanded()
            clearFocus()

            setOnClickListener { onActionViewExpanded() }
            // Returning true suppresses SearchView's own close handling, so the text stays and
            // only focus and the keyboard are dropped.
            setOnCloseListener {
                clearFocus()
                hideKeyboard(binding.searchLocation)
                true
            }

            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    // Submitting is ignored until the map is ready, because the search is biased
                    // around the camera centre.
                    if (query.isEmpty()) return false
                    map?.let { googleMap ->
                        hideKeyboard(binding.searchLocation)
                        viewModel.searchPlace(query, googleMap.cameraPosition.target)
                        return true
                    }
                    return false
                }

                override fun onQueryTextChange(query: String): Boolean {
                    // Autocomplete starts at 3 characters, for example "Par" but not "Pa", and
                    // only for text the user typed. The camera target is passed as string
                    // coordinates.
                    if (query.length >= 3 && map != null && !localQueryTextChange) {
                        map?.cameraPosition?.target?.let { location ->
                            viewModel.autoComplete(query, location.latitude.toString(), location.longitude.toString())
                            return true
                        }
                        return false
                    }
                    // Short, programmatic or map-less changes clear and hide the suggestions and
                    // reset the programmatic flag.
                    suggestionListAdapter.loadData(arrayListOf())
                    binding.listSuggestions.visibility = View.GONE
                    localQueryTextChange = false
                    return false
                }
            })
        }
    }

    private fun initView() {
        // These collectors start only once the map exists, so marker and camera updates never
        // arrive before map is set.
        binding.mapView.getMapAsync {
            map = it
            map?.apply {
                setOnMarkerClickListener(this@AddReminderFragment)
                setOnMapClickListener(this@AddReminderFragment)
            }
            // A null mainMarker never equals a coordinate, so the first non-null latLng always
            // creates a marker.
            viewModel.uiState.onEach { reminderInfo ->
                reminderInfo.reminder.latLng?.let { latLng ->
                    // Recreate the marker only when its position changed
                    if (latLng.latitude != mainMarker?.position?.latitude || latLng.longitude != mainMarker?.position?.longitude) {
                        createMarker(latLng)
                    }
                }
            }.launchIn(lifecycleScope)
            // Only MoveMapCamera events are handled here; other event types are ignored by this
            // screen.
            viewModel.uiEvent.onEach {
                if (it is AddReminderUiEvent.MoveMapCamera) {
                    moveMapCamera(it.latLng, it.zoom)
                }
            }.launchIn(lifecycleScope)
        }

        initSearchView()

        // The toggle's checked state selects the expanded map height.
        binding.imageOpenCloseMap.setOnCheckedChangeListener { _, checked -> changeMapState(checked) }
        binding.imageClose.setOnClickListener {
            hideKeyboard(it)
            (activity as? MainActivity)?.showReminderSheet()
        }
        binding.buttonSave.setOnClickListener {
            hideKeyboard(it)
            saveReminder()
        }
        binding.buttonDelete.setOnClickListener { showDeleteReminderPopup() }
        // Every edit is pushed to the view model, which computes canSave from it.
        binding.editSubject.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.onSubjectChanged(s?.toString() ?: "")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        binding.editContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.onContentChanged(s?.toString() ?: "")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        binding.buttonCopy.setOnClickListener {
            copyContentText()
        }
        binding.imageRemoveEmail.setOnClickListener {
            viewModel.onEmailProviderSelected(null, null)
        }
        binding.fabLocation.setOnClickListener { viewModel.onMyLocationClicked() }
        // Renders the whole state on each emission: text fields, button enablement, email rows,
        // location query and suggestions.
        viewModel.uiState.onEach { reminderInfo ->
            if (binding.editSubject.text.toString() != reminderInfo.reminder.title) {
                binding.editSubject.setText(reminderInfo.reminder.title)
            }
            if (binding.editContent.text.toString() != reminderInfo.reminder.content) {
                binding.editContent.setText(reminderInfo.reminder.content)
            }
            binding.buttonSave.isEnabled = reminderInfo.canSave
            binding.buttonDelete.isEnabled = reminderInfo.canDelete
            handleEmailProviderChanged(reminderInfo.reminder.emailTitle, reminderInfo.reminder.emailUrl)
            handleCanOpenEmailUrlChanged(reminderInfo.canOpenEmailUrl, reminderInfo.reminder.emailUrl)
            // A new location title is written into the field with the programmatic flag set, so it
            // does not start autocomplete.
            if (reminderInfo.reminder.locationTitle != searchText) {
                searchText = reminderInfo.reminder.locationTitle
                localQueryTextChange = true
                binding.searchLocation.setQuery(searchText, false)
                binding.searchLocation.clearFocus()
            }
            handleAutoSuggestionsChanged(reminderInfo.autoSuggestions)
        }.launchIn(lifecycleScope)
    }

    /**
     * The provider row is shown only when both title and URL are present. Otherwise the add row is
     * shown, and it opens the picker dialog.
     */
    private fun handleEmailProviderChanged(emailTitle: String?, emailUrl: String?) {
        if (emailTitle != null && emailUrl != null) {
            binding.linearEmailProvider.visibility = View.VISIBLE
            binding.textSelectedEmail.text = emailTitle
            binding.linearAddEmail.visibility = View.GONE
            binding.linearAddEmail.setOnClickListener(null)
        } else {
            binding.linearEmailProvider.visibility = View.GONE
            binding.linearAddEmail.visibility = View.VISIBLE
            binding.linearAddEmail.setOnClickListener {
                openEmailProviderDialog()
            }
        }
    }

    /**
     * The continue row opens the email URL in DisplayWebViewActivity under the "Url" extra. When
     * hidden, its click listener is removed.
     */
    private fun handleCanOpenEmailUrlChanged(canOpenEmailUrl: Boolean, emailUrl: String?) {
        if (canOpenEmailUrl) {
            binding.linearContinue.visibility = View.VISIBLE
            binding.linearContinue.apply {
                setOnClickListener {
                    startActivity(
                        Intent(it.context, DisplayWebViewActivity::class.java).apply {
                            putExtra("Url", emailUrl)
                        })
                }
            }
        } else {
            binding.linearContinue.visibility = View.GONE
            binding.linearContinue.setOnClickListener(null)
        }
    }

    /**
     * A null or empty list leaves the list view as it is; hiding happens in onQueryTextChange.
     */
    private fun handleAutoSuggestionsChanged(suggestions: List<String>?) {
        if (!suggestions.isNullOrEmpty()) {
            binding.listSuggestions.visibility = View.VISIBLE
            suggestionListAdapter.loadData(suggestions)
            suggestionListAdapter.onClickItemListener(object :
                SuggestionListAdapter.IOnClickSuggestion {
                override fun clicked(titleSuggestion: String) {
                    localQueryTextChange = true
                    // Submitting with true runs onQueryTextSubmit, which searches for the chosen
                    // place. The flag set just above makes the accompanying text change skip
                    // autocomplete.
                    binding.searchLocation.setQuery(titleSuggestion, true)
                    suggestionListAdapter.loadData(ArrayList())
                    binding.searchLocation.clearFocus()
                }
            })
        }
    }

    /**
     * The marker is not placed here; it appears when uiState emits the new latLng.
     */
    override fun onMapClick(latLng: LatLng) {
        viewModel.onLocationSelected(latLng)
    }

    /**
     * Returning true consumes the tap, so the map's default marker behaviour does not run; the
     * camera only pans to the marker.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        moveMapCamera(marker.position, false)
        return true
    }

    private fun openEmailProviderDialog() {
        SelectEmailDialog(
            object : ISelectEmailCallback {
                override fun selected(emailProvider: EmailProvider) {
                    viewModel.onEmailProviderSelected(emailProvider.title, emailProvider.url)
                }
            }
        ).show(parentFragmentManager, "select_mail")
    }

    /**
     * The reminder is saved first. The count update and any permission prompt follow.
     */
    private fun saveReminder() {
        viewModel.saveReminder()

        // Log Points
        context?.let { context ->
            logPointsHelper.incrementReminderCreatedCount()

            // When the threshold is reached, an event name built from the running count and its
            // day-of-month suffix is passed on with the context.
            if (logPointsHelper.isReminderThresholdReached()) {
                Calldorado.j(
                    context,
                    "reminder_created_${logPointsHelper.reminderCreatedCount.dayOfMonthSuffix()}"
                )
            }
        }

        // Below Android 13, or when permission is already held, the screen confirms and closes.
        // Otherwise the dialog decides how the screen closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !hasNotificationPermission()) {
            showNotificationPermissionDialog()
        } else {
            Toast.makeText(activity, R.string.reminder_saved, Toast.LENGTH_LONG).show()
            parentFragmentManager.popBackStack()
        }
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun showNotificationPermissionDialog() {
        this.activity?.let { activity ->
            val never = isNeverAskAgain(activity)
            val positiveText = if (never) getString(R.string.go_to_settings) else getString(R.string.confirm)
            LocationDialog(
                getString(R.string.reminders),
                getString(R.string.enable_notifications_are_needed_to_show_reminders),
                getString(R.string.cancel),
                positiveText,
                {
                    showNotificationsEnabledToast(false)
                },
                { if (never) launchSettingsActivity() else {
                    permissionsLauncher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
                    AllEmailAccessApplication.getInstance()?.avManager?.setNotificationAsked()
                } }
            ).show(parentFragmentManager, "")
        }
    }

    /**
     * Chooses the enabled or disabled message and then leaves the screen.
     */
    private fun showNotificationsEnabledToast(enabled: Boolean) {
        Toast.makeText(activity,
            if (enabled) R.string.reminders_enabled
            else R.string.reminders_disabled
            , Toast.LENGTH_LONG).show()
        parentFragmentManager.popBackStack()
    }

    /**
     * Deletion happens only after confirmation; Cancel just dismisses the dialog.
     */
    private fun showDeleteReminderPopup() {
        context?.let { context ->
            AlertDialog.Builder(
                context, R.style.CalldoradoAlertDialogStyle
            )
                .setTitle(context.getString(R.string.delete))
                .setMessage(context.getString(R.string.do_you_want_to_delete))
                .setNegativeButton(
                    context.getString(R.string.cancel), null
                )
                .setPositiveButton(context.getString(R.string.yes)) { _, _ ->
                    viewModel.deleteReminder()
                    Toast.makeText(context, getString(R.string.reminder_deleted), Toast.LENGTH_SHORT)
                        .show()
                    parentFragmentManager.popBackStack()
                }
                .show()
        }
    }

    /**
     * Copies the content field to the clipboard as plain text. Empty content copies nothing and
     * shows no toast.
     */
    private fun copyContentText() {
        val textToCopy = binding.editContent.text.toString()
        if (textToCopy.isNotEmpty()){
            val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clip = ClipData.newPlainText("", textToCopy)
            clipboard?.setPrimaryClip(clip)
            Toast.makeText(context,getString(R.string.copied),Toast.LENGTH_SHORT).show()
        }

    }

    // BaseFragment implementation

    override fun handleOnBackPressed(): Boolean {
        // Back saves automatically when the view model allows a save; otherwise it just closes the
        // screen.
        if (viewModel.canSave()) {
            saveReminder()
        } else {
            parentFragmentManager.popBackStack()
        }
        // Always reports the back press as handled, so the default back behaviour never runs on
        // top of this.
        return true
    }

    companion object {

        private val TAG: String? = AddReminderFragment::class.simpleName
        private const val REMINDER_KEY = "reminder"
        private const val FROM_NOTIFICATION_KEY = "from_notification"

        /**
         * A null reminder leaves the key out, so the view model receives -1.
         */
        fun newInstance(reminder: Int?, isFromNotification: Boolean = false): AddReminderFragment {
            return AddReminderFragment().apply {
                arguments = Bundle().apply {
                    reminder?.let { putInt(REMINDER_KEY, it) }
                    putBoolean(FROM_NOTIFICATION_KEY, isFromNotification)
                }
            }
        }
    }
}
