/*
 * Gson model that maps product_identifier to the premium entitlement's product id.
 */
package info.myapp.allemailaccess.paywall

import com.google.gson.annotations.SerializedName

data class Premium(
    @SerializedName("product_identifier")
    val productId: String
)
