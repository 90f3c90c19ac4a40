/*
 * Holds debug and test settings for ads, purchases and call handling in memory, backed by two
 * SharedPreferences stores. The constructor assigns defaults, opens the "cdo_config_debug" store
 * as prefs and then calls loadSettings, which replaces each field with its stored value or keeps
 * the default. Each setter updates its field and writes through persist, which chooses prefs or
 * the inherited unsecPrefs store. Most getters return the cached field. Enum-like settings are
 * kept as display-name strings and converted back on every read.
 */
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.AdFormat;
import unnamed.ToggleState;

public class DebugConfig extends BaseConfig {
    private String activeSubs;
    private boolean adsDebugModeEnabled;
    /**
     * Newest-first log lines joined by '\0' in memory. The copy persisted by addAdSdkDebugLogLine
     * joins the same lines with '\n' instead.
     */
    private String adSdkDebugLog;
    private long adRequestDelayInMs;
    private String admobAdaptiveDebugKey;
    private boolean admobAdaptiveFill;
    private String admobMrecDebugKey;
    private boolean admobMrecFill;
    private String admobNativeDebugKey;
    private boolean admobNativeFill;
    private String applovinDebugKey;
    private String applovinMrecDebugKey;
    private boolean applovinFill;
    private boolean applovinMrecFill;
    /**
     * Kept as a string. loadSettings falls back to "0" for it rather than to the field's current
     * value.
     */
    private String callerIdCreatedTime;
    private boolean cfgIifb;
    private String countryCode;
    private boolean cstDebug;
    private boolean delayedResponseMode;
    private boolean demoMode;
    private boolean debugHaltStats;
    /**
     * This and the other delay, threshold, amount and percentage settings are kept as strings.
     * This class never parses them, so readers must handle "" and text that is not a number.
     */
    private String debugAdaptiveAdHeightPercentage;
    private String debugAdMobReloadDelay;
    private String debugBackFillDelay;
    private String debugInitialBackFillDelay;
    private String debugIsAdMobReloadEnabledState;
    private String debugIsPreloadEnabled;
    /**
     * Holds a LoadingMode display name, or "" after being set to null.
     */
    private String debugSelectedAdLoadingType;
    private String debugFailThreshold;
    private String debugPreloadAmount;
    private boolean estDebug;
    private boolean gamAdaptiveFill;
    private String gamAdaptiveDebugKey;
    private boolean gamFill;
    private boolean gamMrecFill;
    private String gamMrecDebugKey;
    private String gamNativeDebugKey;
    private String inAppAdSdkDebugLog;
    private String inAppApplovinNativeDebugKey;
    private String inAppGamNativeDebugKey;
    private String inAppGamAdaptiveDebugKey;
    private String inAppAdmobNativeDebugKey;
    private String inAppAdmobBannerDebugKey;
    private String inAppAdmobAdaptiveDebugKey;
    private String inAppAppOpenDebugKey;
    private String inAppApplovinInterstitialDebugKey;
    private String inAppGamInterstitialDebugKey;
    /**
     * These in-app counterparts of the debug settings above use their own keys and default to "".
     */
    private String inAppDebugPreloadAmount;
    private String inAppDebugFailThreshold;
    private String inAppDebugBackFillDelay;
    private String inAppDebugInitialBackFillDelay;
    private String inAppDebugSelectedAdLoadingType;
    private String inAppDebugIsPreloadEnabledState;
    private String inAppInterstitialPreloadEnabledState;
    private boolean inAppAdsDebugModeEnabled;
    private boolean inAppApplovinNativeFill;
    private boolean inAppGamNativeFill;
    private boolean inAppGamAdaptiveFill;
    private boolean inAppAdmobNativeFill;
    private boolean inAppAdmobBannerFill;
    private boolean inAppAdmobAdaptiveFill;
    private boolean inAppAppOpenFill;
    private boolean inAppApplovinInterstitialFill;
    private boolean inAppGamInterstitialFill;
    /**
     * Holds a NativeAdType display name, or "" after being set to null.
     */
    private String inAppPrimaryAdProviderType;
    private String inAppSecondaryAdProviderType;
    private String languageCode;
    private long lastCallCommitted;
    private boolean mstDebug;
    private String ownedItems;
    /**
     * Holds an AdFormat display name, or "" after being set to null.
     */
    private String primaryAdProviderType;
    private boolean pstDebug;
    /**
     * Mirrors the "cfgQWCB" key in unsecPrefs, not prefs.
     */
    private boolean qwcbEnabled;
    private String secondaryAdProviderType;
    private boolean statsNotifications;
    private String skuId;
    private boolean testCardAds;
    /**
     * The request, failure and timeout counters get no value in the constructor, so loadSettings
     * falls back to Java's default of 0 for them.
     */
    private int totalInterstitialControllerRequests;
    private int totalInterstitialDfpRequests;
    private int totalInterstitialFailed;
    private int totalInterstitialsShown;
    private int totalTimeouts;
    /**
     * This flag and pstDebug through mstDebug are stored in unsecPrefs, unlike most other fields.
     */
    private boolean usaDebug;

