/*
 * Bottom sheet where a user either picks a US state to see its privacy-rights screen or reads a
 * message that no legislation applies. onAttach must run first: it reads the button colour and the
 * learn-more URL and builds the LinkifyModel that the message text uses. onCreateView chooses the
 * layout from the user type, and the state list's adapter only records the pick in selectedState.
 * The accept button then acts on that pick, either opening StateLegislationActivity or switching
 * to the no-legislation message. acceptPressed makes every press after the first call dismiss.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.pelririx.android.stats.CalldoradoStats
import com.calldorado.CalldoradoApplication
import com.calldorado.android.R
import com.calldorado.android.databinding.CdoSettingsUsaLegislationBottomSheetLayoutBinding
import com.calldorado.ui.settings.StateLegislationActivity
import com.calldorado.util.LegislationUtil
import com.calldorado.util.LegislationUtil.USALegislationUser
import com.calldorado.util.LegislationUtil.UsaStates
import com.calldorado.util.LinkifyModel
import com.calldorado.util.StringUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Locale

class UsaLegislationBottomSheet() : BottomSheetDialogFragment() {
    // Kept in the arguments, so a sheet recreated by the system (no-argument constructor) keeps
    // its user type.
    constructor(user: USALegislationUser) : this() {
        arguments = bundleOf("user" to user.name)
    }

    private val user: USALegislationUser
        get() = USALegislationUser.valueOf(requireArguments().getString("user")!!)

    private lateinit var binding: CdoSettingsUsaLegislationBottomSheetLayoutBinding
    private var acceptPressed = false
    private var backgroundColor: Int? = null

    private var linkifyModel: LinkifyModel? = null

    /**
     * Stays at the no-legislation value until the adapter reports a pick, so pressing accept
     * without choosing leads to the message path.
     */
    private var selectedState: UsaStates = UsaStates.NON_LEGISLATION_STATE

    private fun setSelectedState(state: UsaStates) {
        selectedState = state
    }

    private fun onAcceptClicked(view: View?) {
        // Only the first press sends the stats event. Later presses call dismiss and still run the
        // steps below.
        if (acceptPressed) {
            dismiss()
        }else{
            // The label is lower-cased and its spaces become underscores, so a label "Two Words"
            // sends yourstateprivacyrights_settings_selected_two_words.
            CalldoradoStats.dispatchCDOEvent(requireContext(), "yourstateprivacyrights_settings_selected_${selectedState.label.lowercase(Locale.ROOT).replace(" ","_")}")
        }
        acceptPressed = true

        // The sheet stays open here and shows the message; because acceptPressed is now true, the
        // next press dismisses it.
        if (selectedState == UsaStates.NON_LEGISLATION_STATE) {
            showNoLegislationState()
            return
        }

        val intent = Intent(requireContext(), StateLegislationActivity::class.java)
        // The activity receives the label string under the key "selectedState", not the enum
        // constant.
        intent.putExtra("selectedState", selectedState.label)
        startActivity(intent)
        dismiss()
    }

    private fun updateLayoutForUser() {
        // A USA user skips the list and sees the message at once; every other user type gets the
        // state list.
        if (user == USALegislationUser.USA) {
            showNoLegislationState()
        } else {
            showStateList()
        }
    }

    private fun showNoLegislationState() {
        binding.headerTitle.visibility = View.INVISIBLE
        binding.cdoUsaLegislationRv.visibility = View.INVISIBLE
        // Uses the LinkifyModel built in onAttach to add the learn-more link to the header text.
        binding.headerTitleNoLegislation.text = StringUtil.linkify(
            requireContext(),
            StringResources.getInstance(context).noLegislationHeader,
            linkifyModel
        )
        // Without LinkMovementMethod, links inside a TextView do not respond to taps.
        binding.headerTitleNoLegislation.movementMethod = LinkMovementMethod.getInstance()
        binding.headerTitleNoLegislation.visibility = View.VISIBLE
        binding.stateAcceptBtn.text = StringResources.getInstance(requireContext()).noLegislationButtonText
    }

    private fun showStateList() {
        binding.headerTitleNoLegislation.visibility = View.INVISIBLE
        binding.headerTitle.visibility = View.VISIBLE
        binding.cdoUsaLegislationRv.visibility = View.VISIBLE
        binding.stateAcceptBtn.text = StringResources.getInstance(requireContext()).stateListButtonText

        // The states offered depend on the user type passed to the constructor.
        val statesList = LegislationUtil.getStatesForUser(user)

        // The callback only stores the pick; nothing on screen changes until accept is pressed.
        binding.cdoUsaLegislationRv.adapter = StateListAdapter(statesList) { state ->
             setSelectedState(state)
        }
    }

    override fun getTheme(): Int = R.style.b

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val calldoradoApplication = CalldoradoApplication.getInstance(context)
        // This stays null if the application instance or colour customisation is missing, and then
        // the button keeps its layout background.
        backgroundColor = calldoradoApplication?.getColorCustomization()?.getButtonColor(context)
        // A built-in URL is used whenever any link in the config chain is null.
        val learnMoreUrl = calldoradoApplication?.getConfigs()?.getClientConfig()?.getUsaLegislationUrl()
            ?: "https://legal.example/us_resident/"
        linkifyModel = LinkifyModel("###", learnMoreUrl, null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        resources.displayMetrics
        binding = CdoSettingsUsaLegislationBottomSheetLayoutBinding.inflate(inflater)

        // The layout is chosen before the click listener is attached, so the first press already
        // sees the correct mode.
        updateLayoutForUser()
        binding.stateAcceptBtn.setOnClickListener { view: View? -> onAcceptClicked(view) }
        backgroundColor?.let {
            binding.stateAcceptBtn.setBackgroundColor(it)
        }

        return binding.root
    }
}
