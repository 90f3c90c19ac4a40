/*
 * Serializable native ad unit setting; it is non-null with no default, so decoding requires it.
 */
package info.myapp.allemailaccess.ads.entities.adconfig

import kotlinx.serialization.Serializable

@Serializable
data class GamConfig(
    val nativeAdUnit: String,
)
