/*
 * Sets up the process at start: logging, RevenueCat, lifecycle observers and Firebase always run,
 * a larger block of SDK setup runs only when Calldorado.e returns true, and the billing wrapper
 * and a Remote Config fetch come last. Ads are created lazily: getAvAds builds AvAds on first use
 * for non-premium users. Ad unit ids come from a FirebaseAdConfig, decoded from Remote Config or
 * else from the copy saved in preferences. The callbacks object forwards ad clicks and paid
 * impressions to Firebase Analytics, MetaLogger and Calldorado. Activity callbacks track the last
 * started activity, so that a return to the foreground can launch the app-open ad over
 * MainActivity.
 */
package info.myapp.allemailaccess

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import androidx.core.content.edit
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import androidx.work.Configuration
import androidx.work.WorkManager
import com.pelririx.adssdk.ads.manager.AvAds
import com.pelririx.adssdk.ads.model.AdManagerCallbacks
import com.pelririx.adssdk.ads.model.ads.ADMOB_ADAPTIVE
import com.pelririx.adssdk.ads.model.ads.GAM_NATIVE
import com.pelririx.adssdk.ads.model.ads.Sequential
import com.pelririx.adssdk.ads.model.config.AdManagerConfig
import com.pelririx.adssdk.ads.model.config.BackFillDelayConfig
import com.pelririx.adssdk.ads.model.config.providers.AdMobConfig
import com.pelririx.adssdk.ads.model.config.providers.ApplovinConfig
import com.pelririx.adssdk.ads.model.config.providers.GamConfig
import com.pelririx.adssdk.ads.model.config.providers.interconfigs.InterConfig
import com.pelririx.adssdk.ads.model.logs.adclicked.AdClickedLog
import com.pelririx.adssdk.ads.model.logs.adfailed.AdFailedLoadLog
import com.pelririx.adssdk.ads.model.logs.adshown.AdRevenuePaidLog
import com.pelririx.adssdk.ads.model.logs.adshown.ApplovinAdLog
import com.pelririx.adssdk.ads.model.logs.adshown.GamAdLog
import com.pelririx.android.billing.PelririxBillingStats
import com.pelririx.android.stats.PelririxStats
import com.pelririx.logging.sdk.ALog
import com.pelririx.logging.sdk.AdbLoggingController
import com.pelririx.logging.sdk.config.ALogConfig
import com.calldorado.Calldorado
import com.calldorado.inappupdate.InAppUpdateManager
import com.google.android.gms.tasks.Task
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.get
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import info.myapp.allemailaccess.ads.appopenad.AppOpenAdActivity
import info.myapp.allemailaccess.ads.entities.adconfig.FirebaseAdConfig
import info.myapp.allemailaccess.buy_ad_free.billing.BillingClientWrapper
import info.myapp.allemailaccess.di.KoinHelper
import info.myapp.allemailaccess.domain.repositories.remoteconfig.usecases.FetchRemoteConfigDataUseCase
import info.myapp.allemailaccess.helper.DeleteUserDataCommunicator
import info.myapp.allemailaccess.helper.ThirdParties
import info.myapp.allemailaccess.logpoints.MetaLogger
import info.myapp.allemailaccess.presentation.main.ui.MainActivity
import info.myapp.allemailaccess.utilities.TelephoneManagerExceptionHandler
import info.myapp.allemailaccess.utilities.getAppPreferences
import info.myapp.allemailaccess.utilities.initThirdPartyTracking
import info.myapp.allemailaccess.utilities.resetRemoteConfigOnUpgrade
import info.myapp.allemailaccess.utilities.avmanager.AvManager
import kotlinx.serialization.json.Json
import org.koin.android.ext.android.inject

/**
 * Registered both as activity lifecycle callbacks and as a process lifecycle observer in
 * registerLifecycleCallbacks, so it sees each activity start as well as app-wide foreground
 * events.
 */
