/*
 * Turns in-app update states from the shared InAppUpdateManager into visible actions inside an
 * activity whose subclass supplies a container view. onStart arms a one-shot flag. checkForUpdate
 * then registers onUpdateStateChanged with the manager and asks it to check, and onStop removes
 * that listener again. Incoming states go to companion helpers that either start the Play update
 * flow or show snackbars. A progress snackbar is shown first, then an install snackbar once the
 * download is done, and both references are kept in the activity's fields. The outcome of the Play
 * flow comes back through onActivityResult, keyed on the request codes of InAppUpdateType.
 */
package com.calldorado.inappupdate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.play.core.install.model.ActivityResult

/**
 * An Activity for receiving In-App Update state events.
 *
 * This Activity must be extended and define container view [setContainer] that will be used
 * to display notifications about In-App Update states. Flexible In-App Update state (download and
 * install) are displayed using SnackBar.
 *
 * This Activity observes its own lifecycle: an update check is armed on [onStart] and the
 * state listener is removed on [onStop].
 */
public open class InAppUpdateActivity : AppCompatActivity(), InAppUpdateListener, DefaultLifecycleObserver {

    /**
     * The helpers take the activity explicitly and read and write its private snackbar, container
     * and anchor fields. They are the bodies behind onUpdateStateChanged and the snackbar
     * callbacks.
     */
    private companion object {

        /**
         * Clears downloadSnackbar only in the branch where isShown() returns true. Otherwise the
         * reference is kept, and a later progress event updates that same snackbar.
         */
        private fun hideDownloadSnackbar(activity: InAppUpdateActivity) {
            activity.downloadSnackbar?.let { snackbar ->
                if (snackbar.isShown()) {
                    snackbar.dismiss()
                    activity.downloadSnackbar = null
                }
            }
        }

        /**
         * Same rule as hideDownloadSnackbar, applied to installSnackbar.
         */
        private fun hideInstallSnackbar(activity: InAppUpdateActivity) {
            activity.installSnackbar?.let { snackbar ->
                if (snackbar.isShown()) {
                    snackbar.dismiss()
                    activity.installSnackbar = null
                }
            }
        }

        /**
         * The manager returns without action when it holds no pending update info, so this acts
         * only after checkUpdateAvailability has reported an update.
         */
        private fun handleUpdateAvailable(activity: InAppUpdateActivity, type: InAppUpdateType) {
            InAppUpdateManager.getInstanceOrThrow().startUpdateFlow(activity, type)
        }

        private fun showDownloadProgress(activity: InAppUpdateActivity, percent: Int) {
            // Without a container the progress event is dropped. The first event builds one
            // snackbar, and later events only change its text through setText. For example, at 45 the
            // text is the R.string.a text followed by " 45%".
            activity.container?.let { container ->
                val text = "${activity.getString(R.string.a)} $percent%"
                val snackbar = activity.downloadSnackbar
                if (snackbar == null) {
                    // -2: shown until dismissed
                    Snackbar.make(text, container, activity.anchor, -2).apply {
                        // This callback goes through hideDownloadSnackbar, which clears
                        // downloadSnackbar, so the next progress event builds a fresh snackbar.
                        setDismissAction(R.string.b) {
                            activity.onDownloadSnackbarDismissed()
                        }
                        show()
                        activity.downloadSnackbar = this
                    }
                } else {
                    snackbar.setText(text)
                }
            }
        }

        private fun showInstallPrompt(activity: InAppUpdateActivity) {
            // Returns before hiding the progress snackbar when no container is set, so both
            // snackbars stay as they were.
            val container = activity.container ?: return

            // Hide the download progress snackbar before showing the install prompt
            hideDownloadSnackbar(activity)

            // -2: shown until dismissed
            Snackbar.make(activity.getString(R.string.d), container, activity.anchor, -2).apply {
                setDismissAction(R.string.b) {
                    activity.onInstallSnackbarDismissed()
                }
                // Hides the prompt first, then asks the manager to complete the downloaded update.
                setInstallAction(R.string.c) {
                    activity.onInstallSnackbarDismissed()
                    InAppUpdateManager.getInstanceOrThrow().completeUpdate()
                }
                show()
                activity.installSnackbar = this
            }
        }
    }

    // Flexible update fields
    private var downloadSnackbar: Snackbar? = null
    private var installSnackbar: Snackbar? = null

    /**
     * Set by onStart and cleared by checkForUpdate. Each start therefore allows one listener
     * registration and one availability check, however often checkForUpdate is called.
     */
    private var checkPending = false

    /** Container view for in-app update notifications */
    private var container: ViewGroup? = null

    /** Optional container view to anchor notification to */
    private var anchor: ViewGroup? = null

    private fun onDownloadSnackbarDismissed() {
        hideDownloadSnackbar(this)
    }

    private fun onInstallSnackbarDismissed() {
        hideInstallSnackbar(this)
    }

    private fun onUpdateStateChanged(state: InAppUpdateState) {
        // Only Available, Downloading and Downloaded lead to action; any other state, such as
        // NotAvailable, is ignored.
        when (state) {
            is InAppUpdateState.Available -> handleUpdateAvailable(this, state.updateType)
            is InAppUpdateState.Downloading -> showDownloadProgress(this, state.progress)
            is InAppUpdateState.Downloaded -> showInstallPrompt(this)
            else -> {}
        }
    }

    /**
     * Check if any In-App Update should be shown.
     *
     * Registers the state listener and checks the update availability once after each start.
     */
    public open fun checkForUpdate() {
        if (checkPending) {
            checkPending = false
            Log.d("InAppUpdateActivity", "Checking for update")
            with(InAppUpdateManager.getInstanceOrThrow()) {
                addStateListener(::onUpdateStateChanged)
                checkUpdateAvailability()
            }
        }
    }

    public open fun setContainer(container: ViewGroup) {
        this.container = container
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == InAppUpdateType.IMMEDIATE.requestCode) {
            // A cancelled immediate update closes this activity.
            if (resultCode == Activity.RESULT_CANCELED) {
                Log.d("InAppUpdateActivity", "In-App update canceled. Closing app.")
                finish()
            } else if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
                InAppUpdateManager.getInstanceOrThrow().logUpdateFailed(InAppUpdateType.IMMEDIATE)
            }
        }
        else if (requestCode == InAppUpdateType.FLEXIBLE.requestCode) {
            if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled flexible request stamps the current time, which restarts the
                // flexible interval before the next check.
                InAppUpdateManager.getInstanceOrThrow().onUpdateInstallRequested()
            } else if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
                InAppUpdateManager.getInstanceOrThrow().logUpdateFailed(InAppUpdateType.FLEXIBLE)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super<AppCompatActivity>.onCreate(savedInstanceState)
        lifecycle.addObserver(this)
    }

    override fun onDestroy() {
        super<AppCompatActivity>.onDestroy()
        lifecycle.removeObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStart(owner)
        checkPending = true // <-- check again when the Activity is restarted
    }

    override fun onStop(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStop(owner)
        // Undoes the add in checkForUpdate. The next onStart re-arms checkPending, so the listener
        // can be added again.
        InAppUpdateManager.getInstanceOrThrow().removeStateListener(::onUpdateStateChanged)
    }
}
