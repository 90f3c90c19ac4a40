/*
 * Shows the user's saved email templates in a list and lets them open, create or delete them.
 * onResume drives everything: it refreshes the permission banner, builds the list, seeds two
 * default templates the first time, and hides ads for premium users. The list comes from the view
 * model's templateList flow, is mapped into adapter items and is pushed into the adapter. The
 * permission banner and its dialogs check the call-log permission first and the contacts
 * permission second, and both start the request through launchers registered when the fragment is
 * created.
 */
package info.myapp.allemailaccess.templates.ui

import android.Manifest.permission.READ_CALL_LOG
import android.Manifest.permission.READ_CONTACTS
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.edit
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.calldorado.Calldorado
import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.adapter.emailprovider.EmailTemplate
import info.myapp.allemailaccess.adapter.emailprovider.EmailTemplateIcon
import info.myapp.allemailaccess.adapter.template.TemplateClickListener
import info.myapp.allemailaccess.adapter.template.TemplatesAdapter
import info.myapp.allemailaccess.calendar.ui.IFragmentNavigator
import info.myapp.allemailaccess.databinding.FragmentTemplateBinding
import info.myapp.allemailaccess.location_permission.hasPermission
import info.myapp.allemailaccess.presentation.base.extensions.setHtmlText
import info.myapp.allemailaccess.presentation.home.ui.HomeFragment
import info.myapp.allemailaccess.reminder.screens.base.BaseFragment
import info.myapp.allemailaccess.templates.data.Template
import info.myapp.allemailaccess.templates.data.TemplateIcon
import info.myapp.allemailaccess.utilities.dpToPx
import info.myapp.allemailaccess.utilities.getScreenHeight
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.math.ceil

/**
 * Overrides back handling so that back always returns to HomeFragment instead of leaving the
 * screen.
 */
class TemplateFragment : BaseFragment() {

    companion object {
        /**
         * Event name passed to Calldorado.j each time the add-template row is tapped.
         */
        const val ADD_TEMPLATE_PRESSED = "add_template_pressed"
    }

    /**
     * The seeding flag and the template flow live here, so they last for the view model's lifetime
     * rather than for a single view.
     */
    internal val templateViewModel: TemplateViewModel by viewModel()

    private lateinit var binding: FragmentTemplateBinding
    private lateinit var templatesAdapter: TemplatesAdapter
    private var templateListJob: Job? = null

    /**
     * Taps on a row open the template for editing, and the delete action asks for confirmation
     * before anything is removed.
     */
    private val templateClickListener = object : TemplateClickListener {
        override fun onItemClicked(template: EmailTemplate) = showTemplate(template)
        override fun onItemDeleted(template: EmailTemplate) = showDeleteTemplateDialog(template)
    }

