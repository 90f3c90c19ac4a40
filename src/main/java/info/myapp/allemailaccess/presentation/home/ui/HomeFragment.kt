/*
 * Shows the home screen: a list of email providers, call log, contacts and template shortcuts, or
 * an ad slot and an "add providers" prompt when the list is empty. The Koin-provided HomeViewModel
 * is prepared on every resume, and each HomeUIState it emits goes to updateUI, which switches
 * between the list and the ad slot and starts or stops watching the ad manager's ad list. List
 * taps go through a single click listener that checks connectivity or runtime permissions before
 * opening a web view, the system call log or contacts, or delegating to MainActivity. A
 * process-wide lifecycle observer sets refreshOnResume when the app goes to the background, so
 * that onResume can refresh ads for non-premium users.
 */
package info.myapp.allemailaccess.presentation.home.ui

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.CallLog
import android.provider.ContactsContract
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.edit
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelririx.adssdk.ads.model.ads.AdMobAdaptiveAdModel
import com.pelririx.adssdk.ads.model.ads.AdModel
import com.pelririx.adssdk.ads.model.ads.ApplovinNativeAdModel
import com.pelririx.adssdk.ads.model.ads.Banner
import com.pelririx.adssdk.ads.model.ads.GamAdaptiveAdModel
import com.pelririx.adssdk.ads.model.ads.GamNativeAdModel
import com.pelririx.adssdk.ads.model.ads.NoAdAvailable
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.logging.sdk.ALog
import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.DisplayWebViewActivity
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.adapter.emailprovider.CallLogItem
import info.myapp.allemailaccess.adapter.emailprovider.ContactItem
import info.myapp.allemailaccess.adapter.emailprovider.EmailItem
import info.myapp.allemailaccess.adapter.emailprovider.EmailProviderScreen
import info.myapp.allemailaccess.adapter.emailprovider.EmailProvidersAdapter
import info.myapp.allemailaccess.adapter.emailprovider.EmailProvidersClickListener
import info.myapp.allemailaccess.adapter.emailprovider.ListItem
import info.myapp.allemailaccess.adapter.emailprovider.UseEmailTemplate
import info.myapp.allemailaccess.databinding.FragmentHomeBinding
import info.myapp.allemailaccess.location_permission.hasPermission
import info.myapp.allemailaccess.model.Utils
import info.myapp.allemailaccess.presentation.base.extensions.observe
import info.myapp.allemailaccess.presentation.base.extensions.setHtmlText
import info.myapp.allemailaccess.presentation.home.viewmodel.HomeUIState
import info.myapp.allemailaccess.presentation.home.viewmodel.HomeViewModel
import info.myapp.allemailaccess.presentation.main.ui.MainActivity
import info.myapp.allemailaccess.utilities.dpToPx
import info.myapp.allemailaccess.utilities.getScreenHeight
import info.myapp.allemailaccess.utilities.isAppUpdated
import info.myapp.allemailaccess.utilities.setupAdFreeBanner
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.math.ceil

class HomeFragment : Fragment() {
    private val viewModel by viewModel<HomeViewModel>()

    /**
     * Set in onCreateView, and read with safe calls everywhere else.
     */
    private var binding: FragmentHomeBinding? = null
    private var adapter: EmailProvidersAdapter? = null
    private var refreshOnResume = false
    /**
     * The ad most recently placed in the empty-state container; null until renderNativeAd has a
     * view to show.
     */
    private var currentNativeAd: AdModel? = null
    private val appLifecycleListener = AppLifecycleListener()

