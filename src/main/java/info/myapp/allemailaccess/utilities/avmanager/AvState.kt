/*
 * Holds one event snapshot from AvManager.buildState: identifiers, version and device fields, and
 * four permission or consent results. All properties are private, so the values show only through
 * the generated equals, hashCode and toString.
 */
package info.myapp.allemailaccess.utilities.avmanager

data class AvState(
    private val event: String,
    private val UUID: String,
    private val campaignId: String,
    private val appVersion: Int,
    private val appName: String,
    private val cdoVersion: String,
    private val adsSdkVersion: String,
    private val androidVersion: Int,
    private val deviceManufactur: String,
    private val deviceModel: String,
    private val hasEulaBeenAccepted: Boolean,
    private val hasPhoneState: Boolean,
    private val hasOverlay: Boolean,
    private val hasLocation: Boolean
)
