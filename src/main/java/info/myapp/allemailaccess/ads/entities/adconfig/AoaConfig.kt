/*
 * Serializable holder for two ad unit strings, cdoAdUnit and nonCdoAdUnit.
 */
package info.myapp.allemailaccess.ads.entities.adconfig

import kotlinx.serialization.Serializable

@Serializable
data class AoaConfig(
    val cdoAdUnit: String,
    val nonCdoAdUnit: String
)
