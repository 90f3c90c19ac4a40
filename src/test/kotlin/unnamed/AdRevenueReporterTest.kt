/*
 * Checks ad impression reporting. A paid impression passed through LoggingAdCallbacks must be
 * written to the DebugConfig log. Through the wrapped callback that hands it to Calldorado.g, it
 * must also end up as stored av_ad_impression events carrying its value. An impression of unknown
 * precision must produce only an error event and no custom_firebase_event broadcast.
 */
package unnamed

import com.calldorado.Calldorado
import com.calldorado.configs.DebugConfig
import com.google.android.gms.ads.AdValue
import com.pelririx.adssdk.ads.model.AdManagerCallbacks
import com.pelririx.adssdk.ads.model.logs.adclicked.AdClickedLog
import com.pelririx.adssdk.ads.model.logs.adfailed.AdFailedLoadLog
import com.pelririx.adssdk.ads.model.logs.adshown.AdMobAdLog
import com.pelririx.adssdk.ads.model.logs.adshown.AdRevenuePaidLog
import com.pelririx.adssdk.ads.model.logs.adshown.GamAdLog
import com.pelririx.android.stats.awaitTrue
import com.pelririx.android.stats.storedEvents
import info.myapp.allemailaccess.AppTestRunner
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class AdRevenueReporterTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun aPaidImpressionIsLoggedAndReportedWithItsValue() {
        val debugConfig = DebugConfig(context)
        // LoggingAdCallbacks wraps an inner AdManagerCallbacks whose only non-empty method passes
        // revenue logs to Calldorado.g.
        val callbacks = LoggingAdCallbacks(object : AdManagerCallbacks {
            override fun onAdLoadStarted(provider: String, format: String) {}
            override fun onAdRevenuePaid(data: AdRevenuePaidLog?) = Calldorado.g(context, data)
            override fun onAdFailedToLoad(data: AdFailedLoadLog) {}
            override fun onAdClicked(adClickedLog: AdClickedLog?) {}
        }, debugConfig)

        // AdValue takes the precision type, currency and value in micros: 1500 micros is 0.0015,
        // and precision 3 is precise.
        callbacks.onAdRevenuePaid(GamAdLog("gam-unit", "gam", "native", AdValue(3, "EUR", 1500)))

        assertTrue(debugConfig.inAppAdSdkDebugLog.contains("adUnit: gam-unit"))
        // Six stored events over five distinct names means one name is stored twice.
        awaitTrue { storedEvents(context).size == 6 }
        val events = storedEvents(context).groupBy { it.name }
        assertEquals(setOf("av_ad_impression", "av_ad_impression_2", "av_ad_impression_3", "av_ad_impression_4",
            "av_ad_impression_5"), events.keys)
        // optionalParams holds the event parameters as a JSON string.
        val params = JSONObject(events.getValue("av_ad_impression").first().optionalParams!!)
        assertEquals(0.0015, params.getDouble("value"), 1e-9)
        assertEquals("Gam Network", params.getString("ad_source"))
    }

    @Test
    fun anImpressionOfUnknownPrecisionIsReportedAsAnError() {
        // Precision 0 is AdValue's unknown precision type.
        Calldorado.g(context, AdMobAdLog("admob-unit", "admob", "banner", AdValue(0, "USD", 1500)))

        assertTrue(shadowOf(context).broadcastIntents.none { it.action == "custom_firebase_event" })
        awaitTrue { storedEvents(context).map { it.name } == listOf("av_ad_impression_error") }
    }
}
