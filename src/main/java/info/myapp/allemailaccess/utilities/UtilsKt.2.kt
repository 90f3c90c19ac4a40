/*
 * Shared helpers for the app: a version-aware remote config reset, country detection, unit
 * conversion, keyboard hiding, subscription routing and the ad-free banner on fragments. Country
 * detection tries the SIM country first, then the CDMA operator code or the network country, then
 * the locale, and isEuCountry matches the result against a fixed set. Two preference stores are
 * used: the default shared preferences hold the last seen version code, and the private "Prefs"
 * file holds the banner dismissal flag. The banner and subscription helpers both read premium
 * status from the application's billing wrapper, and fall back to the paywall or a hidden banner
 * whenever any link in that chain is null.
 */
package info.myapp.allemailaccess.utilities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.telephony.TelephonyManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.preference.PreferenceManager
import com.calldorado.Calldorado
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.helper.ThirdParties
import info.myapp.allemailaccess.paywall.PaywallHelper
import java.util.Locale
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Because the stored version defaults to 0, a first run also resets. Afterwards the stored value
 * is the current version code, so the reset stops once the installed code is at least 1369.
 */
fun resetRemoteConfigOnUpgrade(context: Context) {
  val prefs = PreferenceManager.getDefaultSharedPreferences(context)
  val lastVersion = prefs.getInt("last_version", 0)
  val currentVersion = getAppVersionCode(context)
  if(lastVersion < 1369) {
    FirebaseRemoteConfig.getInstance().reset()
  }
  prefs.edit().putInt("last_version", currentVersion).apply()
}

/**
 * The == comparison always yields true or false, so null never comes back despite the return type.
 * Only the first configured locale with the exact tag ko-KR counts.
 */
fun Context.isKoreanLocale(): Boolean? {
  return this.resources?.configuration?.locales?.get(0)?.toLanguageTag() == "ko-KR"
}