class AllEmailAccessApplication : MultiDexApplication(), Application.ActivityLifecycleCallbacks,
    LifecycleObserver {

    /**
     * Gives WebView a data directory suffix named after the current process, so WebViews in
     * separate processes of the app do not share one directory. It must run before the process
     * creates its first WebView, which is why it is called from onCreate. Any exception is printed
     * and startup continues.
     */
    private fun initWebViewDataDirectory() {
        try {
            // Both calls exist from API 28; below that they would throw NoSuchMethodError.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WebView.setDataDirectorySuffix(getProcessName())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Assigned near the end of onCreate. isPremiumUser reads through it, so before that point
     * every user counts as non-premium.
     */
    var billingClientWrapper: BillingClientWrapper? = null
        private set
    /**
     * Stays null until getAvAds runs for a non-premium user. While it is null, the interstitial
     * and app-open helpers below do nothing.
     */
    private var avAds: AvAds? = null
    /**
     * Created only inside the Calldorado.e branch of onCreate, so it stays null when that check is
     * false.
     */
    var avManager: AvManager? = null
        private set

    /**
     * Overwritten by every onActivityStarted and read by onMoveToForeground.
     */
    private var currentActivity: Activity? = null

    /**
     * Filled by fetchRemoteAdConfig after a fetch, or by loadSavedAdConfig from preferences. While
     * it is null, buildAdManagerConfig uses its literal defaults.
     */
    private var adConfig: FirebaseAdConfig? = null

    /**
     * The passed activity only builds the Intent. startActivity is called on the Application,
     * which is why FLAG_ACTIVITY_NEW_TASK is needed.
     */
    private fun showAppOpenAd(activity: Activity) {
        val intent = Intent(activity, AppOpenAdActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Builds AvAds at most once and only for non-premium users. It then asks AvAds to load an
     * app-open ad right away, so one can be ready for a later foreground event.
     */
    private fun initAvAds() {
        if (avAds == null && !isPremiumUser()) {
            avAds = AvAds(this, buildAdManagerConfig(), adManagerCallback)
            preloadAppOpenAd()
        }
    }

    /**
     * Hands a fixed map from Calldorado.ColorElement keys to color ints to Calldorado.l, then
     * calls Calldorado.p. onCreate runs this after ThirdParties.initTrackers.
     */
    private fun configureCalldoradoColors() {
        Calldorado.l(this, HashMap(mapOf(
            Calldorado.ColorElement.MainColor to Color.WHITE,
            Calldorado.ColorElement.ToolbarColor to Color.WHITE,
            Calldorado.ColorElement.FeatureBgColor to Color.WHITE,
            Calldorado.ColorElement.MainTextColor to Color.parseColor("#212121"),
            Calldorado.ColorElement.NavigationColor to Color.parseColor("#008156"),
            Calldorado.ColorElement.AccentColor to Color.parseColor("#008156"),
            Calldorado.ColorElement.DarkAccentColor to Color.parseColor("#00A870"),
            Calldorado.ColorElement.TabIconButtonTextColor to Color.WHITE,
            Calldorado.ColorElement.SelectedTabIconColor to Color.parseColor("#95FED5"),
            Calldorado.ColorElement.TabIconSelectedColor to Color.parseColor("#95FED5"),
            Calldorado.ColorElement.FeatureViewCloseColor to Color.parseColor("#008156"),
            Calldorado.ColorElement.NativeFieldToolbarColor to Color.WHITE,
            Calldorado.ColorElement.NativeFieldCloseColor to Color.parseColor("#008156"),
        )))
        Calldorado.p(this)
    }

    /**
     * Only clicks and paid revenue are acted on. Load starts and load failures are ignored.
     */
    private val adManagerCallback = object : AdManagerCallbacks {
        override fun onAdLoadStarted(adProvider: String, adFormat: String) {
        }

        override fun onAdClicked(data: AdClickedLog?) {
            // Null click data returns before any logging, so no analytics call sees it.
            if(data == null) return
            MetaLogger.logEvent("AdClick")
            // AppLovin and GAM native clicks also send a provider-specific Calldorado event. Every
            // other click type gets only the generic events below.
            when (data) {
                is AdClickedLog.ApplovinNativeClicked -> {
                    sendCalldoradoEvent("in_app_ad_clicked_applovin")
                }
                is AdClickedLog.GamNativeClicked -> {
                    sendCalldoradoEvent("in_app_ad_clicked_gam")
                }

                else -> {}

            }
            // Each click is reported once to Firebase Analytics and once through Calldorado.j,
            // which is the same call sendCalldoradoEvent makes.
            FirebaseAnalytics.getInstance(this@AllEmailAccessApplication)
                .logEvent("ad_clicked", null)
            Calldorado.j(this@AllEmailAccessApplication, "ad_clicked")
        }

        override fun onAdFailedToLoad(data: AdFailedLoadLog) {

        }

        // Passes the raw log to Calldorado.g first. It then derives platform, source, format and
        // unit name from the concrete log type and sends them to Firebase as ad_impression.
        override fun onAdRevenuePaid(data: AdRevenuePaidLog?) {
            if (data == null) return

            Calldorado.g(
                applicationContext,
                data
            )

            val isApplovin = data is ApplovinAdLog
            // Only AppLovin logs supply revenue here, and a zero or negative amount becomes null.
            // For example, revenue 0.0 produces the four-key bundle below, while revenue 0.002
            // produces the six-key bundle with value 0.002.
            val revenueValue: Double? = if (isApplovin) {
                val revenue = data.data.revenue
                if (revenue <= 0.0) null else revenue
            } else {
                null
            }
            // Every non-AppLovin log is labelled Google Ad Manager, including types that are not
            // GamAdLog.
            val adPlatform = if (isApplovin) "appLovin" else "Google Ad Manager"

            // For AppLovin, any network name containing admob in any letter case collapses to
            // admob, so ADMOB_BIDDING becomes admob. Other network names pass through unchanged.
            val adSource = when {
                isApplovin -> {
                    val applovinNetwork = data.data.networkName
                    if (applovinNetwork.contains("admob", ignoreCase = true)) "admob"
                    else data.data.networkName
                }

                data is GamAdLog -> "GAM"
                else -> "unknown"
            }

            // A null format becomes an empty string. Log types other than AppLovin and GAM send
            // empty strings for both unit name and format.
            val (adUnitName, adFormat) = when {
                isApplovin -> {
                    data.adUnit to (data.format ?: "")
                }

                data is GamAdLog -> {
                    data.adUnit to (data.format ?: "")
                }

                else -> {
                    "" to ""
                }
            }

            // value and currency are added together, and only when revenue is positive. The
            // currency is always USD.
            val params = if (revenueValue != null) {
                bundleOf(
                    "ad_platform" to adPlatform,
                    "ad_source" to adSource,
                    "ad_format" to adFormat,
                    "ad_unit_name" to adUnitName,
                    "value" to revenueValue,
                    "currency" to "USD"
                )
            } else {
                bundleOf(
                    "ad_platform" to adPlatform,
                    "ad_source" to adSource,
                    "ad_format" to adFormat,
                    "ad_unit_name" to adUnitName
                )
            }

            FirebaseAnalytics.getInstance(applicationContext)
                .logEvent("ad_impression", params)

            // Every non-null paid impression also sends in_app_ad_viewed, whatever the platform.
            sendCalldoradoEvent("in_app_ad_viewed")
        }

    }

    /**
     * Saves the aea_in_app_poc string before decoding it, so loadSavedAdConfig can reuse it on a
     * later start. A string that fails to parse is still stored, and the failure leaves adConfig
     * as it was. AvAds reads adConfig only when it is built, so later values affect only an AvAds
     * built after them.
     */
    private fun fetchRemoteAdConfig() {
        val configString = Firebase.remoteConfig["aea_in_app_poc"].asString()
        try {
            getAppPreferences(this)
                .edit()
                ?.putString("aea_in_app_poc", configString)
                ?.apply()
            adConfig = Json.decodeFromString<FirebaseAdConfig>(configString)
        } catch (e: Exception) {

        }
    }

    /**
     * Calls loadSavedAdConfig first, so that when no fetch has finished in this process, ids come
     * from the last saved string. Each id falls back to its literal whenever adConfig or a nested
     * field is null.
     */
    private fun buildAdManagerConfig(): AdManagerConfig {
        loadSavedAdConfig()
        return AdManagerConfig(
            1,
            1,
            BackFillDelayConfig(),
            ApplovinConfig(
                "YOUR_APPLOVIN_SDK_KEY",
                null,
                null
            ),
            GamConfig(
                adConfig?.gamConfig?.nativeAdUnit ?: "YOUR_GAM_NATIVE_AD_UNIT_ID",
                null,
                null
            ),
            AdMobConfig(
                null,
                null,
                adConfig?.admobConfig?.adaptiveAdunit
                    ?: "YOUR_ADMOB_ADAPTIVE_AD_UNIT_ID",
                null
            ),
            getAppOpenAdUnitId(),
            InterConfig(adConfig?.applovinConfig?.interstitialAdUnit ?: "YOUR_APPLOVIN_INTERSTITIAL_AD_UNIT_ID", null, false),
            true,
            true,
            true,
            ADMOB_ADAPTIVE,
            GAM_NATIVE,
            Sequential,
            144,
            adConfig?.note ?: "Hardcoded note"
        )
    }

    /**
     * Picks cdoAdUnit or nonCdoAdUnit from the app-open config depending on Calldorado.f. Both
     * branches share the same literal fallback.
     */
    private fun getAppOpenAdUnitId(): String {
        return if (Calldorado.f(this)) {
            adConfig?.admobConfig?.aoaConfig?.cdoAdUnit ?: "YOUR_ADMOB_APP_OPEN_AD_UNIT_ID"
        } else {
            adConfig?.admobConfig?.aoaConfig?.nonCdoAdUnit ?: "YOUR_ADMOB_APP_OPEN_AD_UNIT_ID"
        }
    }

    /**
     * The completion listener fires on both success and failure. onRemoteConfigFetched ignores the
     * task result, so fetchRemoteAdConfig always reads the active values, which after a failed
     * fetch are the previously activated or default ones.
     */
    private fun setupRemoteConfig() {
        with(Firebase.remoteConfig) {
            val configSettings = remoteConfigSettings {
                configureRemoteConfigSettings(this)
            }
            setConfigSettingsAsync(configSettings)
            fetchAndActivate().addOnCompleteListener { task ->
                onRemoteConfigFetched(task)
            }
        }
    }

    private fun configureRemoteConfigSettings(builder: FirebaseRemoteConfigSettings.Builder) {
         // Limits server fetches to one per hour. A fetch within 3600 seconds of the last one is
         // served from the cache.
         builder.setMinimumFetchIntervalInSeconds(3600)
    }

    private fun onRemoteConfigFetched(task: Task<Boolean>) {
        fetchRemoteAdConfig()
    }

    /**
     * WorkManager.initialize throws IllegalStateException if WorkManager is already initialized.
     * That exception is printed here and startup goes on.
     */
    private fun initWorkManager() {
        try {
            val config = Configuration.Builder()
                .setMinimumLoggingLevel(Log.INFO)
                .build()
            WorkManager.initialize(this, config)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles the local CDO_SETTINGS_STOP_MY_DATA_APP broadcast registered in onCreate. It passes
     * a new DeleteUserDataCommunicator to Calldorado.n, stores data sale as disabled, then calls
     * initThirdPartyTracking(true), which stops the partners.
     */
    private val deleteUserDataReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            Calldorado.n(context, DeleteUserDataCommunicator())
            ThirdParties.setDataSellDisabled(true, context)
            this@AllEmailAccessApplication.initThirdPartyTracking(true)
        }
    }

    /**
     * Order matters here. Billing and setupRemoteConfig run after the guarded block and do not
     * depend on the Calldorado.e result.
     */
    override fun onCreate() {
        super.onCreate()
        ALogConfig.initialize(
            applicationContext,
            AdbLoggingController.ConsumerType.APP
        )

        /** RevenueCat Initialization **/
        Purchases.configure(
            PurchasesConfiguration.Builder(this, "YOUR_REVENUECAT_API_KEY").build()
        )

        /** Lifecycle Observer **/
        registerLifecycleCallbacks()

        /**Firebase Initialization **/
        FirebaseApp.initializeApp(this)

        if (Calldorado.e(this)) {
            // This is the only assignment, so getInstance returns null whenever the check above
            // was false.
            instance = this

            // Koin must be started before the inject() delegate further down is read by execute.
            KoinHelper.initKoin(this)
            MetaLogger.initialize(this)

            // Writes true on every start that takes this branch, overwriting any earlier value.
            getAppPreferences(applicationContext).edit { putBoolean("shouldShowAdFreeBannerAEA", true) }

            initWorkManager()

            initWebViewDataDirectory()

            resetRemoteConfigOnUpgrade(this)
            // A tracker failure does not stop startup. Its message and cause message are sent as a
            // third_party_init_failed Firebase event.
            try {
                ThirdParties.initTrackers(this)
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseEventBroadcastReceiver.logFirebaseEvent(
                    this@AllEmailAccessApplication,
                    "third_party_init_failed",
                    bundleOf(
                        "message" to e.message,
                        "cause_message" to e.cause?.message
                    )
                )
            }
            configureCalldoradoColors()
            PelririxBillingStats.initialise(this)

            // Every event reported by PelririxStats goes, with its bundle, to both MetaLogger and
            // FirebaseEventBroadcastReceiver.logFirebaseEvent.
            PelririxStats.listenToFirebaseEvents { event, bundle ->
                MetaLogger.logEvent(event, bundle)
                FirebaseEventBroadcastReceiver.logFirebaseEvent(
                    this@AllEmailAccessApplication,
                    event,
                    bundle
                )
            }

            InAppUpdateManager.initialize(this)

            avManager = AvManager(this)

            // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
            // process reach the receiver.
            LocalBroadcastManager.getInstance(this).registerReceiver(
                deleteUserDataReceiver, IntentFilter("CDO_SETTINGS_STOP_MY_DATA_APP")
            )
            // Replaces the default uncaught-exception handler only on API level 29 exactly.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                Thread.setDefaultUncaughtExceptionHandler(
                    TelephoneManagerExceptionHandler(this)
                )
            }

            // Resolved lazily from Koin when execute is called on the next line.
            val fetchRemoteConfigDataUseCase: FetchRemoteConfigDataUseCase by inject()

            fetchRemoteConfigDataUseCase.execute()

        }

        // Runs for every process start. A failure is logged and recorded in Crashlytics, then
        // rethrown, so onCreate does not finish.
        try {
            ALog.d("AppInit", "About to initialize billing client")
            billingClientWrapper = BillingClientWrapper(this@AllEmailAccessApplication)
            ALog.d("AppInit", "Billing client initialized")
        } catch (e: Exception) {
            ALog.e("AppInit", "Exception during onCreate", e).log()
            FirebaseCrashlytics.getInstance().recordException(e)
            throw e
        }
        setupRemoteConfig()
    }

    /**
     * super.attachBaseContext must run first so the base context exists before MultiDex.install
     * loads secondary dex files.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    /**
     * Returns null for premium users even if an AvAds instance already exists. Otherwise it
     * creates AvAds on first use.
     */
    fun getAvAds(): AvAds? {
        if (isPremiumUser()) {
            return null
        }
        if (avAds == null) {
            initAvAds()
        }
        return avAds
    }

    private fun isPremiumUser(): Boolean {
        // Only an explicit isPremium of true counts. A missing wrapper or a null premium record
        // both mean not premium.
        return billingClientWrapper?.loadPremiumData()?.isPremium == true
    }

    fun loadApplovinInterstitialAd() {
        avAds?.loadApplovinInterstitialAd()
    }

    fun isInterstitialReady(): Boolean {
        // Returns false when AvAds does not exist or its interstitial state holds no value.
        return avAds?.interstitialAdState?.value?.isReady ?: false
    }

    fun showInterstitialAd(activity: Activity) {
        avAds?.showInterstitialAd(activity)
    }

    private fun preloadAppOpenAd() {
        avAds?.loadAppOpenAd()
    }

    private fun registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * Runs on each process-level ON_START from ProcessLifecycleOwner. The app-open ad shows only
     * for non-premium users whose last started activity is MainActivity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        if (!isPremiumUser()) {
            currentActivity?.let { activity ->
                if (activity is MainActivity) {
                    showAppOpenAd(activity)
                }
            }
        }
    }

    fun sendCalldoradoEvent(event: String) {
        Calldorado.j(this, event)
    }

    /**
     * Decodes only while adConfig is null, so a config from a finished fetch is never replaced by
     * the stored copy. A missing or unparsable stored string leaves adConfig null.
     */
    private fun loadSavedAdConfig() {
        try {
            if (adConfig == null) {
                val configString = getAppPreferences(this)
                    .getString("aea_in_app_poc", "")

                adConfig = Json.decodeFromString<FirebaseAdConfig>(configString ?: "")
            }
        } catch (e: Exception) {
        }
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}


    override fun onActivityResumed(activity: Activity) {}
    /**
     * Records the latest started activity for onMoveToForeground. onActivityDestroyed clears it
     * again when that activity is destroyed.
     */
    override fun onActivityStarted(activity: Activity) {currentActivity = activity}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity === activity) currentActivity = null
    }
    companion object {
        @get:JvmName("instanceOrNull")
        var instance: AllEmailAccessApplication? = null
            private set

        /**
         * Returns null unless onCreate reached the assignment inside the Calldorado.e branch.
         */
        fun getInstance(): AllEmailAccessApplication? = instance
    }

}