    /**
     * Defaults must be assigned before loadSettings runs, because it uses each field's current
     * value as the fallback for a missing key. For example, with an empty store, applovinFill
     * stays true and countryCode stays "".
     */
    public DebugConfig(Context context) {
        super(context);
        qwcbEnabled = false;
        usaDebug = false;
        pstDebug = false;
        estDebug = false;
        cstDebug = false;
        mstDebug = false;
        cfgIifb = false;
        demoMode = false;
        applovinFill = true;
        applovinMrecFill = true;
        gamFill = true;
        gamMrecFill = true;
        gamAdaptiveFill = true;
        admobNativeFill = true;
        admobAdaptiveFill = true;
        admobMrecFill = true;
        delayedResponseMode = false;
        applovinDebugKey = "";
        applovinMrecDebugKey = "";
        gamNativeDebugKey = "";
        gamMrecDebugKey = "";
        gamAdaptiveDebugKey = "";
        admobNativeDebugKey = "";
        admobAdaptiveDebugKey = "";
        admobMrecDebugKey = "";
        adSdkDebugLog = "";
        inAppAdSdkDebugLog = "";
        primaryAdProviderType = "";
        secondaryAdProviderType = "";
        totalInterstitialsShown = 0;
        lastCallCommitted = 0L;
        debugHaltStats = false;
        adRequestDelayInMs = 0L;
        statsNotifications = false;
        countryCode = "";
        languageCode = "";
        testCardAds = true;
        debugPreloadAmount = "";
        debugFailThreshold = "";
        debugBackFillDelay = "";
        debugAdMobReloadDelay = "";
        debugIsAdMobReloadEnabledState = "";
        debugInitialBackFillDelay = "";
        debugSelectedAdLoadingType = "";
        debugIsPreloadEnabled = "";
        debugAdaptiveAdHeightPercentage = "";
        inAppAdsDebugModeEnabled = false;
        inAppApplovinNativeFill = true;
        inAppGamNativeFill = true;
        inAppGamAdaptiveFill = true;
        inAppAdmobNativeFill = true;
        inAppAdmobBannerFill = true;
        inAppAdmobAdaptiveFill = true;
        inAppAppOpenFill = true;
        inAppApplovinInterstitialFill = true;
        inAppGamInterstitialFill = true;
        inAppApplovinNativeDebugKey = "";
        inAppGamNativeDebugKey = "";
        inAppGamAdaptiveDebugKey = "";
        inAppAdmobNativeDebugKey = "";
        inAppAdmobBannerDebugKey = "";
        inAppAdmobAdaptiveDebugKey = "";
        inAppAppOpenDebugKey = "";
        inAppApplovinInterstitialDebugKey = "";
        inAppGamInterstitialDebugKey = "";
        inAppDebugPreloadAmount = "";
        inAppDebugFailThreshold = "";
        inAppDebugBackFillDelay = "";
        inAppDebugInitialBackFillDelay = "";
        inAppPrimaryAdProviderType = "";
        inAppSecondaryAdProviderType = "";
        inAppDebugSelectedAdLoadingType = "";
        inAppDebugIsPreloadEnabledState = "";
        inAppInterstitialPreloadEnabledState = "";
        // Mode 0 is Context.MODE_PRIVATE. prefs must be assigned before loadSettings reads from it
        // on the next line.
        prefs = context.getSharedPreferences("cdo_config_debug", 0);
        loadSettings();
    }

    public static void loadQwcbFlag(Context context) {
        context.getSharedPreferences("cdo_prefs_unsec", 0).getBoolean("cfgQWCB", false);
    }

