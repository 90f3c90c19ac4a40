package unnamed

import android.content.Context
import org.json.JSONObject

/** Keeps the server's live-news headlines reply for the news screens. */
object LiveNewsHeadlineListHandler {
    @JvmStatic
    fun handleReply(reply: JSONObject, context: Context) = LiveNewsUtils.store(context, "headlines", reply)
}
