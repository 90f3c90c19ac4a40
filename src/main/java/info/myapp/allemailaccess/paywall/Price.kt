/*
 * Gson model for a price: an amount (decimal, e.g. 4.99) and its currency code.
 */
package info.myapp.allemailaccess.paywall

import com.google.gson.annotations.SerializedName

data class Price(
    @SerializedName("amount")
    val value: Double,
    @SerializedName("currency")
    val currency: String
)