    /**
     * Reads every stored setting into its field. Most keys fall back to the field's current value,
     * but callerIdCreatedTime, activeSubs, ownedItems, skuId and lastCallCommitted use fixed
     * fallbacks. Calling it again therefore resets those five to their fixed values when their
     * keys are absent, even if they were changed in memory.
     */
    void loadSettings() {

        callerIdCreatedTime = prefs.getString("callerIdCreatedTime", "0");
        activeSubs = prefs.getString("activeSubs", "");
        ownedItems = prefs.getString("ownedItems", "");
        // The key is spelled "skuID", and no setter in this class writes it.
        skuId = prefs.getString("skuID", "");
        demoMode = prefs.getBoolean("demoMode", demoMode);
        delayedResponseMode = prefs.getBoolean("delayedResponseMode", delayedResponseMode);
        // The counter keys ("...RequestCounter", "totalInterstitialFailed" and so on) are read
        // here only; this class has no setter that writes them.
        totalInterstitialControllerRequests =
                prefs.getInt("totalInterstitialControllerRequestCounter", totalInterstitialControllerRequests);
        totalInterstitialDfpRequests =
                prefs.getInt("totalInterstitialDFPRequestCounter", totalInterstitialDfpRequests);
        totalInterstitialFailed = prefs.getInt("totalInterstitialFailed", totalInterstitialFailed);
        totalTimeouts = prefs.getInt("totalTimeouts", totalTimeouts);
        totalInterstitialsShown = prefs.getInt("totalInterstitialsShown", totalInterstitialsShown);
        // These five flags come from unsecPrefs. Their setters pass unsecured=true, so writes go
        // back to the same store they are read from.
        qwcbEnabled = unsecPrefs.getBoolean("cfgQWCB", qwcbEnabled);
        usaDebug = unsecPrefs.getBoolean("isUSADebug", usaDebug);
        pstDebug = unsecPrefs.getBoolean("isPSTDebug", pstDebug);
        estDebug = unsecPrefs.getBoolean("isESTDebug", estDebug);
        cstDebug = unsecPrefs.getBoolean("isCSTDebug", cstDebug);
        mstDebug = unsecPrefs.getBoolean("isMSTDebug", mstDebug);
        // Everything from here on is read from prefs, matching the setters, which pass
        // unsecured=false.
        cfgIifb = prefs.getBoolean("cfgIIFB", cfgIifb);
        applovinFill = prefs.getBoolean("shouldApplovinFill", applovinFill);
        applovinMrecFill = prefs.getBoolean("shouldApplovinMrecFill", applovinMrecFill);
        adsDebugModeEnabled = prefs.getBoolean("isAdsDebugModeEnabled", adsDebugModeEnabled);
        gamFill = prefs.getBoolean("shouldGamFill", gamFill);

        debugPreloadAmount = prefs.getString("debugPreloadAmount", debugPreloadAmount);
        debugFailThreshold = prefs.getString("debugFailThreshold", debugFailThreshold);
        debugBackFillDelay = prefs.getString("debugBackFillDelay", debugBackFillDelay);
        debugInitialBackFillDelay = prefs.getString("debugInitialBackFillDelay", debugInitialBackFillDelay);
        debugIsPreloadEnabled = prefs.getString("debugIsPreloadEnabled", debugIsPreloadEnabled);
        debugAdaptiveAdHeightPercentage = prefs.getString("debugAdaptiveAdHeightPercentage", debugAdaptiveAdHeightPercentage);
        debugSelectedAdLoadingType = prefs.getString("debugSelectedAdLoadingType", debugSelectedAdLoadingType);

        gamMrecFill = prefs.getBoolean("shouldGamMrecFill", gamMrecFill);
        gamAdaptiveFill = prefs.getBoolean("shouldGamAdaptiveFill", gamAdaptiveFill);

        admobNativeFill = prefs.getBoolean("shouldAdMobNativeFill", admobNativeFill);
        admobAdaptiveFill = prefs.getBoolean("shouldAdMobAdaptiveFill", admobAdaptiveFill);
        admobMrecFill = prefs.getBoolean("shouldAdMobMrecFill", admobMrecFill);
        applovinDebugKey = prefs.getString("applovinDebugKey", applovinDebugKey);
        applovinMrecDebugKey = prefs.getString("applovinMrecDebugKey", applovinMrecDebugKey);
        gamNativeDebugKey = prefs.getString("gamNativeDebugKey", gamNativeDebugKey);
        gamMrecDebugKey = prefs.getString("gamMrecDebugKey", gamMrecDebugKey);
        gamAdaptiveDebugKey = prefs.getString("gamAdaptiveDebugKey", gamAdaptiveDebugKey);
        admobNativeDebugKey = prefs.getString("adMobNativeDebugKey", admobNativeDebugKey);
        admobAdaptiveDebugKey = prefs.getString("adMobAdaptiveDebugKey", admobAdaptiveDebugKey);
        admobMrecDebugKey = prefs.getString("adMobMrecDebugKey", admobMrecDebugKey);
        adSdkDebugLog = prefs.getString("adSdkDebugLog", adSdkDebugLog).replace('\n', '\0');
        inAppAdSdkDebugLog = prefs.getString("inAppAdSdkDebugLog", inAppAdSdkDebugLog);
        primaryAdProviderType = prefs.getString("primaryAdProviderType", primaryAdProviderType);
        secondaryAdProviderType = prefs.getString("secondaryAdProviderType", secondaryAdProviderType);

        debugAdMobReloadDelay = prefs.getString("debugAdMobReloadDelay", debugAdMobReloadDelay);
        debugIsAdMobReloadEnabledState = prefs.getString("debugIsAdMobReloadEnabledState", debugIsAdMobReloadEnabledState);

        // The key is spelled "lastCallCommited". It must stay identical to the key in
        // setLastCallCommitted, or stored values will not be found.
        lastCallCommitted = prefs.getLong("lastCallCommited", 0L);
        debugHaltStats = prefs.getBoolean("debugHaltStats", debugHaltStats);
        // Stored as a long under a "debug"-prefixed key. This class has no setter for it.
        adRequestDelayInMs = prefs.getLong("debugAdRequestDelayInMs", adRequestDelayInMs);
        statsNotifications = prefs.getBoolean("statsNotifications", statsNotifications);

        countryCode = prefs.getString("countryCode", countryCode);
        languageCode = prefs.getString("languageCode", languageCode);
        // The fallback is true, set in the constructor, so test card ads are on until something
        // stores false.
        testCardAds = prefs.getBoolean("isTestCardAds", testCardAds);

        // The in-app fill flags fall back to true and the in-app keys and strings to "", all taken
        // from the constructor.
        inAppAdsDebugModeEnabled = prefs.getBoolean("isInAppAdsDebugModeEnabled", inAppAdsDebugModeEnabled);
        inAppApplovinNativeFill = prefs.getBoolean("shouldInAppApplovinNativeFill", inAppApplovinNativeFill);
        inAppGamNativeFill = prefs.getBoolean("shouldInAppGamNativeFill", inAppGamNativeFill);
        inAppGamAdaptiveFill = prefs.getBoolean("shouldInAppGamAdaptiveFill", inAppGamAdaptiveFill);
        inAppAdmobNativeFill = prefs.getBoolean("shouldInAppAdMobNativeFill", inAppAdmobNativeFill);
        inAppAdmobBannerFill = prefs.getBoolean("shouldInAppAdMobBannerFill", inAppAdmobBannerFill);
        inAppAdmobAdaptiveFill = prefs.getBoolean("shouldInAppAdMobAdaptiveFill", inAppAdmobAdaptiveFill);
        inAppAppOpenFill = prefs.getBoolean("shouldInAppAppOpenFill", inAppAppOpenFill);
        inAppApplovinInterstitialFill = prefs.getBoolean("shouldInAppApplovinInterstitialFill", inAppApplovinInterstitialFill);
        inAppGamInterstitialFill = prefs.getBoolean("shouldInAppGamInterstitialFill", inAppGamInterstitialFill);

        inAppApplovinNativeDebugKey = prefs.getString("inAppApplovinNativeDebugKey", inAppApplovinNativeDebugKey);
        inAppGamNativeDebugKey = prefs.getString("inAppGamNativeDebugKey", inAppGamNativeDebugKey);
        inAppGamAdaptiveDebugKey = prefs.getString("inAppGamAdaptiveDebugKey", inAppGamAdaptiveDebugKey);
        inAppAdmobNativeDebugKey = prefs.getString("inAppAdMobNativeDebugKey", inAppAdmobNativeDebugKey);
        inAppAdmobBannerDebugKey = prefs.getString("inAppAdMobBannerDebugKey", inAppAdmobBannerDebugKey);
        inAppAdmobAdaptiveDebugKey = prefs.getString("inAppAdMobAdaptiveDebugKey", inAppAdmobAdaptiveDebugKey);
        inAppAppOpenDebugKey = prefs.getString("inAppAppOpenDebugKey", inAppAppOpenDebugKey);
        inAppApplovinInterstitialDebugKey = prefs.getString("inAppApplovinInterstitialDebugKey", inAppApplovinInterstitialDebugKey);
        inAppGamInterstitialDebugKey = prefs.getString("inAppGamInterstitialDebugKey", inAppGamInterstitialDebugKey);

        inAppDebugPreloadAmount = prefs.getString("inAppDebugPreloadAmount", inAppDebugPreloadAmount);
        inAppDebugFailThreshold = prefs.getString("inAppDebugFailThreshold", inAppDebugFailThreshold);
        inAppDebugBackFillDelay = prefs.getString("inAppDebugBackFillDelay", inAppDebugBackFillDelay);
        inAppDebugInitialBackFillDelay = prefs.getString("inAppDebugInitialBackFillDelay", inAppDebugInitialBackFillDelay);

        inAppPrimaryAdProviderType = prefs.getString("inAppPrimaryAdProviderType", inAppPrimaryAdProviderType);
        inAppSecondaryAdProviderType = prefs.getString("inAppSecondaryAdProviderType", inAppSecondaryAdProviderType);
        inAppDebugSelectedAdLoadingType = prefs.getString("inAppDebugSelectedAdLoadingType", inAppDebugSelectedAdLoadingType);
        inAppDebugIsPreloadEnabledState = prefs.getString("inAppDebugIsPreloadEnabledState", inAppDebugIsPreloadEnabledState);
        inAppInterstitialPreloadEnabledState = prefs.getString("inAppInterstitialPreloadEnabledState", inAppInterstitialPreloadEnabledState);
    }

