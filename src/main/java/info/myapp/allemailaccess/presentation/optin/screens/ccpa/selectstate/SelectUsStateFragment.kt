/*
 * Lets the user pick a US state from a list and then asks the shared OptInViewModel to show the
 * do-not-sell screen for it. The adapter reports each click back here, which stores the state and
 * enables the header. Tapping the header passes the stored state on, while the empty-text button
 * and system back both just pop the back stack. The back callback is tied to viewLifecycleOwner,
 * so it is removed when the view is destroyed.
 */
package info.myapp.allemailaccess.presentation.optin.screens.ccpa.selectstate

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.calldorado.Calldorado
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.databinding.FragmentOptinSelectStateBinding
import info.myapp.allemailaccess.presentation.optin.OptInViewModel

class SelectUsStateFragment : Fragment(R.layout.fragment_optin_select_state) {

    private var _binding: FragmentOptinSelectStateBinding? = null
    /**
     * Throws NullPointerException if used before onViewCreated or after onDestroyView.
     */
    private val binding get() = _binding!!

    // Activity-scoped view model
    private val viewModel: OptInViewModel by activityViewModels()

    private var selectedState: UsLegislationState? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentOptinSelectStateBinding.bind(view)

        setupStateList()
        setupButtons()

        registerBackCallback()
    }

    private fun setupButtons() {
        binding.emptyText.isEnabled = true

        binding.headerText.setOnClickListener {
            selectedState?.let { viewModel.showDoNotSell(it) }
        }
        binding.emptyText.setOnClickListener {
            Calldorado.j(requireContext(), "us_user_privacy_choice_skip_click")
            parentFragmentManager.popBackStack()
        }
        // The header stays disabled until the adapter reports a click, so it cannot move on while
        // selectedState is still null.
        binding.headerText.isEnabled = false
    }

    private fun registerBackCallback() {
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                parentFragmentManager.popBackStack()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }


    private fun setupStateList() {
        binding.stateListView.layoutManager = LinearLayoutManager(requireContext())

        binding.stateListView.adapter = SelectUsStateAdapter(states) { state ->
            selectedState = state
            binding.headerText.isEnabled = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
