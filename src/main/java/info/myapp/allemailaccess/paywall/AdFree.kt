/*
 * Gson model for an ad-free purchase entry: its store transaction id and price.
 */
package info.myapp.allemailaccess.paywall

import com.google.gson.annotations.SerializedName

data class AdFree(
    @SerializedName("store_transaction_id")
    val orderId: String,
    @SerializedName("price")
    val price: Price
)