    /**
     * Leaves both stores untouched.
     */
    @Override
    void migrate(SharedPreferences oldPrefs, SharedPreferences newPrefs) {
    }

    /**
     * Sends a write to unsecPrefs when unsecured is true and to prefs otherwise, passing the key,
     * value and apply flag on to the inherited putValue. The chosen store must be the one
     * loadSettings reads that key from, or the value is lost on the next load.
     */
    void persist(String key, Object value, boolean apply, boolean unsecured) {
        putValue(key, value, apply, unsecured ? unsecPrefs : prefs);
    }

    /**
     * Read directly from unsecPrefs on every call, with false as the fallback. No field caches it.
     */
    public boolean isDebugConfig() {
        return unsecPrefs.getBoolean("debugConfig", false);
    }

    /**
     * Whether the SDK's HTTP traffic is written to the network log (debug builds), read like debugConfig.
     */
    public boolean getNetworkLogSetting() {
        return unsecPrefs.getBoolean("networkLogSetting", false);
    }

    public boolean isQwcbEnabled() {
        // Unlike most getters, this reads unsecPrefs again on every call, falling back to the
        // cached field. A value written to "cfgQWCB" by other code is therefore seen at once.
        return unsecPrefs.getBoolean("cfgQWCB", qwcbEnabled);
    }

    public void setQwcbEnabled(Context ctx, boolean value) {
        qwcbEnabled = value;
        // Written to unsecPrefs with apply=false, like the other flags stored in unsecPrefs below.
        // Most other setters pass apply=true.
        persist("cfgQWCB", value, false, true);
    }

    public boolean isUsaDebug() {
        return usaDebug;
    }

    /**
     * The flags from here to setMstDebug follow one pattern: update the field, then persist to
     * unsecPrefs under "is…Debug" keys that match loadSettings.
     */
    public void setUsaDebug(boolean shouldUse) {
        usaDebug = shouldUse;
        persist("isUSADebug", shouldUse, false, true);
    }

    public boolean isPstDebug() {
        return pstDebug;
    }

    public void setPstDebug(boolean shouldUse) {
        pstDebug = shouldUse;
        persist("isPSTDebug", shouldUse, false, true);
    }

    public boolean isEstDebug() {
        return estDebug;
    }

    public void setEstDebug(boolean shouldUse) {
        estDebug = shouldUse;
        persist("isESTDebug", shouldUse, false, true);
    }

    public boolean isCstDebug() {
        return cstDebug;
    }

    public void setCstDebug(boolean shouldUse) {
        cstDebug = shouldUse;
        persist("isCSTDebug", shouldUse, false, true);
    }

    public boolean isMstDebug() {
        return mstDebug;
    }

    public void setMstDebug(boolean shouldUse) {
        mstDebug = shouldUse;
        persist("isMSTDebug", shouldUse, false, true);
    }

    /**
     * Returns "0" when nothing was ever stored.
     */
    public String getCallerIdCreatedTime() {
        return callerIdCreatedTime;
    }

    /**
     * Stored in prefs with apply=true, under the same key loadSettings reads.
     */
    public void setCallerIdCreatedTime(String createdTime) {
        callerIdCreatedTime = createdTime;
        persist("callerIdCreatedTime", callerIdCreatedTime, true, false);
    }

    public String getActiveSubs() {
        return activeSubs;
    }

    /**
     * Stored as one string. This class neither splits nor checks it.
     */
    public void setActiveSubs(String subs) {
        activeSubs = subs;
        persist("activeSubs", activeSubs, true, false);
    }

    public String getOwnedItems() {
        return ownedItems;
    }

    public void setOwnedItems(String skus) {
        ownedItems = skus;
        persist("ownedItems", ownedItems, true, false);
    }

    /**
     * Only loaded from "skuID"; it changes only through the store.
     */
    public String getSkuId() {
        return skuId;
    }

    public boolean isApplovinFill() {
        return applovinFill;
    }

    /**
     * Each fill flag defaults to true and is persisted to prefs under a "should…Fill" key that
     * matches loadSettings.
     */
    public void setApplovinFill(boolean applovinFill) {
        this.applovinFill = applovinFill;
        persist("shouldApplovinFill", applovinFill, true, false);
    }

    public boolean isGamFill() {
        return gamFill;
    }

    public void setGamFill(boolean gamFill) {
        this.gamFill = gamFill;
        persist("shouldGamFill", gamFill, true, false);
    }


    public String getDebugPreloadAmount() {
        return debugPreloadAmount;
    }

    /**
     * Stored as given, with no number check, so "" or any text is accepted and saved.
     */
    public void setDebugPreloadAmount(String debugPreloadAmount) {
        this.debugPreloadAmount = debugPreloadAmount;
        persist("debugPreloadAmount", debugPreloadAmount, true, false);
    }

    public String getDebugFailThreshold() {
        return debugFailThreshold;
    }

    public void setDebugFailThreshold(String debugFailThreshold) {
        this.debugFailThreshold = debugFailThreshold;
        persist("debugFailThreshold", debugFailThreshold, true, false);
    }

