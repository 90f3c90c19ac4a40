package unnamed

import android.content.Context
import org.json.JSONObject

/** Keeps the server's live-news articles reply for the news screens. */
object LiveNewsArticleListHandler {
    @JvmStatic
    fun handleReply(reply: JSONObject, context: Context) = LiveNewsUtils.store(context, "articles", reply)
}
