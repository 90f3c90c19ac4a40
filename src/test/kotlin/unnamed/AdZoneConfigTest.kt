/*
 * Feeds a server reply with a banner-priority section to NetworkWorkManagerUtils.parseReplyJson.
 * It then checks that the ad config manager takes the bpid and builds the aftercall zone from
 * profile p1, whose ad unit id comes from the profile's config string.
 */
package unnamed

import com.calldorado.CalldoradoApplication
import com.calldorado.CdoTestReset
import com.calldorado.util.workmanagers.NetworkWorkManagerUtils
import info.myapp.allemailaccess.AppTestRunner
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class AdZoneConfigTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = CdoTestReset.reset()

    @Test
    fun aBannerPriorityReplySetsTheBpidAndTheZones() {
        NetworkWorkManagerUtils.parseReplyJson(context, JSONObject("""{"command": {"config": {}, "banner-priority": {
            "bpid": "7", "zones": [{"name": "aftercall", "profiles": ["p1"]}],
            "profiles": [{"name": "p1", "sdk-provider": "applovin", "config": "adunitid=abc;adsize=NATIVE"}]}}}"""))

        val adConfig = CalldoradoApplication.getInstance(context).adConfigManager
        assertEquals("7", adConfig.bpid)
        // The config "adunitid=abc;adsize=NATIVE" must yield ad unit id abc for the single
        // aftercall zone.
        assertEquals(listOf("abc"), adConfig.adZones.single { it.name == "aftercall" }.adProfileList.map { it.adUnitId })
    }
}