    public String getDebugBackFillDelay() {
        return debugBackFillDelay;
    }

    public void setDebugBackFillDelay(String debugBackFillDelay) {
        this.debugBackFillDelay = debugBackFillDelay;
        persist("debugBackFillDelay", debugBackFillDelay, true, false);
    }

    public String getDebugInitialBackFillDelay() {
        return this.debugInitialBackFillDelay;
    }

    public void setDebugInitialBackFillDelay(String debugInitialBackFillDelay) {
        this.debugInitialBackFillDelay = debugInitialBackFillDelay;
        persist("debugInitialBackFillDelay", debugInitialBackFillDelay, true, false);
    }

    /**
     * Stored as given, with no check that the text is a number or a valid percentage.
     */
    public String getDebugAdaptiveAdHeightPercentage() {
        return this.debugAdaptiveAdHeightPercentage;
    }

    public void setDebugAdaptiveAdHeightPercentage(String debugAdaptiveAdHeightPercentage) {
        this.debugAdaptiveAdHeightPercentage = debugAdaptiveAdHeightPercentage;
        persist("debugAdaptiveAdHeightPercentage", debugAdaptiveAdHeightPercentage, true, false);
    }

    public boolean isAdsDebugModeEnabled() {
        return adsDebugModeEnabled;
    }

    /**
     * With no constructor default, this flag is false until stored.
     */
    public void setAdsDebugModeEnabled(boolean adsDebugModeEnabled) {
        this.adsDebugModeEnabled = adsDebugModeEnabled;
        persist("isAdsDebugModeEnabled", adsDebugModeEnabled, true, false);
    }

    public boolean isGamMrecFill() {
        return gamMrecFill;
    }

    public void setGamMrecFill(boolean gamMrecFill) {
        this.gamMrecFill = gamMrecFill;
        persist("shouldGamMrecFill", gamMrecFill, true, false);
    }

    public boolean isGamAdaptiveFill() {
        return gamAdaptiveFill;
    }

    public void setGamAdaptiveFill(boolean gamAdaptiveFill) {
        this.gamAdaptiveFill = gamAdaptiveFill;
        persist("shouldGamAdaptiveFill", gamAdaptiveFill, true, false);
    }

    public boolean isAdmobNativeFill() {
        return admobNativeFill;
    }

    public void setAdmobNativeFill(boolean admobNativeFill) {
        this.admobNativeFill = admobNativeFill;
        persist("shouldAdMobNativeFill", admobNativeFill, true, false);
    }

    public boolean isAdmobAdaptiveFill() {
        return admobAdaptiveFill;
    }

    public void setAdmobAdaptiveFill(boolean admobAdaptiveFill) {
        this.admobAdaptiveFill = admobAdaptiveFill;
        persist("shouldAdMobAdaptiveFill", admobAdaptiveFill, true, false);
    }

    public boolean isAdmobMrecFill() {
        return admobMrecFill;
    }

    public void setAdmobMrecFill(boolean admobMrecFill) {
        this.admobMrecFill = admobMrecFill;
        persist("shouldAdMobMrecFill", admobMrecFill, true, false);
    }

    public boolean isApplovinMrecFill() {
        return applovinMrecFill;
    }

    public void setApplovinMrecFill(boolean applovinMrecFill) {
        this.applovinMrecFill = applovinMrecFill;
        persist("shouldApplovinMrecFill", applovinMrecFill, true, false);
    }

    /**
     * The debug-key fields default to "" and are stored under keys matching loadSettings. The
     * AdMob keys use the "adMob…" spelling.
     */
    public String getApplovinDebugKey() {
        return applovinDebugKey;
    }

    public void setApplovinDebugKey(String applovinDebugKey) {
        this.applovinDebugKey = applovinDebugKey;
        persist("applovinDebugKey", applovinDebugKey, true, false);
    }

    public String getApplovinMrecDebugKey() {
        return applovinMrecDebugKey;
    }

    public void setApplovinMrecDebugKey(String applovinMrecDebugKey) {
        this.applovinMrecDebugKey = applovinMrecDebugKey;
        persist("applovinMrecDebugKey", applovinMrecDebugKey, true, false);
    }

    public String getGamNativeDebugKey() {
        return gamNativeDebugKey;
    }

    public void setGamNativeDebugKey(String gamNativeDebugKey) {
        this.gamNativeDebugKey = gamNativeDebugKey;
        persist("gamNativeDebugKey", gamNativeDebugKey, true, false);
    }

    public String getGamMrecDebugKey() {
        return gamMrecDebugKey;
    }

    public void setGamMrecDebugKey(String gamMrecDebugKey) {
        this.gamMrecDebugKey = gamMrecDebugKey;
        persist("gamMrecDebugKey", gamMrecDebugKey, true, false);
    }

    public String getGamAdaptiveDebugKey() {
        return gamAdaptiveDebugKey;
    }

    public void setGamAdaptiveDebugKey(String gamAdaptiveDebugKey) {
        this.gamAdaptiveDebugKey = gamAdaptiveDebugKey;
        persist("gamAdaptiveDebugKey", gamAdaptiveDebugKey, true, false);
    }

    public String getAdmobNativeDebugKey() {
        return admobNativeDebugKey;
    }

    public void setAdmobNativeDebugKey(String admobNativeDebugKey) {
        this.admobNativeDebugKey = admobNativeDebugKey;
        persist("adMobNativeDebugKey", admobNativeDebugKey, true, false);
    }

    public String getAdmobAdaptiveDebugKey() {
        return admobAdaptiveDebugKey;
    }

    public void setAdmobAdaptiveDebugKey(String admobAdaptiveDebugKey) {
        this.admobAdaptiveDebugKey = admobAdaptiveDebugKey;
        persist("adMobAdaptiveDebugKey", admobAdaptiveDebugKey, true, false);
    }

    public String getAdMobMrecDebugKey() {
        return admobMrecDebugKey;
    }

