/*
 * Serializable AppLovin settings that hold only the interstitial ad unit string.
 */
package info.myapp.allemailaccess.ads.entities.adconfig

import kotlinx.serialization.Serializable

@Serializable
class ApplovinConfig(
    val interstitialAdUnit: String
)
