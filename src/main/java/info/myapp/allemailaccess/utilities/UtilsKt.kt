/*
 * Shared helpers for the app. They cover logging events once per key with flags in the "app_prefs"
 * SharedPreferences, deciding whether ads show from premium state and device maker, and making a
 * window immersive. They also check manifest permissions and build the opt-in text with clickable
 * links and the ad-free banner. logEvent, logFirstEvent and setPrefFlag all read or write the same
 * boolean keyed by the event name, so the order of calls decides whether a "_first" event is ever
 * sent. The banner's dismissal flag lives in the preferences from getAppPreferences;
 * onBannerDismissClick writes it and showAdBannerForActivity reads it.
 */
package info.myapp.allemailaccess.utilities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.preference.PreferenceManager
import com.calldorado.Calldorado
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import info.myapp.allemailaccess.AllEmailAccessApplication
import info.myapp.allemailaccess.R
import info.myapp.allemailaccess.ads.entities.AdProviders
import info.myapp.allemailaccess.helper.ThirdParties
import info.myapp.allemailaccess.paywall.PaywallHelper
import info.myapp.allemailaccess.presentation.optin.ClickableActionSpan
import java.util.Locale
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach

object UtilsKt {

    private fun openUrl(context: Context, url: String) {
        // Any app that handles ACTION_VIEW for the URI may open it; Uri.parse does not check that
        // the string is a well-formed URL.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    }

    /**
     * Each matching text logs its own key, and the privacy URL opens in every case, even when the
     * text matches neither string.
     */
    private fun onPrivacyLinkClick(linkText: String, context: Context, view: View) {
        if (linkText == context.getString(R.string.optin_more_info_privacy)) {
            Calldorado.j(context, "optin_more_info_privacy")
        }
        if (linkText == context.getString(R.string.optin_more_info_data)) {
            Calldorado.j(context, "optin_more_info_data")
        }
        openUrl(context, context.getString(R.string.optin_paragraph_url))
    }

    private fun onEulaLinkClick(context: Context, view: View) {
        Calldorado.j(context, "optin_more_info_eula")
        openUrl(context, context.getString(R.string.optin_eula_url))
    }

    private fun onAdFreeBannerClick(activity: Activity, view: View) {
        showSubscriptionOrPaywall(activity)
    }

    /**
     * Storing false keeps the banner GONE on later calls, because showAdBannerForActivity reads
     * this key with a default of true.
     */
    private fun onBannerDismissClick(adFreeBanner: LinearLayout, activity: Activity, view: View) {
        adFreeBanner.visibility = View.GONE
        getAppPreferences(activity).edit().putBoolean("shouldShowAdFreeBannerAEA", false).apply()
    }

    /**
     * A non-premium user on a device matched by isRestrictiveOemDevice always gets ads; for
     * example, a non-premium Redmi phone returns true here without reaching Calldorado.f. A
     * premium user never gets ads. In every other case the result is the negation of Calldorado.f.
     * A missing application or billing wrapper counts as not premium.
     */
    fun shouldShowAds(context: Context): Boolean {
        val isPremium = AllEmailAccessApplication.getInstance()
            ?.billingClientWrapper
            ?.loadPremiumData()
            ?.isPremium
            ?: false
        if (isPremium == false && isRestrictiveOemDevice) return true
        if (AllEmailAccessApplication.getInstance()?.billingClientWrapper?.loadPremiumData()?.isPremium == true) return false
        return !Calldorado.f(context)
    }

    /**
     * True once, on the main screen's first start after the opt-in, for users who see ads: the
     * paywall is offered there a single time (flag "optin_paywall_shown" in app_prefs).
     */
    fun shouldShowOptInPaywall(context: Context): Boolean {
        if (!shouldShowAds(context)) return false
        val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        if (prefs.getBoolean(OPTIN_PAYWALL_SHOWN, false)) return false
        prefs.edit().putBoolean(OPTIN_PAYWALL_SHOWN, true).apply()
        return true
    }

    private const val OPTIN_PAYWALL_SHOWN = "optin_paywall_shown"

    /**
     * Writes the same key that logEvent and logFirstEvent read, so calling this first stops them
     * from sending the "_first" variant.
     */
    fun setPrefFlag(context: Context, logString : String) {
        val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean(logString, true)
        editor.apply()
    }


    /**
     * On API 30 and up, the insets controller hides both bars and a swipe brings them back
     * briefly. Older versions get the matching sticky immersive flags, and the LAYOUT_ flags, like
     * setDecorFitsSystemWindows(false), let content draw where the bars were.
     */
    fun hideSystemBars(window: Window) {
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.let {
                it.hide(
                    WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
                )
                it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                )
        }
    }

