/*
 * Gson model for a price: a whole amount as a Long and its currency code.
 */
package info.myapp.allemailaccess.paywall

import com.google.gson.annotations.SerializedName

data class Price(
    @SerializedName("amount")
    val value: Long,
    @SerializedName("currency")
    val currency: String
)
