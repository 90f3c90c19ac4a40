/*
 * Shows a US state privacy screen with a title and body taken from the client config for the state
 * named in the launching intent, plus a switch for opting out of data selling. The switch is the
 * inverse of the stored CCPA host-app flag, so checked means opted out. Each toggle writes that
 * flag and reports the choice to the optional dialog callback.
 */
package com.calldorado.ui.settings

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.DrawableCompat
import com.pelririx.android.stats.CalldoradoStats
import com.pelririx.logging.sdk.ALog
import com.calldorado.Calldorado
import com.calldorado.CalldoradoApplication
import com.calldorado.android.databinding.CdoSettingsUsaLegislationActivityLayoutBinding
import com.calldorado.configs.ClientConfig
import com.calldorado.configs.ConsentConfig
import com.calldorado.util.DeviceUtil
import com.calldorado.util.LegislationUtil
import com.calldorado.util.LinkifyModel
import com.calldorado.util.StringUtil
import com.calldorado.util.ViewUtil
import unnamed.StringResources
import unnamed.ThirdPartyApi

class StateLegislationActivity : AppCompatActivity() {
    private lateinit var binding: CdoSettingsUsaLegislationActivityLayoutBinding
    private lateinit var consentSettings: ConsentConfig
    private lateinit var clientConfig: ClientConfig
    private lateinit var calldoradoApplication: CalldoradoApplication
    private lateinit var usaState: LegislationUtil.UsaStates
    private var dialogResult: Calldorado.USALegislationDialogResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CdoSettingsUsaLegislationActivityLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra falls back to the non-legislation state's label, so fromLabel always
        // receives a string.
        val stateName = intent.getStringExtra("selectedState") ?: LegislationUtil.UsaStates.NON_LEGISLATION_STATE.label
        usaState = LegislationUtil.UsaStates.fromLabel(stateName)

        calldoradoApplication = CalldoradoApplication.getInstance(this)
        clientConfig = calldoradoApplication.getConfigs().getClientConfig()
        consentSettings = calldoradoApplication.getConfigs().getConsentConfig()
        dialogResult = calldoradoApplication.getUsaLegislationDialogResult()

        // The event name embeds the state label lowercased with spaces turned into underscores, so
        // "New York" would give usa_legislation_screen_shown_new_york.
        CalldoradoStats.dispatchCDOEvent(
            this,
            "usa_legislation_screen_shown_${usaState.label.lowercase().replace(" ", "_")}"
        )

        // Views are built last because the setup methods read usaState, clientConfig,
        // consentSettings and calldoradoApplication, and lateinit throws if any of them is still
        // unset.
        setupViews()
    }

    private fun setupViews() {
        setupBodyText()
        setupToggleSwitch()
    }

    private fun setupBodyText() {
        // A null privacy link from the client config falls back to the fixed URL.
        val url =
            clientConfig.getPrivacyLinkUrl() ?: "https://legal.vendor.example/us_resident/"
        val model = LinkifyModel(
            "###",
            url,
            null
        )
        // When no accent color is returned, the button keeps the background from its layout.
        var intColor = calldoradoApplication.getColorCustomization()?.getAccentColor(this)
        if (intColor != null) {
            binding.button.setBackgroundColor(intColor)
        }
        binding.button.setOnClickListener { onBackClicked(this@StateLegislationActivity, it) }
        binding.headerTv.text = DeviceUtil.getAppName(this)
        binding.bodyTitle.text = LegislationUtil.getStateLegalTitle(this, usaState)
        binding.bodyContent.text = StringUtil.linkify(
            this,
            LegislationUtil.getStateLegalBody(this, usaState),
            model
        )
        binding.bodyContent.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setupToggleSwitch() {

        // Row 0 matches the unchecked state and row 1 the checked state, and the thumb and track
        // color arrays below use the same index order.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
        )

        // The unchecked thumb is the base color passed through ViewUtil.adjustAlpha with 0.8, and
        // the checked thumb is the plain accent color.
        val thumbColors = intArrayOf(
            ViewUtil.adjustAlpha(calldoradoApplication.getColorCustomization().getBaseColor(), 0.8f),
            calldoradoApplication.getColorCustomization().getAccentColor(this)
        )

        val trackColors = intArrayOf(
            ViewUtil.adjustAlpha(calldoradoApplication.getColorCustomization().getBaseColor(), 0.6f),
            ViewUtil.adjustAlpha(calldoradoApplication.getColorCustomization().getAccentColor(this), 0.5f)
        )

        DrawableCompat.setTintList(
            DrawableCompat.wrap(binding.checkboxToggle.thumbDrawable),
            ColorStateList(states, thumbColors)
        )

        DrawableCompat.setTintList(
            DrawableCompat.wrap(binding.checkboxToggle.trackDrawable),
            ColorStateList(states, trackColors)
        )

        val ccpaAgreement = consentSettings.getCcpaHostAppConfig()
        // A stored flag of true means data selling is accepted, so the switch starts unchecked;
        // false starts it checked, which means opted out.
        binding.checkboxToggle.isChecked = !ccpaAgreement

        // The listener is attached after isChecked is set, so the initial state does not fire
        // onDataSellToggled or dispatch any event.
        binding.checkboxToggle.setOnCheckedChangeListener { buttonView, isChecked ->
            onDataSellToggled(this@StateLegislationActivity, buttonView, isChecked)
        }
    }

    private companion object {
        private fun onBackClicked(activity: StateLegislationActivity, view: View) {
            activity.finish()
        }

        private fun onDataSellToggled(activity: StateLegislationActivity, buttonView: CompoundButton, isChecked: Boolean) {
            // Checking the switch opts out. The flag is cleared first, then third parties are
            // disabled and notified, the user sees a toast, and the callback receives false.
            if (isChecked) {
                CalldoradoStats.dispatchCDOEvent(
                    activity,
                    "yourstateprivacyrights_legislation_settings_enabled_${activity.usaState.label.lowercase().replace(" ", "_")}"
                )

                ALog.d("DataCollectionDebug", "setupDataSellSwitch:switch is checked on, setDataSellAccepted to false")
                activity.consentSettings.setCcpaHostAppConfig(false)
                ThirdPartyApi.disableAllThirdParties()
                ThirdPartyApi.sendStopMyDataBroadcast(activity)
                Toast.makeText(activity, StringResources.getInstance(activity).dataSellOptOutMessage, Toast.LENGTH_LONG).show()
                activity.dialogResult?.onDataSellResult(false)
            } else {
                ALog.d("DataCollectionDebug", "setupDataSellSwitch:switch is checked off, setDataSellAccepted to true")
                // Unchecking only restores the flag and reports true. Third parties disabled
                // earlier are not re-enabled here.
                activity.consentSettings.setCcpaHostAppConfig(true)
                activity.dialogResult?.onDataSellResult(true)
            }
        }
    }
}