// Maps the mobile country code of the CDMA home operator to an ISO country code
private fun getCdmaOperatorCountry(): String? {
  try {
    val c = Class.forName("android.os.SystemProperties")
    val get = c.getMethod("get", String::class.java)

    // Reads a system property through reflection. A missing or blank value gives null, and any
    // failure lands in the catch and also gives null.
    val numeric = get?.invoke(c, "ro.cdma.home.operator.numeric") as? String ?: return null
    if (numeric.isBlank()) return null

    // Only the first three digits select the country, e.g. "31026" gives 310 and so "US". Shorter
    // strings become 0 and fall through to null, and a non-numeric prefix throws and is caught
    // below.
    val mnc = if (numeric.length >= 3) numeric.substring(0, 3).toInt() else 0
    return when (mnc) {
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
  }
  catch (ex: Exception) {
    ex.printStackTrace()
    return null
  }
}

fun getAppVersionCode(context: Context): Int {
  var versionCode = 0
  try
  {
    // Falls back to 0 when the package lookup fails, and resetRemoteConfigOnUpgrade then stores
    // that 0 as the version.
    versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
  }
  catch (e: PackageManager.NameNotFoundException)
  {
    e.printStackTrace()
  }

  return versionCode
}

/**
 * Tries each source in order and returns the first two-letter code, lowercased with the default
 * locale, e.g. a SIM value of "US" gives "us". Returns an empty string when no source qualifies.
 */
private fun getCountryCode(context: Context): String {
  val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
  if (telephonyManager != null) {
    var countryIso = telephonyManager.simCountryIso ?: ""
    if (countryIso.length == 2) {
      return countryIso.lowercase(Locale.getDefault())
    }

    // CDMA phones use the operator-code table above instead of the network country.
    countryIso = if (telephonyManager.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
      getCdmaOperatorCountry() ?: ""
    } else {
      telephonyManager.networkCountryIso ?: ""
    }

    if (countryIso.length == 2) {
      return countryIso.lowercase(Locale.getDefault())
    }
  }

  // Last resort when telephony is unavailable or gave no two-letter code.
  val localeCountryCode = context.resources.configuration.locales[0].country ?: ""
  if (localeCountryCode.length == 2) {
    return localeCountryCode.lowercase(Locale.getDefault())
  }

  return ""
}

/**
 * Truncates toward zero, e.g. 16 at density 2.75 is 44.0 and becomes 44. Uses the system display
 * metrics rather than a context's.
 */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Separate from the default preferences read by resetRemoteConfigOnUpgrade; this file holds the
 * banner dismissal flag.
 */
fun Context.getAppPreferences(): SharedPreferences {
  val prefs = this.getSharedPreferences("Prefs", Context.MODE_PRIVATE)
  return prefs
}

fun View.hideKeyboard() {
  val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
  imm.hideSoftInputFromWindow(this.windowToken, 0)
}

fun isEuCountry(context: Context): Boolean {
  val countries = setOf("at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "is", "ie", "it", "lv", "li", "lt", "lu", "mt", "nl", "no", "pl", "pt", "ro", "sk", "si", "es", "se")

  // An empty code from getCountryCode never matches, so an unknown country counts as outside the
  // set.
  return countries.contains(getCountryCode(context))
}

fun showSubscriptionOrPaywall(context: Context) {
  // Any null in the chain leaves isPremium null, which takes the paywall branch.
  val isPremium = AllEmailAccessApplication.getInstance()?.billingClientWrapper?.loadPremiumData()?.isPremium()
  if(isPremium == true) {
    context.openSubscriptionManagement()
  }
  else {
    PaywallHelper.startPaywall(context)
  }
}

fun Context.openSubscriptionManagement() {
  val naverUri = Uri.parse("https://play.google.com/store/account/subscriptions")
  startActivity(Intent(Intent.ACTION_VIEW, naverUri))
}

/**
 * Needs the fragment view to exist; otherwise every lookup is null and only the preference is
 * read. The layout shows only while it is not dismissed and the user is known to be non-premium,
 * and its texts then follow each premium flow emission for as long as the scope runs.
 */
fun setupAdFreeBanner(frag: Fragment, localLifecycleOwner: LifecycleCoroutineScope, context: Context) {
  val bannerLayout = frag.view?.findViewById<LinearLayout>(R.id.adFreeBannerLayout)
  val prefs = context.getAppPreferences()
  val shouldShowBanner = prefs.getBoolean("shouldShowAdFreeBannerAEA", true)
  bannerLayout?.visibility = if(shouldShowBanner) View.VISIBLE else View.GONE

  if(shouldShowBanner)
  {
    val dismissBannerFrame = bannerLayout?.findViewById<FrameLayout>(R.id.dismissBannerFrame)
    val bannerHeader = bannerLayout?.findViewById<LinearLayout>(R.id.bannerHeader)
    val bannerTitle = bannerHeader?.findViewById<TextView>(R.id.bannerTitle)
    // Reads the default JVM locale, unlike isKoreanLocale, which reads the context configuration.
    val isKorean = Locale.getDefault().language == "ko_KR" || Locale.getDefault().language == "ko"

    if (bannerLayout != null) {
      val application = AllEmailAccessApplication.getInstance()
      val billingWrapper = application?.billingClientWrapper
      val premiumData = billingWrapper?.loadPremiumData()
      // Overrides the preference-based visibility: a null application, wrapper or premium data
      // also hides the banner.
      bannerLayout.visibility = if (application != null && billingWrapper != null && premiumData != null && !premiumData.isPremium()) View.VISIBLE else View.GONE
    }

    AllEmailAccessApplication.getInstance()?.billingClientWrapper?.premiumFlow?.onEach { isPremium ->
      if(isPremium == true && context.isKoreanLocale() == false) {
        bannerTitle?.let {
          val application = AllEmailAccessApplication.getInstance()
          val billingWrapper = application?.billingClientWrapper
          it.text = if (application != null && billingWrapper != null  && billingWrapper.isPremium()) context.getString(R.string.aea_paywall_cta_ad_free_thanks) else context.getString(R.string.aea_paywall_cta_ad_free)
        }

        bannerLayout?.let {
          val msg = it.findViewById<TextView>(R.id.bannerMessage)
          msg?.let { text ->
            val application = AllEmailAccessApplication.getInstance()
            val billingWrapper = application?.billingClientWrapper
            text.text = if (application != null && billingWrapper != null  && billingWrapper.isPremium() && !isKorean)
              context.getString(R.string.aea_paywall_ad_free_already_got_3_trial).replace("%s", "3")
            else
              context.getString(R.string.aea_home_ad_free_banner_message).replace("<b>", "").replace("</b>", "")
          }
        }
      }
      else {
        bannerTitle?.let {
          it.text = context.getString(R.string.aea_paywall_cta_ad_free)
        }

        bannerLayout?.let {
          val msg = it.findViewById<TextView>(R.id.bannerMessage)
          // The literal <b> and </b> tags are removed so they do not appear in the plain text.
          msg?.let { text ->
            text.text = context.getString(R.string.aea_home_ad_free_banner_message).replace("<b>", "").replace("</b>", "")
          }
        }
      }
    }?.launchIn(localLifecycleOwner)

    bannerHeader?.setOnClickListener { showSubscriptionOrPaywall(context) }
    dismissBannerFrame?.setOnClickListener {
      bannerLayout?.visibility = View.GONE
      // Persisting false makes later setupAdFreeBanner calls hide the banner at once and skip the
      // flow and the listeners.
      context.getAppPreferences().edit().putBoolean("shouldShowAdFreeBannerAEA", false).apply()
    }
  }
}

fun initThirdPartyTracking(context: Context, doNotSellEnabled: Boolean) {
  ThirdParties.startTracking(context)
  // Receives the inverse of doNotSellEnabled, after tracking has started.
  Calldorado.b(context, !doNotSellEnabled)
}
