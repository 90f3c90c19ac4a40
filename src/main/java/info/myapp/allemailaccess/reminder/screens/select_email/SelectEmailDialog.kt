/*
 * A modal picker that lets the user choose one email provider and hands the choice to the callback
 * given at construction. The view model loads the providers in onCreate, and onCreateView observes
 * them, installing a fresh adapter whenever a non-empty list arrives. OK passes the adapter's
 * current selection to the callback and closes; Cancel only closes. On every resume, the window is
 * sized to a share of the default display.
 */
package info.myapp.allemailaccess.reminder.screens.select_email

import android.os.Bundle
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.hardware.display.DisplayManagerCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment

import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.databinding.DialogSelectEmailBinding

import org.koin.android.ext.android.inject

class SelectEmailDialog(
    // Null only in a dialog that the system recreates (no-argument constructor); it closes at
    // once, as the screen that asked for a provider no longer listens.
    private val selectEmailCallback: ISelectEmailCallback? = null
) : DialogFragment() {

    private val mViewModel: SelectEmailViewModel by inject()
    private var binding:DialogSelectEmailBinding? = null
    var adapter: SelectEmailAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (selectEmailCallback == null) dismiss()
        // Loading before the view exists works because LiveData delivers its latest value to an
        // observer as soon as it subscribes in onCreateView.
        mViewModel.fetchData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate<DialogSelectEmailBinding>(inflater, R.layout.dialog_select_email, container, false).apply {
            viewModel = mViewModel
            mViewModel.emailProviderLive.observe(viewLifecycleOwner){ emailProviders ->
                if (emailProviders.isNullOrEmpty().not()){
                    // Each emission creates a new adapter, which resets the checked row to the
                    // first provider.
                    adapter = SelectEmailAdapter(emailProviders!!)
                    binding!!.recyclerView.adapter = adapter
                }
            }
            textCancel.setOnClickListener {
                dismiss()
            }
            textOk.setOnClickListener {
                // If no list has arrived, the adapter is null, so no callback fires but the dialog
                // still closes.
                adapter?.selectedEmailProvider?.let { selectedEmailProvider ->
                    selectEmailCallback?.selected(selectedEmailProvider)
                }
                dismiss()
            }
        }
        return binding!!.root
    }

    private fun changeDialogWidth(){
        // Reads the default display and sizes the window to 80% of its width and 70% of its
        // height.
        context?.let { context ->
            DisplayManagerCompat.getInstance(context).getDisplay(Display.DEFAULT_DISPLAY)?.let { display ->
                context.createDisplayContext(display)?.let { displayContext ->
                    val width: Int = (displayContext.resources.displayMetrics.widthPixels * 0.8).toInt()
                    // For example, a 1080x2340 display gives an 864x1638 dialog window.
                    val height: Int = (displayContext.resources.displayMetrics.heightPixels * 0.7).toInt()
                    dialog?.window?.setLayout(width, height)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The dialog's window exists by onResume, so setLayout here takes effect.
        changeDialogWidth()
    }
}