    public void setAdmobMrecDebugKey(String admobMrecDebugKey) {
        this.admobMrecDebugKey = admobMrecDebugKey;
        // The key "adMobMrecDebugKey" must match the one read in loadSettings.
        persist("adMobMrecDebugKey", admobMrecDebugKey, true, false);
    }

    /**
     * The CDO ads SDK debug log, newest line first, one line each.
     */
    public String getAdSdkDebugLog() {
        return adSdkDebugLog.replace('\0', '\n');
    }

    /**
     * The in-app ads SDK debug log, newest line first, one line each.
     */
    public String getInAppAdSdkDebugLog() {
        return inAppAdSdkDebugLog.replace('\0', '\n');
    }

    // Prepends the line to the '\0'-separated log and persists at most the 25 newest lines.
    public void addAdSdkDebugLogLine(String line) {
        // The new line goes first, joined by '\0'. For example, log "b\0a" plus "c" becomes
        // "c\0b\0a".
        adSdkDebugLog = line + '\0' + adSdkDebugLog;

        // Copies up to 25 '\0'-separated segments into out, each followed by '\n'. A segment with
        // no separator after it ends at the end of the string.
        StringBuilder out = new StringBuilder();
        int p = 0;
        int count = 0;
        while (p < adSdkDebugLog.length() && count < 25) {
            int q = adSdkDebugLog.indexOf('\0', p);
            // The last segment has no separator after it, so it runs to the end of the string.
            if (q == -1) {
                q = adSdkDebugLog.length();
            }
            out.append(adSdkDebugLog, p, q);
            out.append('\n');
            // p skips past the separator. For the first call on an empty log, "x\0" gives q=1 and
            // p=2, which equals the length, so the loop stops after one segment.
            p = q + 1;
            count += 1;
        }
        // When there are more than 25 segments, p stops just after the 25th separator. The
        // in-memory log then keeps exactly 25 lines, each still ending in '\0', and drops the
        // older ones.
        if (p < adSdkDebugLog.length()) {
            adSdkDebugLog = adSdkDebugLog.substring(0, p);
        }

        // The stored copy joins lines with '\n' and ends with a trailing '\n'. For example,
        // "c\0b\0a" is stored as "c\nb\na\n".
        persist("adSdkDebugLog", out.toString(), true, false);
    }

    // Prepends the line to the '\0'-separated log and persists at most the 25 newest lines.
    public void addInAppAdSdkDebugLogLine(String line) {
        // The new line is added first with the same '\0' join as in addAdSdkDebugLogLine.
        inAppAdSdkDebugLog = line + '\0' + inAppAdSdkDebugLog;
        // split drops trailing empty strings, so the empty piece after the first line's '\0' is
        // not counted. For example, the first call on "" gives "x\0" and lines is ["x"].
        String[] lines = inAppAdSdkDebugLog.split("\0");

        StringBuilder out = new StringBuilder();
        // Only the stored copy is capped at 25 lines; the in-memory string is not shortened here.
        int count = Math.min(lines.length, 25);
        for (int i = 0; i < count; i++) {
            out.append(lines[i]);
            out.append("\n");
        }

        persist("inAppAdSdkDebugLog", out.toString(), true, false);
    }

    /**
     * Converts the stored display name through AdFormat.fromDisplayName. What "" maps to depends
     * on that method.
     */
    public AdFormat getPrimaryAdProviderType() {
        return AdFormat.fromDisplayName(primaryAdProviderType);
    }

    /**
     * null is stored as "" and any other value as its display name. Renaming a display name would
     * stop it matching values already saved.
     */
    public void setPrimaryAdProviderType(AdFormat primaryAdProviderType) {
        if (primaryAdProviderType == null) {
            this.primaryAdProviderType = "";
        } else {
            this.primaryAdProviderType = primaryAdProviderType.getDisplayName();
        }
        persist("primaryAdProviderType", this.primaryAdProviderType, true, false);
    }

    /**
     * Reads back the display name stored by setSecondaryAdProviderType.
     */
    public AdFormat getSecondaryAdProviderType() {
        return AdFormat.fromDisplayName(secondaryAdProviderType);
    }

    public void setSecondaryAdProviderType(AdFormat secondaryAdProviderType) {
        if (secondaryAdProviderType == null) {
            this.secondaryAdProviderType = "";
        } else {
            this.secondaryAdProviderType = secondaryAdProviderType.getDisplayName();
        }
        persist("secondaryAdProviderType", this.secondaryAdProviderType, true, false);
    }

    public String getDebugAdMobReloadDelay() {
        return debugAdMobReloadDelay;
    }

    /**
     * Stored as given, with no number check.
     */
    public void setDebugAdMobReloadDelay(String val) {
        this.debugAdMobReloadDelay = val;
        persist("debugAdMobReloadDelay", val, true, false);
    }

    /**
     * Converts through ToggleState.fromDisplayName, using the key
     * "debugIsAdMobReloadEnabledState".
     */
    public ToggleState getDebugAdMobReloadState() {
        return ToggleState.fromDisplayName(debugIsAdMobReloadEnabledState);
    }

    /**
     * null is stored as "", and otherwise the ToggleState display name is stored.
     */
    public void setDebugAdMobReloadState(ToggleState val) {
        if (val == null) {
            this.debugIsAdMobReloadEnabledState = "";
        } else {
            this.debugIsAdMobReloadEnabledState = val.getDisplayName();
        }
        persist("debugIsAdMobReloadEnabledState", this.debugIsAdMobReloadEnabledState, true, false);
    }

    public long getLastCallCommitted() {
        return lastCallCommitted;
    }

    /**
     * Written to prefs under the same "lastCallCommited" spelling that loadSettings reads.
     */
    public void setLastCallCommitted(long time) {
        lastCallCommitted = time;
        persist("lastCallCommited", lastCallCommitted, true, false);
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Stored as given in prefs, with no check on the code's format.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        persist("countryCode", countryCode, true, false);
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
        persist("languageCode", languageCode, true, false);
    }

