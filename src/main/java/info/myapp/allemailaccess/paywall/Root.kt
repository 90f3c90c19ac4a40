/*
 * Gson model for the top-level JSON object, holding its "subscriber" entry.
 */
package info.myapp.allemailaccess.paywall

import com.google.gson.annotations.SerializedName

data class Root(
    @SerializedName("subscriber")
    val subscriber: Subscriber
)
