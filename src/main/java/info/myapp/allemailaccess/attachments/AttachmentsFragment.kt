/*
 * Shows the saved attachments in a list with ads and lets the user open, share, rename or delete
 * each one. Each resume rebuilds the adapter, drops ads for premium users, collects the view
 * model's UI state into the list and asks for a reload. Open and share turn an attachment into a
 * FileProvider content URI and hand it to another app with read permission. Delete and rename go
 * through dialogs that call the view model and show a snackbar; the last snackbar is kept so a
 * back press can dismiss it.
 */
package info.myapp.allemailaccess.attachments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.calldorado.Calldorado
import com.google.android.material.snackbar.Snackbar
import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.adapter.emailprovider.Attachment
import info.myapp.allemailaccess.calendar.ui.IFragmentNavigator
import info.myapp.allemailaccess.databinding.FragmentAttachmentsBinding
import info.myapp.allemailaccess.presentation.home.ui.HomeFragment
import info.myapp.allemailaccess.reminder.screens.base.BaseFragment
import info.myapp.allemailaccess.utilities.Util
import info.myapp.allemailaccess.utilities.createSnackbar
import info.myapp.allemailaccess.utilities.createSnackbarWithAction
import info.myapp.allemailaccess.utilities.dpToPx
import info.myapp.allemailaccess.utilities.getScreenHeight
import info.myapp.allemailaccess.utilities.setupAdFreeBanner
import java.io.File
import kotlin.math.ceil
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

class AttachmentsFragment : BaseFragment() {

    private lateinit var binding: FragmentAttachmentsBinding
    private lateinit var adapter: AttachmentsAdapter
    private var snackbar: Snackbar? = null
    private var uiStateJob: Job? = null

    private val viewModel by viewModel<AttachmentsViewModel>()

