// Stand-in for the caller-id SDK's public entry points (com.calldorado.Calldorado is not in this repository). The
// members that answer with data the app stores or computes do that on the classes that exist (configs, colours,
// the main-process check, the manual search, the privacy choices); the overlay itself is not rebuilt.
package com.calldorado

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Process
import androidx.fragment.app.FragmentActivity
import com.calldorado.search.manual_search.CDOPhoneNumber
import com.calldorado.thirdparties.umlaut.PeriodicDauUmlautWorker
import com.calldorado.ui.views.custom.CalldoradoCustomView
import com.calldorado.util.LegislationUtil
import com.calldorado.util.third_party.CalldoradoThirdPartyCleaner
import com.calldorado.util.third_party.ThirdPartyListener
import com.calldorado.util.workmanagers.CalldoradoCommunicationCoroutineWorker
import com.calldorado.util.workmanagers.NetworkWorkManagerUtils.CalldoradoCommunicationStartCommand
import com.pelririx.android.stats.CalldoradoStats
import unnamed.AdRevenueReporter
import unnamed.ManualSearchHandler
import unnamed.ThirdPartyApi
import unnamed.UsaLegislationBottomSheet

object Calldorado {

    enum class Condition { EULA, PRIVACY_POLICY }

    enum class ColorElement {
        MainColor, ToolbarColor, FeatureBgColor, MainTextColor, NavigationColor, AccentColor, DarkAccentColor,
        TabIconButtonTextColor, SelectedTabIconColor, TabIconSelectedColor, FeatureViewCloseColor,
        NativeFieldToolbarColor, NativeFieldCloseColor
    }

    fun interface USALegislationDialogResult {
        fun onDataSellResult(accepted: Boolean)
    }

    fun interface OnPhoneReadyCallback {
        fun a(phoneNumber: String)
    }

    private fun configs(context: Context) = CalldoradoApplication.getInstance(context).configs

    /** Stores the accepted conditions, e.g. "EULA,PRIVACY_POLICY". */
    @JvmStatic
    fun a(context: Context, conditions: Map<Condition, Boolean>) {
        val accepted = (c(context) + conditions).filterValues { it }.keys
        configs(context).consentConfig.setAcceptedConditions(accepted.joinToString(",") { it.name })
    }

    @JvmStatic
    fun c(context: Context): Map<Condition, Boolean> {
        val accepted = configs(context).consentConfig.acceptedConditions.split(",")
        return Condition.entries.associateWith { it.name in accepted }
    }

    /** Data-sell consent (CCPA). */
    @JvmStatic
    fun b(context: Context, accepted: Boolean) = configs(context).consentConfig.setCcpaHostAppConfig(accepted)

    @JvmStatic
    fun d(context: Context): String = CalldoradoApplication.getInstance(context).cdoVersion

    /** Asks CdoContentProvider whether this process is the app's main one. */
    @JvmStatic
    fun e(context: Context): Boolean {
        val uri = Uri.parse("content://${context.packageName}.cdo.provider")
        return try {
            context.contentResolver.call(uri, "isMainProcess", Process.myPid().toString(), null)
                ?.getBoolean("isMainProcess", true) ?: true
        } catch (e: Exception) {
            true
        }
    }

    /** The SDK's premium (ad-free) flag. */
    @JvmStatic
    fun f(context: Context): Boolean = configs(context).adConfig.isPremium

    @JvmStatic
    fun q(context: Context, premium: Boolean) = configs(context).adConfig.setPremium(premium)

    @JvmStatic
    fun g(context: Context, adLog: Any?) =
        AdRevenueReporter.reportPaidImpression(context, adLog as? com.pelririx.adssdk.ads.model.logs.adshown.AdRevenuePaidLog)

    /** Searches a number by hand; the result opens the caller-id screen through ManualSearchHandler. */
    @JvmStatic
    fun i(activity: Activity, number: CDOPhoneNumber) {
        ManualSearchHandler.getInstance(activity).setSearchNumber(number.number)
        configs(activity).communicationConfig.setManualSearch(true)
        CalldoradoCommunicationCoroutineWorker.enqueueWork(
            activity, CalldoradoCommunicationStartCommand.Search("manual", number.number, false, true, false)
        )
    }

    /** A stat event. */
    @JvmStatic
    fun j(context: Context, event: String) = CalldoradoStats.dispatchCDOEvent(context, event)

    @JvmStatic
    fun sendStat(context: Context, event: String) = j(context, event)

    @JvmStatic
    fun setUserKey(context: Context, key: String) = j(context, key)

    /** The host's aftercall card, registered for the aftercall screen (the overlay itself is not rebuilt). */
    @JvmStatic
    var aftercallView: CalldoradoCustomView? = null
        private set

    @JvmStatic
    fun k(context: Context, view: CalldoradoCustomView) {
        aftercallView = view
    }

    @JvmStatic
    fun l(context: Context, colors: HashMap<ColorElement, Int>) =
        CalldoradoApplication.getInstance(context).colorCustomization.set(colors)

    @JvmStatic
    fun m(context: Context, privacyUrl: String) = configs(context).clientConfig.setPrivacyLinkUrl(privacyUrl)

    /** The host cleaner's last report: true all done, false failed, null none yet. */
    @JvmStatic
    var lastCleaningResult: Boolean? = null
        private set

    /** Deletes the user's data with the host's cleaner. */
    @JvmStatic
    fun n(context: Context, cleaner: CalldoradoThirdPartyCleaner) {
        lastCleaningResult = null
        cleaner.doCleaningWork(context, object : ThirdPartyListener {
            override fun onAllDone() { lastCleaningResult = true }
            override fun onAllFail() { lastCleaningResult = false }
        })
    }

    /** "Your privacy choices": the US state privacy sheet. */
    @JvmStatic
    fun o(activity: Activity) {
        val fragmentActivity = activity as? FragmentActivity ?: return
        UsaLegislationBottomSheet(LegislationUtil.getUsaLegislationUser(activity))
            .show(fragmentActivity.supportFragmentManager, "UsaLegislationBottomSheet")
    }

    /** Starts the SDK: the third-party callbacks and their daily work, and the first exchange with the server. */
    @JvmStatic
    fun p(context: Context) {
        ThirdPartyApi.initThirdPartyCallbacks(context, CalldoradoApplication.getInstance(context).configs)
        PeriodicDauUmlautWorker.schedulePeriodicWork(context)
        CalldoradoCommunicationCoroutineWorker.enqueueWork(context, CalldoradoCommunicationStartCommand.Config("init"))
    }
}
