/*
 * Shows the do-not-sell screen for one chosen US state and turns the user's switch choices into
 * stored preferences. onViewCreated binds the view, fills it from the state and wires the
 * listeners. Turning a switch on opens a full-screen dialog whose buttons either switch it back
 * off or apply limited data. Limited data is always set in two places together, the shared
 * OptInViewModel and ThirdParties, and a header tap writes both that setting and the do-not-sell
 * preference.
 */
package info.myapp.allemailaccess.presentation.optin.screens.ccpa.dns

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.calldorado.Calldorado
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.databinding.FragmentOptinDoNotSellBinding
import info.myapp.allemailaccess.helper.ThirdParties
import info.myapp.allemailaccess.presentation.optin.OptInViewModel
import info.myapp.allemailaccess.presentation.optin.screens.ccpa.selectstate.UsLegislationState
import info.myapp.allemailaccess.utilities.utils

class DoNotSellDataFragment() : Fragment(R.layout.fragment_optin_do_not_sell) {
    // Kept in the arguments, so a screen recreated by the system (no-argument constructor) keeps
    // its state.
    constructor(state: UsLegislationState) : this() {
        arguments = bundleOf("name" to state.getName(), "legislation_enabled" to state.isLegislationEnabled())
    }

    private val state: UsLegislationState
        get() = UsLegislationState(requireArguments().getString("name")!!, requireArguments().getBoolean("legislation_enabled"))

    private var _binding: FragmentOptinDoNotSellBinding? = null
    /**
     * Throws IllegalStateException with this message if a listener or dialog callback runs after
     * onDestroyView has cleared _binding.
     */
    private val binding get() = checkNotNull(_binding) { "Binding is only valid between onViewCreated and onDestroyView" }
    
    // Activity-scoped view model
    private val viewModel: OptInViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        _binding = FragmentOptinDoNotSellBinding.bind(view)

        bindStateToViews()
        setupListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view hierarchy alive; any binding
        // access after this throws.
        _binding = null
    }

    private fun bindStateToViews() {
        binding.footerText.text = state.getName()

        binding.optOutSwitch.isVisible = state.isLegislationEnabled()

        // Exact, case-sensitive match on the name, so only the "California" entry shows the sale
        // switch and its learn-more text.
        val isCa = state.getName() == "California"
        binding.saleSwitch.isVisible = isCa
        binding.learnMoreText.isVisible = isCa

        loadPolicyText()
    }

    /**
     * When the disclosure contains the string from R.string.state__us_in, ignoring case, every
     * such occurrence is replaced by the state's name, and the result is then linkified into
     * optOutText.
     */
    private fun loadPolicyText() {
        val disclosureText = state.getDisclosureText(requireContext())
        val stateName = getString(R.string.state__us_in)

        val processed = if (disclosureText.contains(stateName, ignoreCase = true)) {
            disclosureText.replace(stateName, state.getName(), ignoreCase = true)
        } else disclosureText

        utils.linkifyText(requireContext(), binding.optOutText, processed)
    }

    private fun setupListeners() {
        with(binding) {
            headerText.setOnClickListener { saveDoNotSellChoice(optOutSwitch.isChecked) }
            // Turning optOutSwitch off does nothing here; its value is only read when the header
            // is tapped.
            optOutSwitch.setOnCheckedChangeListener { _, isChecked -> if (isChecked) showSellOptOutDialog(this) }
            // The sharing dialog's cancel button sets saleSwitch back to false. That programmatic
            // change fires this listener again with false, which calls disableLimitedData.
            saleSwitch.setOnCheckedChangeListener { _, isChecked -> if (isChecked) showSharingDialog(this) else disableLimitedData() }
        }
    }

    private fun showSellOptOutDialog(binding: FragmentOptinDoNotSellBinding) {
        showDialog(
            layoutRes = R.layout.dns_dialog_opt_out,
            cancelId = R.id.dns_leave,
            deleteId = R.id.dns_back,
            onCancelNegative = { binding.optOutSwitch.isChecked = false })
    }

    private fun showSharingDialog(binding: FragmentOptinDoNotSellBinding) {
        showDialog(
            layoutRes = R.layout.dns_dialog_do_not_sell_sharing,
            cancelId = R.id.positive_button,
            deleteId = R.id.right_button,
            onCancelNegative = { binding.saleSwitch.isChecked = false },
            onCancelPositive = { enableLimitedData() })
    }

    private fun enableLimitedData() {
        viewModel.setCoarseLocationOnly(true)
        ThirdParties.setLimitedDataEnabled(enabled = true, context = requireContext())
    }

    private fun disableLimitedData() {
        viewModel.setCoarseLocationOnly(value = false)
        ThirdParties.setLimitedDataEnabled(enabled = false, context = requireContext())
    }

    /**
     * The cancelId button runs onCancelNegative. The deleteId button, when given and found, runs
     * onCancelPositive if there is one. Both buttons then dismiss the dialog. An id that is not in
     * the layout just leaves that button without a listener.
     */
    private fun showDialog(
        @LayoutRes layoutRes: Int,
        cancelId: Int,
        deleteId: Int? = null,
        onCancelNegative: () -> Unit,
        onCancelPositive: (() -> Unit)? = null
    ) {
        val dialog = Dialog(requireContext(), R.style.FullscreenMaterialDialog).apply {
            setContentView(layoutRes)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }

        dialog.findViewById<View>(cancelId)?.setOnClickListener {
            onCancelNegative()
            dialog.dismiss()
        }

        deleteId?.let {
            dialog.findViewById<View>(it)?.setOnClickListener {
                onCancelPositive?.invoke()
                dialog.dismiss()
            }
        }

        dialog.show()
    }

    /**
     * The Calldorado.j call happens only when doNotSell is true. Limited data is re-applied from
     * the saleSwitch's current state, and the do-not-sell preference is stored last.
     */
    private fun saveDoNotSellChoice(doNotSell: Boolean) {
        if(doNotSell) {
            Calldorado.j(requireContext(), "us_user_data_sell_disabled")
        }
        val limitedDataEnabled = binding.saleSwitch.isChecked
        viewModel.setCoarseLocationOnly(limitedDataEnabled)
        ThirdParties.setLimitedDataEnabled(limitedDataEnabled, requireContext())
        viewModel.setDoNotSellPreference(doNotSell)
    }
}