    /**
     * Persisted to prefs under "isInAppAdsDebugModeEnabled", the key loadSettings reads.
     */
    public void setInAppAdsDebugModeEnabled(boolean inAppAdsDebugModeEnabled) {
        this.inAppAdsDebugModeEnabled = inAppAdsDebugModeEnabled;
        persist("isInAppAdsDebugModeEnabled", inAppAdsDebugModeEnabled, true, false);
    }

    public boolean isInAppApplovinNativeFill() {
        return inAppApplovinNativeFill;
    }

    /**
     * The in-app fill flags default to true in the constructor, so each stays true until set to
     * false here.
     */
    public void setInAppApplovinNativeFill(boolean fillval) {
        this.inAppApplovinNativeFill = fillval;
        persist("shouldInAppApplovinNativeFill", fillval, true, false);
    }

    public boolean isInAppGamNativeFill() {
        return inAppGamNativeFill;
    }

    public void setInAppGamNativeFill(boolean fillval) {
        this.inAppGamNativeFill = fillval;
        persist("shouldInAppGamNativeFill", fillval, true, false);
    }

    public boolean isInAppGamAdaptiveFill() {
        return inAppGamAdaptiveFill;
    }

    public void setInAppGamAdaptiveFill(boolean fillval) {
        this.inAppGamAdaptiveFill = fillval;
        persist("shouldInAppGamAdaptiveFill", fillval, true, false);
    }

    public boolean isInAppAdmobNativeFill() {
        return inAppAdmobNativeFill;
    }

    public void setInAppAdmobNativeFill(boolean fillval) {
        this.inAppAdmobNativeFill = fillval;
        persist("shouldInAppAdMobNativeFill", fillval, true, false);
    }

    public boolean isInAppAdmobBannerFill() {
        return inAppAdmobBannerFill;
    }

    public void setInAppAdmobBannerFill(boolean fillval) {
        this.inAppAdmobBannerFill = fillval;
        persist("shouldInAppAdMobBannerFill", fillval, true, false);
    }

    public boolean isInAppAdmobAdaptiveFill() {
        return inAppAdmobAdaptiveFill;
    }

    public void setInAppAdmobAdaptiveFill(boolean fillval) {
        this.inAppAdmobAdaptiveFill = fillval;
        persist("shouldInAppAdMobAdaptiveFill", fillval, true, false);
    }

    public boolean isInAppAppOpenFill() {
        return inAppAppOpenFill;
    }

    /**
     * Stored under "shouldInAppAppOpenFill", matching loadSettings.
     */
    public void setInAppAppOpenFill(boolean fillval) {
        this.inAppAppOpenFill = fillval;
        persist("shouldInAppAppOpenFill", fillval, true, false);
    }

    public boolean isInAppApplovinInterstitialFill() {
        return inAppApplovinInterstitialFill;
    }

    public void setInAppApplovinInterstitialFill(boolean fillval) {
        this.inAppApplovinInterstitialFill = fillval;
        persist("shouldInAppApplovinInterstitialFill", fillval, true, false);
    }

    public boolean isInAppGamInterstitialFill() {
        return inAppGamInterstitialFill;
    }

    public void setInAppGamInterstitialFill(boolean fillval) {
        this.inAppGamInterstitialFill = fillval;
        persist("shouldInAppGamInterstitialFill", fillval, true, false);
    }

    public String getInAppApplovinNativeDebugKey() {
        return inAppApplovinNativeDebugKey;
    }

    /**
     * The in-app debug keys default to "" and are persisted as given under matching
     * "inApp…DebugKey" keys.
     */
    public void setInAppApplovinNativeDebugKey(String key) {
        this.inAppApplovinNativeDebugKey = key;
        persist("inAppApplovinNativeDebugKey", key, true, false);
    }

    public String getInAppGamNativeDebugKey() {
        return inAppGamNativeDebugKey;
    }

    public void setInAppGamNativeDebugKey(String key) {
        this.inAppGamNativeDebugKey = key;
        persist("inAppGamNativeDebugKey", key, true, false);
    }

    public String getInAppGamAdaptiveDebugKey() {
        return inAppGamAdaptiveDebugKey;
    }

    public void setInAppGamAdaptiveDebugKey(String key) {
        this.inAppGamAdaptiveDebugKey = key;
        persist("inAppGamAdaptiveDebugKey", key, true, false);
    }

    public String getInAppAdmobNativeDebugKey() {
        return inAppAdmobNativeDebugKey;
    }

    public void setInAppAdmobNativeDebugKey(String key) {
        this.inAppAdmobNativeDebugKey = key;
        persist("inAppAdMobNativeDebugKey", key, true, false);
    }

    public String getInAppAdmobBannerDebugKey() {
        return inAppAdmobBannerDebugKey;
    }

    public void setInAppAdmobBannerDebugKey(String key) {
        this.inAppAdmobBannerDebugKey = key;
        persist("inAppAdMobBannerDebugKey", key, true, false);
    }

    public String getInAppAdmobAdaptiveDebugKey() {
        return inAppAdmobAdaptiveDebugKey;
    }

    public void setInAppAdmobAdaptiveDebugKey(String key) {
        this.inAppAdmobAdaptiveDebugKey = key;
        persist("inAppAdMobAdaptiveDebugKey", key, true, false);
    }

    public String getInAppAppOpenDebugKey() {
        return inAppAppOpenDebugKey;
    }

    /**
     * Stored under "inAppAppOpenDebugKey", matching loadSettings.
     */
    public void setInAppAppOpenDebugKey(String key) {
        this.inAppAppOpenDebugKey = key;
        persist("inAppAppOpenDebugKey", key, true, false);
    }

    public String getInAppApplovinInterstitialDebugKey() {
        return inAppApplovinInterstitialDebugKey;
    }

    public void setInAppApplovinInterstitialDebugKey(String key) {
        this.inAppApplovinInterstitialDebugKey = key;
        persist("inAppApplovinInterstitialDebugKey", key, true, false);
    }

    public String getInAppGamInterstitialDebugKey() {
        return inAppGamInterstitialDebugKey;
    }

    public void setInAppGamInterstitialDebugKey(String key) {
        this.inAppGamInterstitialDebugKey = key;
        persist("inAppGamInterstitialDebugKey", key, true, false);
    }