    /**
     * Routes each tapped list item by type; the context?.also blocks do nothing if the fragment is
     * no longer attached.
     */
    private val emailProviderCallback = object : EmailProvidersClickListener {
        override fun onItemClicked(item: ListItem) {
            when (item) {
                is EmailItem -> if (Utils.isInternetConnected(requireContext())) {
                    openWebPage(item.url)
                } else {
                    showNoInternetDialog()
                }

                is CallLogItem -> {
                    context?.also { context ->
                        if (context.hasPermission(Manifest.permission.READ_CALL_LOG)) {
                            openCallLog()
                        } else {
                            showCallLogPermissionDialog()
                        }
                    }
                }

                is ContactItem -> {
                    context?.also { context ->
                        if (context.hasPermission(Manifest.permission.READ_CONTACTS)) {
                            openContacts()
                        } else {
                            showContactsPermissionDialog()
                        }
                    }
                }

                is EmailProviderScreen -> {
                    showAddEmailProviders()
                }

                is UseEmailTemplate -> {
                    openEmailTemplates()
                }
            }
        }
    }

    /**
     * Launchers are created as field initialisers because registerForActivityResult must be called
     * before the fragment reaches the created state. On grant, a toast is shown and the call log
     * opens; a denial does nothing.
     */
    private val callLogPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            context?.also { context ->
                Toast.makeText(
                    context, context.getString(R.string.call_log_permission_granted),
                    Toast.LENGTH_LONG
                ).show()
            }

