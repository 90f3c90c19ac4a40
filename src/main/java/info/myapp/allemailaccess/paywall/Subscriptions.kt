/*
 * Gson model whose only mapped field is the "ad_free" subscription entry.
 */
package info.myapp.allemailaccess.paywall

import com.google.gson.annotations.SerializedName

data class Subscriptions(
    @SerializedName("ad_free")
    val adFree: AdFree
)
