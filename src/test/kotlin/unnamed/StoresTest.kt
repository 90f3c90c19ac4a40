/*
 * Checks three storage round trips: saved call settings carried into the request data built for a
 * config request, a news-removal reply parsed into shared preferences, and a PersistentStringList
 * re-read through a fresh instance.
 */
package unnamed

import com.calldorado.CalldoradoApplication
import com.calldorado.CdoTestReset
import com.calldorado.ui.settings.data_models.SettingFlag
import com.calldorado.util.workmanagers.NetworkWorkManagerUtils
import com.pelririx.android.stats.awaitTrue
import info.myapp.allemailaccess.AppTestRunner
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class StoresTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = CdoTestReset.reset()

    @Test
    fun theStoredCallSettingsGoOutWithTheNextConfigRequest() {
        SettingsList.saveToPreferences(context, SettingsList().apply {
            add(UserSetting(CallTypeKey("missed"), UserSetting.State(SettingFlag(2))))
        })
        val configs = CalldoradoApplication.getInstance(context).configs
        configs.clientConfig.setClientId("client-7")
        configs.communicationConfig.setCstId(1)

        // The first object of the outer settings array holds the inner settings array that is
        // checked below.
        val payload = NetworkWorkManagerUtils.createRequestData(context, "config", "test").getJSONArray("settings").getJSONObject(0)

        assertEquals("""[{"callType":"missed","flag":2}]""", payload.getJSONArray("settings").toString())
        // The lookup uses MISSED, so the test expects findByKey to match the key that was saved as
        // missed.
        assertEquals(2, SettingsList.loadFromPreferences(context).findByKey(CallTypeKey("MISSED"))!!.state.flag.value)
    }

    @Test
    fun aNewsRemovalReplyKeepsTheLastNonzeroCounts() {
        NetworkWorkManagerUtils.parseReplyJson(context, JSONObject("""{"command": {"config": {}, "livenews-article-removal": {"ret": 0,
            "article-settings": [{"total-num-news": 5, "num-topic-news": 2}, {"total-num-news": 8, "num-topic-news": 0}]}}}"""))

        val prefs = context.getSharedPreferences("news_removal_preferences", 0)
        // The test expects the later entry's total-num-news of 8 to be kept, while its
        // num-topic-news of 0 leaves the earlier 2 in place.
        awaitTrue { prefs.getLong("total-num-news", 0) == 8L }
        assertEquals(2L, prefs.getLong("num-topic-news", 0))
    }

    @Test
    fun aStringListAddsAtTheFrontAndReadsBackWhatItSaved() {
        PersistentStringList(context, "cards").apply { add("a"); add("b"); set(1, "c") }

        // The test expects add to insert at the front, so a then b gives b, a, and set(1, "c")
        // replaces a, giving b, c.
        assertEquals(listOf("b", "c"), PersistentStringList(context, "cards"))
    }
}