    val isRestrictiveOemDevice : Boolean
        get() {
            // The value is recomputed on every read. Matching is by substring of the lowercased
            // manufacturer, brand or model, so a model "Redmi Note 12" matches "redmi".
            // Locale.ROOT keeps lowercasing independent of the user's language.
            val oemKeywords = listOf("xiaomi", "redmi", "poco", "realme", "vivo", "oppo", "huawei", "honor", "oneplus")

            return oemKeywords.any { keyword ->
                Build.MANUFACTURER.lowercase(Locale.ROOT).contains(keyword) ||
                        Build.BRAND.lowercase(Locale.ROOT).contains(keyword) ||
                        Build.MODEL.lowercase(Locale.ROOT).contains(keyword)
            }
        }

    /**
     * Looks only at what the app's own manifest declares, not at what has been granted. A null
     * package info or a null requestedPermissions array gives false.
     */
    fun hasRequestedPermission(context: Context, permission: String) : Boolean {
        try {
            val packageManager = context.packageManager
            val packageInfo: PackageInfo? = packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_PERMISSIONS
            )

            if (packageInfo != null) {
                val requestedPermissions = packageInfo.requestedPermissions
                return requestedPermissions?.contains(permission) ?: false
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return false
        }
        return false
    }

    /**
     * On a fresh install, the first call for a key stores the flag and sends the key with "_first"
     * appended; every later call sends the plain key. For example, "open" sends "open_first" once,
     * then "open" each time after. When isAppUpdated is true the flag is never written, and only
     * the plain key is sent.
     */
    fun logEvent(context: Context, string: String) {
        val logString = string
        val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        val hasLogged = prefs.getBoolean(logString, false)

        if (hasLogged || context.isAppUpdated()) {
            Calldorado.j(context, logString)
            return
        }
        val editor = prefs.edit()
        editor.putBoolean(logString, true)
        editor.apply()
        Calldorado.j(context, "${logString}_first")
    }

    /**
     * Sends only the "_first" variant, at most once per key. Nothing is sent after that, or at all
     * on an updated app.
     */
    fun logFirstEvent(context: Context, logString: String) {
        val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        val hasLogged = prefs.getBoolean(logString, false)

        if (!hasLogged && !context.isAppUpdated()) {
            val editor = prefs.edit()
            editor.putBoolean(logString, true)
            editor.apply()
            Calldorado.j(context, "${logString}_first")
        }
    }

    fun logAdRendered(context: Context?, adProvider: AdProviders) {
        // A null context logs nothing. Otherwise the generic event goes first, then the
        // provider-specific one.
        if (context == null) return

        Calldorado.j(context, "in_app_ad_rendered")

        // The when is exhaustive over AdProviders, so a new enum value will not compile here until
        // it is mapped.
        val event = when (adProvider) {
            AdProviders.APPLOVIN -> "in_app_ad_rendered_applovin"
            AdProviders.GAM -> "in_app_ad_rendered_gam"
            AdProviders.ADMOB -> "in_app_ad_rendered_admob"
        }

        Calldorado.j(context, event)
    }