    public String getInAppDebugPreloadAmount() {
        return inAppDebugPreloadAmount;
    }

    /**
     * The in-app amount, threshold and delay values are stored as given, with no number check,
     * just like the non-in-app ones.
     */
    public void setInAppDebugPreloadAmount(String value) {
        this.inAppDebugPreloadAmount = value;
        persist("inAppDebugPreloadAmount", value, true, false);
    }

    public String getInAppDebugFailThreshold() {
        return inAppDebugFailThreshold;
    }

    public void setInAppDebugFailThreshold(String value) {
        this.inAppDebugFailThreshold = value;
        persist("inAppDebugFailThreshold", value, true, false);
    }

    public String getInAppDebugBackFillDelay() {
        return inAppDebugBackFillDelay;
    }

    public void setInAppDebugBackFillDelay(String value) {
        this.inAppDebugBackFillDelay = value;
        persist("inAppDebugBackFillDelay", value, true, false);
    }

    public String getInAppDebugInitialBackFillDelay() {
        return inAppDebugInitialBackFillDelay;
    }

    public void setInAppDebugInitialBackFillDelay(String value) {
        this.inAppDebugInitialBackFillDelay = value;
        persist("inAppDebugInitialBackFillDelay", value, true, false);
    }

    /**
     * Converts through NativeAdType.fromDisplayName. What "" maps to depends on that method.
     */
    public unnamed.NativeAdType getInAppPrimaryAdProvider() {
        return unnamed.NativeAdType.fromDisplayName(inAppPrimaryAdProviderType);
    }

    /**
     * null is stored as "", and otherwise the NativeAdType display name is stored. The same rule applies
     * to the secondary provider below.
     */
    public void setInAppPrimaryAdProviderType(unnamed.NativeAdType value) {
        if (value == null) {
            inAppPrimaryAdProviderType = "";
        } else {
            inAppPrimaryAdProviderType = value.getDisplayedName();
        }
        persist("inAppPrimaryAdProviderType", inAppPrimaryAdProviderType, true, false);
    }

    public unnamed.NativeAdType getInAppSecondaryAdProvider() {
        return unnamed.NativeAdType.fromDisplayName(inAppSecondaryAdProviderType);
    }

    public void setInAppSecondaryAdProviderType(unnamed.NativeAdType value) {
        if (value == null) {
            inAppSecondaryAdProviderType = "";
        } else {
            inAppSecondaryAdProviderType = value.getDisplayedName();
        }
        persist("inAppSecondaryAdProviderType", inAppSecondaryAdProviderType, true, false);
    }

    /**
     * The debug and in-app loading types both round-trip through LoadingMode display names.
     */
    public unnamed.LoadingMode getDebugSelectedAdLoadingType() {
        return unnamed.LoadingMode.fromDisplayName(debugSelectedAdLoadingType);
    }

    /**
     * null is stored as "", and otherwise the LoadingMode display name is stored under
     * "debugSelectedAdLoadingType".
     */
    public void setDebugSelectedAdLoadingType(unnamed.LoadingMode val) {
        if (val == null) {
            this.debugSelectedAdLoadingType = "";
        } else {
            this.debugSelectedAdLoadingType = val.getDisplayName();
        }
        persist("debugSelectedAdLoadingType", this.debugSelectedAdLoadingType, true, false);
    }

    public unnamed.LoadingMode getInAppDebugSelectedAdLoadingType() {
        return unnamed.LoadingMode.fromDisplayName(inAppDebugSelectedAdLoadingType);
    }

    /**
     * Uses a separate key, so the in-app loading type is independent of the debug one.
     */
    public void setInAppDebugSelectedAdLoadingType(unnamed.LoadingMode val) {
        if (val == null) {
            this.inAppDebugSelectedAdLoadingType = "";
        } else {
            this.inAppDebugSelectedAdLoadingType = val.getDisplayName();
        }
        persist("inAppDebugSelectedAdLoadingType", this.inAppDebugSelectedAdLoadingType, true, false);
    }

    /**
     * The getter and setter names differ, but both use the field and key "debugIsPreloadEnabled".
     */
    public ToggleState getDebugIsPreloadEnabledState() {
        return ToggleState.fromDisplayName(debugIsPreloadEnabled);
    }

    public void setDebugIsPreloadEnabled(ToggleState val) {
        if (val == null) {
            this.debugIsPreloadEnabled = "";
        } else {
            this.debugIsPreloadEnabled = val.getDisplayName();
        }
        persist("debugIsPreloadEnabled", this.debugIsPreloadEnabled, true, false);
    }

    /**
     * Reads the in-app preload state, which is kept separate from the debug preload state above.
     */
    public ToggleState getInAppDebugIsPreloadEnabledState() {
        return ToggleState.fromDisplayName(inAppDebugIsPreloadEnabledState);
    }

    public void setInAppDebugIsPreloadEnabledState(ToggleState val) {
        if (val == null) {
            this.inAppDebugIsPreloadEnabledState = "";
        } else {
            this.inAppDebugIsPreloadEnabledState = val.getDisplayName();
        }
        persist("inAppDebugIsPreloadEnabledState", this.inAppDebugIsPreloadEnabledState, true, false);
    }

    /**
     * Reads the field stored under "inAppInterstitialPreloadEnabledState" through
     * ToggleState.fromDisplayName.
     */
    public ToggleState getInAppInterstitialPreloadState() {
        return ToggleState.fromDisplayName(inAppInterstitialPreloadEnabledState);
    }

    /**
     * null is stored as "", and otherwise the ToggleState display name is stored under the key
     * that loadSettings reads.
     */
    public void setInAppInterstitialPreloadEnabledState(ToggleState val) {
        if (val == null) {
            this.inAppInterstitialPreloadEnabledState = "";
        } else {
            this.inAppInterstitialPreloadEnabledState = val.getDisplayName();
        }
        persist("inAppInterstitialPreloadEnabledState", this.inAppInterstitialPreloadEnabledState, true, false);
    }


}
