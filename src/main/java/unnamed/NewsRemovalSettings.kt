/*
 * Saves two news counts from a JSON settings object into a private shared-preferences file.
 * saveAsync runs writePreferences on the IO dispatcher in a new scope that nothing keeps, so the
 * caller returns at once and never learns whether the write succeeded.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

abstract class NewsRemovalSettings {

  companion object SettingsSaver {
    private val TAG = NewsRemovalSettings::class.java.simpleName

    // Runs the preference edits in a background coroutine
    fun saveAsync(
        data: JSONObject,
        context: Context
    ) {
      CoroutineScope(Dispatchers.IO).launch {
        writePreferences(data, context)
      }
    }

    // Writing settings to the preferences file
    private fun writePreferences(
        data: JSONObject,
        context: Context
    ) {
      // An empty object returns before the preferences file is opened.
      if (!(data.toString() == "{}")) {
        val sharedPref = context.getSharedPreferences("news_removal_preferences", Context.MODE_PRIVATE)
        val prefEdit = sharedPref.edit()

        try {
          val articleSettingsArray = data.getJSONArray("article-settings")
          val numItems = articleSettingsArray.length()
          for (i in 0 until numItems) {
            val numTotal = articleSettingsArray.getJSONObject(i).get("total-num-news")
            val numTopic = articleSettingsArray.getJSONObject(i).get("num-topic-news")
            // A zero leaves the stored value as it was. Every entry writes the same keys and
            // commits, so the last nonzero value wins: totals 5, 0, 8 store 8.
            if (!(numTotal == 0)) {
              prefEdit.putLong("total-num-news", (numTotal as Number).toLong())
            }
            if (!(numTopic == 0)) {
              prefEdit.putLong("num-topic-news", (numTopic as Number).toLong())
            }
            prefEdit.commit()
          }
        } catch (err: JSONException) {
          err.printStackTrace()
        }
      }
    }
  }
}
