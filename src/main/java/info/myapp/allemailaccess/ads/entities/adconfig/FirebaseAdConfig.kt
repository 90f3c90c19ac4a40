/*
 * Serializable ad settings where every network config is nullable and may be absent.
 */
package info.myapp.allemailaccess.ads.entities.adconfig

import kotlinx.serialization.Serializable

@Serializable
data class FirebaseAdConfig(
    val note: String?,
    val applovinConfig: ApplovinConfig?,
    val admobConfig: AdMobConfig?,
    val gamConfig: GamConfig?,
)