    /**
     * Routes row actions from the adapter to the dialogs and intents below; it is created once
     * with the fragment and reused by every adapter built in initView.
     */
    private val attachmentClickListener = object : AttachmentClickListener {
        override fun onRenameClick(attachment: Attachment) {
            this@AttachmentsFragment.showRenameDialog(attachment)
        }

        override fun onOpenClick(attachment: Attachment) {
            this@AttachmentsFragment.openAttachment(attachment)
        }

        override fun onShareClick(attachment: Attachment) {
            this@AttachmentsFragment.shareAttachment(attachment)
        }

        override fun onDeleteClick(attachment: Attachment) {
            this@AttachmentsFragment.showDeleteDialog(attachment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_attachments, container, false)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        AllEmailAccessApplication.getInstance()?.applicationContext?.let {
            setupAdFreeBanner(this, lifecycleScope, it)
        }
        // Coming back to the screen clears the flag set by shareAttachment, so isShareInProgress
        // is true from a share launch until the fragment resumes again.
        shareInProgress = false
        initView()
    }


    private fun initView() {
        val context = context ?: return
        binding.attachmentsList.layoutManager = LinearLayoutManager(context)
        // Ad spacing is the number of 90dp slots that fit the screen height, rounded up: a 2340 px
        // screen at 3x density gives 2340 / 270 = 8.67, so 9 is passed as itemsPerAd.
        adapter = AttachmentsAdapter(ceil(context.getScreenHeight() / 90.dpToPx()).toInt(), this, attachmentClickListener)
        binding.attachmentsList.adapter = adapter
        // Premium status is checked on each resume, before any data is set, so the fresh adapter
        // drops its ads before it has rows.
        AllEmailAccessApplication.getInstance()?.billingClientWrapper?.loadPremiumData()?.let { premiumData ->
            if(premiumData.isPremium && adapter.showAds) {
                adapter.disableAds()
            }
        }

        // Every emission replaces the whole list and toggles the empty message; each resume
        // cancels the previous collector and launches a new one in the fragment's lifecycleScope.
        uiStateJob?.cancel()
        uiStateJob = viewModel.getUiState().onEach { state ->
            adapter.setData(state.attachments)
            setEmptyState(state.attachments.isEmpty())
        }.launchIn(lifecycleScope)
        viewModel.reloadAttachments()
    }

    private fun setEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            binding.attachmentEmptyTv.visibility = View.VISIBLE
            binding.attachmentsList.visibility = View.GONE
        } else {
            binding.attachmentEmptyTv.visibility = View.GONE
            binding.attachmentsList.visibility = View.VISIBLE
        }
    }

    /**
     * Resolve an attachment to a FileProvider URI, looking first in the external
     * app downloads directory and then in internal app storage.
     */
    private fun resolveUri(attachment: Attachment): Uri {
        // A miss in both places throws, which openAttachment and shareAttachment catch and report
        // with a toast.
        return resolveExternalUri(attachment)
            ?: resolveInternalUri(attachment)
            ?: throw IllegalStateException("File not found: ${attachment.file.fullName}")
    }

    private fun resolveInternalUri(attachment: Attachment): Uri? {
        return try {
            val internalFile = File(requireContext()
                .filesDir, "downloads/AllEmailAccess/${attachment.file.fullName}")
            if (internalFile.exists()) {
                // The authority must match the FileProvider declared for this package, and
                // getUriForFile throws IllegalArgumentException for files outside its configured
                // paths; the catch turns both into a miss.
                FileProvider.getUriForFile(
                    requireContext(),
                    "${requireContext().packageName}.fileprovider",
                    internalFile
                )
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun resolveExternalUri(attachment: Attachment): Uri? {
        return try {
            // Any exception here makes this return null, so resolveUri goes on to internal
            // storage.
            val directory = requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            val file = File(directory, "AllEmailAccess/${attachment.file.fullName}")
            if(file.exists()) {
                FileProvider.getUriForFile(
                    requireContext(),
                    "${requireContext().packageName}.fileprovider",
                    file
                )
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun showToast(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    fun openAttachment(attachment: Attachment) {
        val context = context ?: return
        try {
            val uri = resolveUri(attachment)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, attachment.file.mimeType)
                // The grant lets the receiving app read the content URI without file access of its
                // own; if no app can handle it, ActivityNotFoundException is caught below.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            this.startActivity(intent)
            // Runs only after startActivity returned without throwing.
            Calldorado.j(context, Util.attachmentViewScreen)
        } catch (e: Exception) {
            showToast("Can't open this file")
            e.printStackTrace()
        }
    }

    fun shareAttachment(attachment: Attachment) {
        try {
            val uri = resolveUri(attachment)
            val intent = Intent(Intent.ACTION_SEND).apply {
                putExtra(Intent.EXTRA_STREAM, uri)
                // Falls back to the wildcard MIME type when file.mimeType is null.
                type = attachment.file.mimeType ?: "*/*"
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            val launchChooser = Intent.createChooser(intent, null)
            // The chooser is started through shareLauncher so its result can trigger the
            // confirmation snackbar; the flag and message are set only after the launch call
            // returns.
            shareLauncher.launch(launchChooser)
            shareInProgress = true
            shareResultMessage = "${attachment.fullName} ${getString(R.string.action_shared)}"
        } catch (e: Exception) {
            showToast("Can't share this file")
            e.printStackTrace()
        }
    }

    /**
     * Registering in a property initializer meets the rule that result launchers be registered
     * before the fragment starts. Only RESULT_OK with a stored message shows the snackbar, and the
     * message is not cleared here.
     */
    private val shareLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        context?.let { context ->
            if (result.resultCode == Activity.RESULT_OK && shareResultMessage.isNotEmpty()) {
                snackbar = context.createSnackbar(binding.root, shareResultMessage).apply { show() }
            }
        }
    }

    fun showDeleteDialog(attachment: Attachment) {
        val context = context ?: return
        val builder = AlertDialog.Builder(context, R.style.AlertDialogCustom)
        builder.setTitle(getString(R.string.delete_attachment_title))
            .setNegativeButton(getString(R.string.action_cancel), null)
            .setPositiveButton(getString(R.string.action_ok)) { _, _ ->
                viewModel.deleteAttachment(attachment)
                // Kept in snackbar so handleOnBackPressed can dismiss it; its undo action asks the
                // view model to restore the deleted attachment.
                snackbar = context.createSnackbarWithAction(
                    parentView = binding.root,
                    message = "${attachment.fullName} ${getString(R.string.action_removed)}",
                    actionText = getString(R.string.action_undo)
                ) { viewModel.restoreAttachment() }.apply { show() }
            }.show()
    }

    fun showRenameDialog(attachment: Attachment) {
        val context = context ?: return
        val editTextName = EditText(context)
        editTextName.setSingleLine(true)
        editTextName.setText(attachment.baseName)
        editTextName.backgroundTintList = AppCompatResources.getColorStateList(context, R.color.edit_text_underline_color)
        editTextName.setTextColor(ContextCompat.getColor(context, R.color.text_primary))
        editTextName.requestFocus()
        val container = FrameLayout(context)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
        )
        // These margins are in pixels, not dp, so the inset varies with screen density.
        params.setMargins(60, 10, 90, 0)
        editTextName.layoutParams = params
        container.addView(editTextName)

        val builder = AlertDialog.Builder(context, R.style.AlertDialogCustom)
        builder.setTitle(getString(R.string.title_rename_attachment))
            .setView(container)
            .setNegativeButton(getString(R.string.action_cancel), null)
            .setPositiveButton(getString(R.string.action_rename)) { _, _ ->
                viewModel.renameAttachment(attachment, editTextName.text.toString()) { renamed ->
                    // The outcome is shown once the rename is done; a taken name is refused.
                    if (renamed) {
                        snackbar = context.createSnackbar(binding.root, "${attachment.fullName} ${getString(R.string.action_renamed)}")
                        snackbar?.show()
                    } else {
                        showToast("Can't rename this file")
                    }
                }
            }.show()
    }

    override fun handleOnBackPressed(): Boolean {
        // Dismissing first keeps an undo snackbar from outliving the screen; navigation happens
        // only when the host activity implements IFragmentNavigator.
        snackbar?.dismiss()
        viewModel.handleOnBackPressed()
        (activity as? IFragmentNavigator)?.navigateToFragment(HomeFragment())
        return true
    }

    /**
     * Held in the companion, so the share state is shared by all instances and survives this
     * fragment being recreated; isShareInProgress exposes it read-only to other code.
     */
    companion object {
        private var shareResultMessage = ""
        private var shareInProgress: Boolean = false
        val isShareInProgress: Boolean get() = shareInProgress
    }
}
