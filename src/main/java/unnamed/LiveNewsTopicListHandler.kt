package unnamed

import android.content.Context
import org.json.JSONObject

/** Keeps the server's live-news topics reply for the news screens. */
object LiveNewsTopicListHandler {
    @JvmStatic
    fun handleReply(reply: JSONObject, context: Context) = LiveNewsUtils.store(context, "topics", reply)
}
