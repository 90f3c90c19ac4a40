/*
 * Covers the US privacy choices: the state picker bottom sheet and the screen for each state's
 * legislation. The first test shows the sheet, recreates the activity, picks the first listed
 * state and checks which screen starts. The second opens the screen for Texas directly, turns its
 * switch on and checks the stored consent flag and the local broadcast.
 */
package com.calldorado.ui.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.calldorado.CalldoradoApplication
import com.calldorado.CdoTestReset
import com.calldorado.android.R
import com.calldorado.util.LegislationUtil
import info.myapp.allemailaccess.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.StringResources
import unnamed.UsaLegislationBottomSheet

@RunWith(AppTestRunner::class)
class UsaPrivacyChoicesTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = CdoTestReset.reset()

    @Test
    fun aStatePickedInTheSheetOpensItsPrivacyScreen() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        UsaLegislationBottomSheet(LegislationUtil.USALegislationUser.PST).show(screen.get().supportFragmentManager, "sheet")
        // executePendingTransactions adds the sheet now, so it is already in the fragment manager
        // when recreate saves and restores the state.
        screen.get().supportFragmentManager.executePendingTransactions()
        // a rotation rebuilds the sheet, for the same user
        val host = screen.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The tag given to show is how the rebuilt sheet is found in the new host.
        val sheet = host.supportFragmentManager.findFragmentByTag("sheet") as UsaLegislationBottomSheet
        // A RecyclerView creates no item views until it is measured and laid out; measure(0, 0) is
        // an unspecified spec, and the 1000 by 2000 layout gives position 0 a view holder.
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.l1).apply { measure(0, 0); layout(0, 0, 1000, 2000) }

        // Clicking the first row and then accept is expected to start StateLegislationActivity
        // with "California" as selectedState, so California must be the first row.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        sheet.requireView().findViewById<Button>(R.id.state_accept_btn).performClick()

        val started = shadowOf(host).nextStartedActivity
        assertEquals(StateLegislationActivity::class.java.name, started.component!!.className)
        assertEquals("California", started.getStringExtra("selectedState"))
    }

    @Test
    fun optingOutStoresTheChoiceAndTellsTheApp() {
        var stopMyData = 0
        // The receiver is registered before the activity starts, so it counts every stop-my-data
        // broadcast; the test expects exactly one.
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { stopMyData++ }
        }, IntentFilter("CDO_SETTINGS_STOP_MY_DATA_APP"))
        val intent = Intent(context, StateLegislationActivity::class.java).putExtra("selectedState", "Texas")
        val activity = Robolectric.buildActivity(StateLegislationActivity::class.java, intent).setup().get()

        assertEquals(StringResources.getInstance(context).texasLegalTitle, activity.findViewById<TextView>(R.id.body_title).text)
        // Setting isChecked fires the switch's change listener, and idling lets any posted work
        // finish before the checks.
        activity.findViewById<SwitchCompat>(R.id.checkbox_toggle).isChecked = true
        shadowOf(Looper.getMainLooper()).idle()

        // Opting out is expected to leave ccpaHostAppConfig false.
        assertFalse(CalldoradoApplication.getInstance(context).configs.consentConfig.ccpaHostAppConfig)
        assertEquals(1, stopMyData)
    }
}
