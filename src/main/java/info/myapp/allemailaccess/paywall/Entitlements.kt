/*
 * Gson model holding the premium entitlement read from the purchase JSON.
 */
package info.myapp.allemailaccess.paywall

import com.google.gson.annotations.SerializedName

data class Entitlements(
    @SerializedName("premium")
    val premium: Premium
)
