/*
 * Gson model of the subscriber object, pairing its "entitlements" and "subscriptions" JSON fields.
 */
package info.myapp.allemailaccess.paywall

import com.google.gson.annotations.SerializedName

data class Subscriber(
    @SerializedName("entitlements")
    val entitlements: Entitlements,
    @SerializedName("subscriptions")
    val subscriptions: Subscriptions
)
