package unnamed

import android.content.Context
import com.calldorado.ui.news.db.NewsRepositoryKotlin
import org.json.JSONObject

/** Live news: on while the user follows a topic; the server's replies are kept in the private "cdo_live_news" file. */
object LiveNewsUtils {
    @JvmStatic
    fun isLiveNewsEnabled(context: Context): Boolean = NewsRepositoryKotlin(context).getSelectedTopics().isNotEmpty()

    internal fun store(context: Context, key: String, reply: JSONObject) {
        context.getSharedPreferences("cdo_live_news", Context.MODE_PRIVATE).edit().putString(key, reply.toString()).apply()
    }
}