            openCallLog()
        }
    }

    private val contactsPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            context?.also { context ->
                Toast.makeText(
                    context, context.getString(R.string.contacts_permission_granted),
                    Toast.LENGTH_LONG
                ).show()
            }
            openContacts()
        }
    }

    /**
     * Used only to open the app's system settings page; its result is ignored, and the permission
     * is checked again on the next tap.
     */
    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }

    /**
     * Renders an ad only while no ad has been placed yet, so later ad list updates never replace
     * an ad that is already showing.
     */
    private val adListObserver = Observer<List<AdModel?>?> { list ->
        val currentNativeAd = currentNativeAd
        if (currentNativeAd == null || currentNativeAd is NoAdAvailable) {
            renderNativeAd()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(
            inflater,
            info.myapp.allemailaccess.R.layout.fragment_home,
            container,
            false
        )

        return binding!!.root
    }

    override fun onResume() {
        super.onResume()

        val app = application

        app?.applicationContext?.let { setupAdFreeBanner(this, lifecycleScope, it) }

        // prepare runs on every resume, so the state is rebuilt after returning from settings, a
        // web view or MainActivity screens.
        viewModel.prepare()

        // refreshOnResume is true only after the process went through onStop. Non-premium users
        // get fresh ads and return early, and the flag is cleared before that return.
        if (refreshOnResume) {
            val premiumData = application?.billingClientWrapper?.loadPremiumData()
            if (premiumData == null || !premiumData.isPremium()) {
                adapter?.refreshAds()
                refreshOnResume = false
                return
            }
        }

        // A user who became premium while ads were showing has them switched off in the adapter.
        if (isUserPremium() && adapter?.showAds == true) {
            adapter?.disableAds()
        }

        refreshOnResume = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        observe(viewModel.getState(), ::updateUI)
        // Registered on the process lifecycle rather than the fragment's, so onStop fires only
        // when the whole app goes to the background.
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleListener)
        sendFirstHomeScreenEvent()

        binding?.addEmailProvidersCl?.setOnClickListener {
            showAddEmailProviders()
        }
    }

    override fun onDestroyView() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(appLifecycleListener)
        super.onDestroyView()
    }

    /**
     * Dispatches FIRST_HOME_SCREEN at most once per install, tracked by a boolean preference, and
     * not at all when isAppUpdated reports true. commit = true writes the flag synchronously
     * before the event is dispatched.
     */
    private fun sendFirstHomeScreenEvent() {
        val context = context ?: return

        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val hasEvent = pref.getBoolean("did_send_first_home_screen", false)
        if (!hasEvent && !isAppUpdated(context)) {
            pref.edit(commit = true) {
                putBoolean("did_send_first_home_screen", true)
            }
            PelririxStats.dispatchEvent(context, InternalEventKey.FIRST_HOME_SCREEN)
        }
    }

    /**
     * Called with true when the provider list is empty: it watches the ad list and tries an
     * immediate render. With false it stops watching, so list updates no longer touch the ad slot.
     */
    private fun observeAdList(showAds: Boolean) {
        if (showAds) {
            getAdManager()?.getAdList()?.observe(viewLifecycleOwner, adListObserver)
            renderNativeAd()
        } else {
            getAdManager()?.getAdList()?.removeObserver(adListObserver)
        }
    }

    private fun setupRecyclerView() {
        // Fallback span count if the screen measurement throws.
        var spanCount = 10
        try {
            // Number of 76dp rows needed to fill the screen height, rounded up; for example, a
            // 2280 px screen with 228 px rows gives 10.
            spanCount =
                ceil(getScreenHeight(requireContext()) / dpToPx(76)).toInt()
        } catch (ignored: Exception) {
        }

        adapter = EmailProvidersAdapter(emailProviderCallback, this, spanCount)

        binding?.listview?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@HomeFragment.adapter
        }
    }

    /**
     * Native ad models are rendered into a view by the ad manager using the Banner format, while
     * adaptive models already carry their own view. Any other model, or a null view, leaves the
     * slot unchanged.
     */
    private fun renderNativeAd() {
        val ads = getAdManager() ?: return
        val ad = ads.getNativeAd()
        val adView = when (ad) {
            is ApplovinNativeAdModel -> getAdManager()?.renderAd(ad, Banner)

            is GamNativeAdModel -> getAdManager()?.renderAd(ad, Banner)

            is GamAdaptiveAdModel -> ad.adManagerAdView
            is AdMobAdaptiveAdModel -> ad.adView
            else -> null
        } ?: return

        // Recorded only once a view exists, which stops adListObserver from rendering again.
        currentNativeAd = ad

        (adView.parent as? ViewGroup)?.removeView(adView)
        binding?.addEmailProvidersAdContainer?.removeAllViews()
        binding?.addEmailProvidersAdTv?.visibility = View.GONE
        binding?.addEmailProvidersAdContainer?.addView(adView)
    }

    private fun showAddEmailProviders() {
        (activity as? MainActivity)?.openEditModeAndStartCdo()
    }

    private fun showNoInternetDialog() {
        val builder = AlertDialog.Builder(requireActivity(), R.style.DialogTheme)
        builder.setTitle(getString(R.string.no_internet_connection))
        builder.setMessage(getString(R.string.need_to_connect_internet))
        builder.setPositiveButton(getString(R.string.ok)) { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
        }
        // Skipped while the activity is finishing, since showing a dialog on a finishing window
        // can fail.
        if (!requireActivity().isFinishing) builder.show()
    }

    private fun openEmailTemplates() {
        (activity as? MainActivity)?.openTemplates()
    }

    private fun openWebPage(url: String) {
        val intent = Intent(requireContext(), DisplayWebViewActivity::class.java)
        // DisplayWebViewActivity receives the address under the "Url" extra key.
        intent.putExtra("Url", url)
        startActivity(intent)
    }

    private fun openCallLog() {
        // Any failure, such as no activity handling the call log URI, is logged and swallowed so
        // the tap has no effect.
        try {
            val intent = Intent(Intent.ACTION_VIEW, CallLog.Calls.CONTENT_URI)
            startActivity(intent)
        } catch (e: Exception) {
            ALog.d("Exception", "OnClicked: " + e.message)
        }
    }

    private fun openContacts() {
        // Failures are logged and ignored, as in openCallLog.
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                ContactsContract.Contacts.CONTENT_URI
            )
            startActivity(intent)
        } catch (e: Exception) {
            ALog.d("Exception", "OnClicked: " + e.message)
        }
    }

    /**
     * An empty provider list shows the ad container and hides the list; a non-empty one does the
     * reverse. The ad prompt block is hidden for premium users regardless of list state.
     */
    private fun updateUI(uiState: HomeUIState) {
        val data = uiState.emailProviders
        val listIsEmpty = data.isEmpty()

        binding?.addEmailProvidersAdContainer?.visibility =
            if (listIsEmpty) View.VISIBLE else View.GONE
        binding?.addEmailProvidersAdCl?.visibility =
            if (isUserPremium()) View.GONE else View.VISIBLE
        binding?.listview?.visibility = if (!listIsEmpty) View.VISIBLE else View.GONE

        observeAdList(listIsEmpty)

        if (!listIsEmpty) {
            // The adapter keeps its previous data when the list is empty, but it is hidden then.
            adapter?.setData(data.filterIsInstance<ListItem>())
        }
    }

    /**
     * Null when the application instance is unavailable, and every ad call then becomes a no-op.
     */
    private fun getAdManager() = application?.getAvAds()

    private val application get() = AllEmailAccessApplication.getInstance()

    /**
     * Returns false whenever the application, billing wrapper or premium data is missing, so ads
     * stay enabled in those cases.
     */
    private fun isUserPremium(): Boolean {
        val app = application ?: return false
        val billingClientWrapper = app.billingClientWrapper ?: return false
        val premiumData = billingClientWrapper.loadPremiumData() ?: return false
        return premiumData.isPremium()
    }

    private fun showCallLogPermissionDialog() {
        val context = context ?: return
        showPermissionDialog(
            getString(R.string.rations_permission_dialog_title),
            context.getString(R.string.rationale_call_permission_intro),
            Manifest.permission.READ_CALL_LOG,
            callLogPermissionLauncher
        )
    }

    private fun showContactsPermissionDialog() {
        val context = context ?: return
        showPermissionDialog(
            getString(R.string.rations_permission_dialog_title),
            context.getString(R.string.rationale_contacts_permission_intro),
            Manifest.permission.READ_CONTACTS,
            contactsPermissionLauncher
        )
    }

    /**
     * Builds a custom dialog whose message is rendered as HTML. When the permission was requested
     * before and shouldShowRequestPermissionRationale is false, the positive button opens this
     * app's system settings page. Otherwise it launches the runtime request through the given
     * launcher, whose callback opens the matching screen on grant. "Later" only dismisses the
     * dialog.
     */
    private fun showPermissionDialog(
        title: String,
        message: CharSequence,
        permission: String,
        permissionLauncher: ActivityResultLauncher<String>
    ) {
        val context = context ?: return
        val pref = PreferenceManager.getDefaultSharedPreferences(context)
        val neverShowCheckbox =
            !shouldShowRequestPermissionRationale(permission) &&
                pref.getBoolean("did_request_$permission", false)
        val builder = AlertDialog.Builder(requireActivity(), R.style.DialogTheme)
        val inflater = LayoutInflater.from(context)
        val view: View = inflater.inflate(R.layout.dialog_permission, null)
        builder.setView(view)
        view.findViewById<TextView>(R.id.title).text = title
        view.findViewById<TextView>(R.id.message).setHtmlText(
            message.toString()
        )
        if (neverShowCheckbox) {
            builder.setPositiveButton(getString(R.string.settings)) { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.packageName, null)
                )

                settingsLauncher.launch(intent)
            }
        } else {
            builder.setPositiveButton(getString(R.string.permission_ok)) { dialog: DialogInterface, which: Int ->
                dialog.dismiss()
                pref.edit { putBoolean("did_request_$permission", true) }
                permissionLauncher.launch(permission)
            }
        }

        builder.setNegativeButton(getString(R.string.later)) { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
        }

        if (!requireActivity().isFinishing) builder.show()
    }

    /**
     * Only onStop has an effect here; the other overrides keep the default behaviour.
     */
    inner class AppLifecycleListener : DefaultLifecycleObserver {

        override fun onStart(owner: LifecycleOwner) {
        }

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
        }

        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
        }

        override fun onStop(owner: LifecycleOwner) {
            // Read and cleared by the fragment's next onResume to decide whether ads need
            // refreshing.
            refreshOnResume = true
        }
    }
}