    /**
     * Opens the app-details settings page from the permission dialog; the result is ignored
     * because the banner is re-checked in onResume.
     */
    private val settingsLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // do nothing
        }

    private val contactsPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) {
            // do nothing
        }

    private val callLogPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) {
            // do nothing
        }

    /**
     * Returns false while the fragment has no context, so a detached fragment is treated as
     * lacking every permission.
     */
    private fun hasPermission(permission: String): Boolean = context?.hasPermission(permission) ?: false

    private fun initView() {
        // Returns before any view setup if the fragment is detached.
        val ctx = context ?: return
        binding.addTemplateLayout.setOnClickListener {
            showNewTemplateScreen()
        }
        binding.templateListView.layoutManager = LinearLayoutManager(ctx)
        // The first argument is how many 90 dp rows fit in the screen height, rounded up; a 2700
        // px screen with 90 dp equal to 270 px gives 10.
        templatesAdapter =
            TemplatesAdapter(
                ceil((ctx.getScreenHeight() / dpToPx(90)).toDouble()).toInt(),
                this,
                templateClickListener
            )
        binding.templateListView.adapter = templatesAdapter

        // The flow is collected in lifecycleScope, and every emission replaces the adapter's data;
        // each resume cancels the previous collector first.
        templateListJob?.cancel()
        templateListJob = templateViewModel.templateList.onEach {
            // The list is reversed, so [A, B, C] from the view model is shown as C, B, A.
            val newList = it.asReversed().map { item ->
                val icon = when (item.icon) {
                    TemplateIcon.SICK_NOTICE -> EmailTemplateIcon.SICK_NOTICE
                    TemplateIcon.OUT_OFF_OFFICE -> EmailTemplateIcon.OUT_OFF_OFFICE
                    TemplateIcon.DEFAULT -> EmailTemplateIcon.DEFAULT
                }
                EmailTemplate(
                    item.id,
                    item.title,
                    item.content,
                    icon
                )
            }
            templatesAdapter.setData(newList)
        }.launchIn(lifecycleScope)
        // The two defaults are added only while the flag is false.
        if (!templateViewModel.getTemplateScreenShown()) {
            // The adds run later in the coroutine, but the flag below is set at once, so a quick
            // second onResume can't queue them again.
            lifecycleScope.launch {
                templateViewModel.addTemplate(
                    Template(
                        title = getString(R.string.template_title_ooo),
                        content = getString(R.string.template_ooo),
                        icon = TemplateIcon.OUT_OFF_OFFICE
                    )
                )
                templateViewModel.addTemplate(
                    Template(
                        title = getString(R.string.template_title_sick),
                        content = getString(R.string.template_sick),
                        icon = TemplateIcon.SICK_NOTICE
                    )
                )
            }
            templateViewModel.setTemplateScreenShown(true)
        }
    }

    private fun permissionBannerClicked() {
        // Asks for the call-log permission before the contacts permission, the same order the
        // banner text uses.
        when {
            hasPermission(READ_CALL_LOG) == false -> showCallLogPermissionDialog()
            hasPermission(READ_CONTACTS) == false -> showContactsPermissionDialog()
        }
    }

    private fun showCallLogPermissionDialog() {
        val ctx = context ?: return
        showPermissionDialog(
            getString(R.string.permission_required),
            ctx.getString(R.string.request_call_log_permissions),
            READ_CALL_LOG,
            callLogPermissionLauncher
        )
    }

    private fun showContactsPermissionDialog() {
        val ctx = context ?: return
        showPermissionDialog(
            getString(R.string.permission_required),
            ctx.getString(R.string.request_contacts_permissions),
            READ_CONTACTS,
            contactsPermissionLauncher
        )
    }

    private fun showNewTemplateScreen() {
        val ctx = context ?: return
        ctx.startActivity(Intent(ctx, NewTemplateActivity::class.java))
        // Runs after the activity start is requested, on every tap.
        Calldorado.j(ctx, ADD_TEMPLATE_PRESSED)
    }

    private fun showPermissionBanner() {
        val callLogGranted = hasPermission(READ_CALL_LOG)
        val contactsGranted = hasPermission(READ_CONTACTS)
        // The banner stays visible while either permission is missing.
        val show = callLogGranted == false || contactsGranted == false
        binding.permissionCl.visibility = if (show) View.VISIBLE else View.GONE
        if (!show) return
        binding.permissionText.text = getString(
            if (!callLogGranted) R.string.finish_setup_call_log else R.string.finish_setup_contacts
        )
        binding.permissionCl.setOnClickListener { permissionBannerClicked() }
    }

    private fun showPermissionDialog(
        title: String,
        message: CharSequence,
        permission: String,
        permissionLauncher: ActivityResultLauncher<String>
    ) {
        val ctx = context ?: return
        // Chooses which positive button the dialog gets.
        val pref = PreferenceManager.getDefaultSharedPreferences(ctx)
        val neverAskAgain = !shouldShowRequestPermissionRationale(permission) &&
            pref.getBoolean("did_request_$permission", false)
        val alertBuilder = AlertDialog.Builder(
            requireActivity(),
            R.style.Theme_MaterialComponents_Light_Dialog_Alert
        )
        val layout = LayoutInflater.from(ctx).inflate(R.layout.dialog_theme_1, null)
        alertBuilder.setView(layout)
        layout.findViewById<TextView>(R.id.title).text = title
        layout.findViewById<TextView>(R.id.textView2).setHtmlText(message.toString())
        // When the permission was requested before and the system offers no rationale any more,
        // the positive button opens this app's settings page; otherwise it launches the runtime
        // permission request directly.
        if (neverAskAgain) {
            alertBuilder.setPositiveButton(getString(R.string.permission_setting)) { dialog, _ ->
                dialog.dismiss()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // An empty package name is used if packageName is null.
                val uri = Uri.fromParts("package", ctx.packageName ?: "", null)
                intent.data = uri
                settingsLauncher.launch(intent)
            }
        } else {
            alertBuilder.setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                dialog.dismiss()
                pref.edit { putBoolean("did_request_$permission", true) }
                permissionLauncher.launch(permission)
            }
        }
        alertBuilder.setNegativeButton(getString(R.string.not_now)) { dialog, _ ->
            dialog.dismiss()
        }
        // Showing a dialog on a finishing activity would fail, so it is skipped in that case.
        if (!requireActivity().isFinishing) {
            alertBuilder.show()
        }
    }

    override fun handleOnBackPressed(): Boolean {
        (activity as? IFragmentNavigator)?.navigateToFragment(HomeFragment())
        // Returns true even when no navigation happened.
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_template,
            container,
            false
        )

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from settings or a permission prompt updates the
        // banner.
        showPermissionBanner()
        // Must run before the ad check below, because it assigns templatesAdapter and attaches the
        // list collection.
        initView()
        val billingClientWrapper = AllEmailAccessApplication.getInstance()?.billingClientWrapper
        val purchaseData = billingClientWrapper?.loadPremiumData()
        // Ads are disabled only when premium data exists and reports premium; otherwise the
        // adapter is left alone.
        if (purchaseData != null && purchaseData.isPremium()) {
            if (templatesAdapter.showAds) {
                templatesAdapter.disableAds()
            }
        }
    }

    fun showDeleteTemplateDialog(template: EmailTemplate) {
        val ctx = context ?: return
        androidx.appcompat.app.AlertDialog.Builder(
            ctx,
            R.style.Theme_MaterialComponents_Light_Dialog_Alert
        )
            .setTitle(getString(R.string.template_delete_title))
            .setMessage(getString(R.string.template_delete_description))
            .setNegativeButton(getString(R.string.not_now), null)
            .setPositiveButton(getString(R.string.reminder_update_message_delete)) { _, _ ->
                lifecycleScope.launch {
                    templateViewModel.deleteTemplate(template.id)
                }
            }
            .show()
    }

    /**
     * Opens the same editor as the add row, but passes the selected template under the "template"
     * extra so it can be edited.
     */
    fun showTemplate(template: EmailTemplate) {
        val ctx = context ?: return
        ctx.startActivity(
            Intent(ctx, NewTemplateActivity::class.java).putExtra("template", template)
        )
    }
}