    // Turns ###text### segments into links: the first opens the privacy page, the second the EULA
    fun linkifyText(context: Context, textView: TextView, rawText: String) {
        val spannable = SpannableStringBuilder()

        // The match is non-greedy, so "###a### and ###b###" gives two matches, "a" and "b", rather
        // than one match spanning both.
        val regex = "###(.*?)###".toRegex()
        var lastIndex = 0
        var linkIndex = 0

        regex.findAll(rawText).forEach { matchResult ->
            val start = matchResult.range.first
            // range.last is inclusive, so adding 1 gives the exclusive end, which later becomes
            // lastIndex.
            val end = matchResult.range.last + 1

            // Copies the plain text between the previous match and this one, dropping the ###
            // markers.
            if (start > lastIndex) {
                spannable.append(rawText.substring(lastIndex, start))
            }

            val linkText = matchResult.groupValues[1]
            // Span bounds are measured in the output, not in rawText, because the markers have
            // been removed. For "Read ###Privacy###", the span runs from 5 to 12.
            val spanStart = spannable.length
            spannable.append(linkText)
            val spanEnd = spannable.length

            val colorPrimaryBrandAlt = ContextCompat.getColor(context, R.color.colorPrimaryBrandAlt)
            // Only the first two matches become clickable. A third or later match keeps its text
            // but gets no colour and no click action.
            val clickListener : ClickableActionSpan? = when(linkIndex) {
                0 -> ClickableActionSpan { view -> onPrivacyLinkClick(linkText, context, view) }
                1 -> ClickableActionSpan { view -> onEulaLinkClick(context, view) }
                else -> null
            }
            clickListener?.let {
                spannable.setSpan(it, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannable.setSpan(ForegroundColorSpan(colorPrimaryBrandAlt), spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            lastIndex = end
            linkIndex++
        }

        // Appends any text after the last match; with no matches, this copies the whole rawText.
        if (lastIndex < rawText.length) {
            spannable.append(rawText.substring(lastIndex))
        }

        textView.text = spannable
        // LinkMovementMethod passes taps in the TextView on to clickable spans in its text. LTGRAY
        // is the highlight shown while a link is pressed.
        textView.movementMethod = android.text.method.LinkMovementMethod.getInstance()
        textView.setHighlightColor(Color.LTGRAY)
    }

    // True when the permission is declared in the manifest but not granted yet
    fun hasPhoneNumbersPermission(context: Context) : Boolean {
        // If the permission is not declared in the manifest, the runtime check is skipped and
        // false is returned.
        val hasRequestedPermission = hasRequestedPermission(context, "android.permission.READ_PHONE_NUMBERS")

        val hasPhoneNumbersPermission = if (hasRequestedPermission) {
            ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_NUMBERS") != PackageManager.PERMISSION_GRANTED
        } else false
        return hasPhoneNumbersPermission
    }

    fun showAdBannerForActivity(activity: Activity, localLifecycleOwner: LifecycleCoroutineScope) {
        val adFreeBanner = activity.findViewById<LinearLayout>(R.id.ad_free_banner)
        val prefs = getAppPreferences(activity)
        // The default is true, so the banner shows until onBannerDismissClick stores false.
        val shouldShow = prefs.getBoolean("shouldShowAdFreeBannerAEA", true)

        adFreeBanner.visibility = if (shouldShow) View.VISIBLE else View.GONE

        if (shouldShow) {
            val bannerButton = adFreeBanner.findViewById<FrameLayout>(R.id.remove_ads_banner_button)
            val bannerContent = adFreeBanner.findViewById<LinearLayout>(R.id.ad_free_banner_rootLayout)
            val removeAdsText = bannerContent?.findViewById<TextView>(R.id.remove_ads_text)

            val locale = Locale.getDefault()
            val isKoreanLocale = locale.language == "ko_KR" || locale.language == "ko"

            // mapLatest with launchIn collects premiumFlow in the given scope. Each emission
            // re-evaluates visibility and texts, and a newer emission cancels any earlier block
            // still running. If the application or billing wrapper is null, nothing is collected
            // and the banner keeps the visibility set above.
            AllEmailAccessApplication.getInstance()?.billingClientWrapper?.premiumFlow?.mapLatest { isPremium ->
                adFreeBanner?.let {
                    // Visibility comes from loadPremiumData rather than from the emitted isPremium
                    // value.
                    it.visibility = if (AllEmailAccessApplication.getInstance()?.billingClientWrapper?.loadPremiumData()?.isPremium == true) View.GONE
                    else View.VISIBLE
                }
                if (isPremium && activity.isKoreanLocale() == false) {
                    removeAdsText?.text =
                        if (AllEmailAccessApplication.getInstance()?.billingClientWrapper?.isOfferAvailable() == true) {
                            activity.getString(R.string.email_access_remove_ads_text_pro)
                        } else {
                            activity.getString(R.string.email_access_remove_ads_text)
                        }
                    adFreeBanner?.findViewById<TextView>(R.id.remove_ads_title)?.text =
                        if (AllEmailAccessApplication.getInstance()?.billingClientWrapper?.isOfferAvailable() == true && !isKoreanLocale) {
                            // The literal "%s" in the title is replaced with "3".
                            activity.getString(R.string.email_access_remove_ads_title_pro).replace("%s", "3")
                        } else {
                            val sourceTitle = activity.getString(R.string.optin_title)
                            HtmlCompat.fromHtml(sourceTitle, HtmlCompat.FROM_HTML_MODE_LEGACY)
                        }
                } else {
                    removeAdsText?.text = activity.getString(R.string.email_access_remove_ads_text)
                    adFreeBanner?.findViewById<TextView>(R.id.remove_ads_title)?.text = HtmlCompat.fromHtml(
                            activity.getString(R.string.optin_title),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                }
            }?.launchIn(localLifecycleOwner)

            // Tapping the banner body calls showSubscriptionOrPaywall; tapping the button
            // dismisses the banner for good.
            bannerContent?.setOnClickListener {
                onAdFreeBannerClick(activity, it)
            }

            bannerButton?.setOnClickListener {
                onBannerDismissClick(adFreeBanner, activity, it)
            }
        }
    }
}

/*
 * Top-level helpers for the app: a version-aware remote config reset, country detection, unit
 * conversion, keyboard hiding, subscription routing and the ad-free banner on fragments. Country
 * detection tries the SIM country first, then the CDMA operator code or the network country, then
 * the locale, and isEuCountry matches the result against a fixed set. Two preference stores are
 * used: the default shared preferences hold the last seen version code, and the private "Prefs"
 * file holds the banner dismissal flag. The banner and subscription helpers both read premium
 * status from the application's billing wrapper, and fall back to the paywall or a hidden banner
 * whenever any link in that chain is null.
 */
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
  return this.getSharedPreferences("Prefs", Context.MODE_PRIVATE)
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
