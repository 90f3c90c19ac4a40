/*
 * Collects device, permission and consent facts and stores the user's permission-prompt choices in
 * a private preferences file named "AvManager". Every instance reads that same file, so the UUID
 * and the never-ask and asked flags survive restarts and are shared, while the public var flags
 * belong to one instance only. Construction calls trackEvent, which builds an AvState snapshot
 * from the live permission checks and the stored UUID. Region decisions go through isUsRegion,
 * which falls back from a legislation check to SIM, network and locale country codes.
 */
package info.myapp.allemailaccess.utilities.avmanager

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.calldorado.Calldorado
import com.calldorado.optin.receivers.LegislationTestReceiver
import com.google.android.ump.ConsentForm
import info.myapp.allemailaccess.helper.ThirdParties
import java.util.Locale
import java.util.UUID

class AvManager(private val context: Context) {

    /**
     * These per-instance flags are not persisted, unlike the preference-backed flags below, and
     * start false for each new AvManager.
     */
    var isConsentShown = false
    var consentForm: ConsentForm? = null
    var isLocationChecked = false
    var isOverlayChecked = false
    var isNotificationChecked = false

    private val prefs: SharedPreferences = context.getSharedPreferences("AvManager", Context.MODE_PRIVATE)

    companion object {
        // getLocationPermissions returns this array itself rather than a copy, so every caller
        // gets the same instance.
        private val locationPermissions = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }


    init {

        trackEvent("init")
    }


    /**
     * Every permission check runs when this is called, so each snapshot shows the grants at that
     * moment; the UUID comes from getOrCreateUuid and stays the same across calls.
     */
    private fun buildState(event: String): AvState {
        return AvState(
            event,
            getOrCreateUuid(),
            "",
            1893,
            "3.4.1.1893",
            Calldorado.d(context),
            "1.3.0.136-SNAPSHOT",
            Build.VERSION.SDK_INT,
            Build.MANUFACTURER,
            Build.MODEL,
            hasEulaAndPpAccepted(),
            hasPhoneStatePermission(),
            canDrawOverlays(),
            hasLocationPermission()
        )
    }

    // Maps the CDMA home operator MCC to a country code
    private fun readCountryFromSystemProperty(): String? {
        try {
            // SystemProperties is reached by reflection; if the lookup or the call fails, the
            // catch below turns it into a null result.
            val systemPropertyClass = Class.forName("android.os.SystemProperties")
            val getMethod = systemPropertyClass.getMethod("get", *arrayOf<Class<*>>(String::class.java))
            val mcc: String?
            mcc = getMethod.invoke(systemPropertyClass, *arrayOf<Any>("ro.cdma.home.operator.numeric")) as String?
            val mcc_int = if(mcc != null && mcc.length >= 3) Integer.parseInt(mcc.substring(0, 3)) else 0
            // Only the first three digits count: "310260" parses to 310 and gives "US". A value
            // shorter than three characters becomes 0, which maps to null, and non-numeric digits
            // throw and end in the catch.
            return when(mcc_int) {
                204 -> "NL"
                232 -> "AT"
                247 -> "LV"
                255 -> "UA"
                262 -> "DE"
                283 -> "AM"
                310, 311, 312, 316 -> "US"
                330 -> "PR"
                414 -> "MM"
                434 -> "UZ"
                450 -> "KR"
                455 -> "MO"
                460 -> "CN"
                619 -> "SL"
                634 -> "SD"
                else -> null
            }
            
        } catch (localException: Exception) {
            localException.printStackTrace()
        }
        return null
    }
    /**
     * Tries the SIM country, then the network country, then the first configured locale, and
     * accepts a source only when it gives exactly two characters; the result is lowercase, or
     * empty when no source qualifies.
     */
    private fun detectCountry(context: Context): String {
        val telephonyManager = context.getSystemService("phone") as? TelephonyManager
        if (telephonyManager != null) {
            val simCountryIso = telephonyManager.simCountryIso
            if(simCountryIso != null && simCountryIso.length == 2) {
                return simCountryIso.lowercase(Locale.getDefault())
            }

            // When phoneType is 2, the network country comes from the system property instead; it
            // returns uppercase codes, which are lowercased below.
            val networkCountryIso = if(telephonyManager.phoneType == 2) {
                readCountryFromSystemProperty()
            } else {
                telephonyManager.networkCountryIso
            }
            if (networkCountryIso != null && networkCountryIso.length == 2) {
                return networkCountryIso.lowercase(Locale.getDefault())
            }
        }

        val locale_country = context.resources.configuration.locales.get(0).country
        return if (locale_country.length == 2) locale_country.lowercase(Locale.getDefault()) else ""
    }

    /**
     * Makes a random UUID on first use and stores it; later calls return the stored value, or
     * "error" if the stored entry is null.
     */
    private fun getOrCreateUuid() : String {
        if (prefs.contains("av_uuid")) {
            return prefs.getString("av_uuid", "error") ?: "error"
        }
        val uuid = UUID.randomUUID().toString()
        prefs.edit().putString("av_uuid", uuid).apply()
        return uuid
    }
    /**
     * apply() writes to disk asynchronously, but the in-memory value is visible at once to
     * isNeverAskLocation.
     */
    fun setNeverAskLocation() {
        prefs?.edit()?.putBoolean("prefNeverAskLocation", true)?.apply()
    }

    fun setNeverAskNotification() {
        prefs?.edit()?.putBoolean("prefNeverAskNotification", true)?.apply()
    }

    fun setNeverAskPhoneState() {
        prefs?.edit()?.putBoolean("prefNeverAskPhoneState", true)?.apply()
    }


    fun setNotificationAsked() {
        prefs?.edit()?.putBoolean("prefNotificationAsked", true)?.apply()
    }
    /**
     * Both the fine and the coarse grant are required, so a user who granted only approximate
     * location gets false.
     */
    fun hasLocationPermission(): Boolean {
        val acf = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED

        val acc = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED

        return acf && acc
    }

    fun canDrawOverlays(): Boolean {
        return Settings.canDrawOverlays(context)
    }

    fun hasPhoneStatePermission(): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED
    }

    fun hasEulaAndPpAccepted(): Boolean {
        return ThirdParties.hasEulaAndPPAccepted(context)
    }

    fun getLocationPermissions(): Array<String> {
        return locationPermissions
    }

    fun isNeverAskLocation(): Boolean {
        return prefs?.getBoolean("prefNeverAskLocation", false) ?: false
    }
    fun isNeverAskNotification(): Boolean {
        return prefs?.getBoolean("prefNeverAskNotification", false) ?: false
    }
    fun isNeverAskPhoneState(): Boolean {
        return prefs?.getBoolean("prefNeverAskPhoneState", false) ?: false
    }

    /**
     * Before API 33 there is no runtime notification permission, so the method reports true.
     */
    fun hasNotificationPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") ==
                    PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    fun isNotificationAsked(): Boolean {
        return prefs?.getBoolean("prefNotificationAsked", false) ?: false
    }

    /**
     * Returns true when the legislation check passes; otherwise it returns true only if
     * detectCountry gives "us", because that method returns a two-letter code or an empty string.
     */
    fun isUsRegion(context: Context): Boolean {
        val validLegislation = LegislationTestReceiver.isTestLegislationSet(context)
        return if(validLegislation) {
            true
        } else {
            detectCountry(context).lowercase(Locale.getDefault()).contains("us")
        }
    }

    /**
     * Builds a fresh AvState for the event name; the constructor calls this with "init".
     */
    fun trackEvent(event: String) {
        buildState(event)
    }
}
