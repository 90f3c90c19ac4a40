/*
 * Serializable AdMob settings made of an AoaConfig and an adaptive ad unit string.
 */
package info.myapp.allemailaccess.ads.entities.adconfig

import kotlinx.serialization.Serializable

@Serializable
data class AdMobConfig(
    val aoaConfig: AoaConfig,
    val adaptiveAdunit: String
)
