/*
 * The config section of a server reply. The parser reads each field from its key in the reply's "config" object;
 * a missing key keeps the field's default (false, 0, the SDK defaults for the ads tuning, or "" for text; apid and
 * clid stay null).
 */
package com.calldorado.configs;

import org.json.JSONObject;

/**
 * A plain holder with public, mutable fields. Instances come from Parser.parse, which fills every
 * field and never checks ranges.
 */
public class ServerConfig {

	public int retryCount;
	public String errorString;
	/**
	 * Read from the "clid" key. It is null, not "", when that key is absent.
	 */
	public String clientId;
	/**
	 * Stays null when the reply has no "apid" key, unlike the other text fields, which fall back
	 * to "".
	 */
	public String apid;
	public int cstId;
	/**
	 * Read from the "cfg-ctx" key.
	 */
	public int contextId;
	public int callTime;
	public int searchThrottle;
	public boolean forceDefaultUi;
	public boolean umlautEnabled;
	/**
	 * This field and the seven booleans after it read the "umlaut-" keys and default to false.
	 */
	public boolean connectivityTest;
	public boolean coverageMapper;
	public boolean voice;
	public boolean appUsage;
	public boolean trafficAnalyzer;
	public boolean wifiScan;
	public boolean traceroute;
	public boolean backgroundTest;
	public int newsFetchInterval;
	public String quotes;
	public String wicPagerItems;
	public String aftercallPagerItems;
	public int startAnimationCounter;
	public String wicType;
	public String nativeAction;
	public String carouselItems;
	public String featureCardviewTimes;
	public String gamezopCardUrl;
	public boolean systemKeysEnabled;
	public boolean swipingEnabled;
	public String weatherApiKey;
	public int weatherFetchInterval;
	public boolean showFullArticle;
	/**
	 * Read from "ads-sdk-load-sequential" like the other ads-sdk fields, although its name starts
	 * with admobs.
	 */
	public boolean admobsLoadSequential;
	public boolean adsSdkReload;
	/**
	 * When absent, these fields default to preload 1, backfill delay 1000 and initial backfill
	 * delay 3000.
	 */
	public int adsSdkPreloadAmount;
	public int adsSdkBackFillDelay;
	public int adsSdkInitialBackFillDelay;
	public int adsSdkAdaptiveHeightPercent;
	public boolean inListAds;
	public int amountOfArticles;
	public boolean brandingEnabled;
	public String aftercallNotificationsSetup;
	public int adsSdkFailThreshold;
	public int blockTime;
	/**
	 * This field and the next two are longs, defaulting to 1000, 1000 and 2000 when their keys are
	 * missing.
	 */
	public long accidentalAdClickTime;
	public long accidentalAdClickTimeOne;
	public long accidentalAdClickTimeTwo;
	public String loadType;
	public boolean admobReloadEnabled;
	/**
	 * Defaults to 60000 when "admob-reload-delay" is missing.
	 */
	public int admobReloadDelay;
	public boolean reoptinEnabled;
	public String reoptinNotificationConditions;
	public String reactivateNotificationConditions;
	public boolean badgeEnabled;
	public String supportEmailAddress;
	/**
	 * The in-app ads fields use the same defaults as their ads-sdk counterparts but read separate
	 * "inapp-" keys, so the server can set each group on its own.
	 */
	public int inAppAdsSdkPreloadAmount;
	public int inAppAdsSdkBackFillDelay;
	public int inAppAdsSdkInitialBackFillDelay;
	public int inAppAdsSdkFailThreshold;
	public boolean inAppAdsSdkLoadSequential;
	public boolean inAppAdsSdkReload;
	public boolean inAppAdsSdkStartMuted;
	public boolean inAppInterstitialReload;
	public boolean inAppAdsInitialized;
	public boolean eulaAccepted;
	public boolean useTestAd;

	/**
	 * Parser has no fields, so this one instance can serve every parse call.
	 */
	public static final Parser parser = new Parser();

	public static class Parser {
		/**
		 * Every field is read with an opt call and a fallback, so a missing key never throws.
		 * optInt also accepts numeric strings: "5" gives 5, while a non-numeric value gives the
		 * fallback.
		 */
		public ServerConfig parse(JSONObject json) {
			ServerConfig c = new ServerConfig();
			c.retryCount = json.optInt("retry-count", 0);
			c.errorString = json.optString("error-string", "");
			// has() tells an absent key from a present one. {"clid": 123} gives "123", and a reply
			// without "clid" gives null.
			c.clientId = json.has("clid") ? json.optString("clid") : null;
			c.apid = json.has("apid") ? json.optString("apid") : null;
			c.cstId = json.optInt("cst-id", 0);
			c.contextId = json.optInt("cfg-ctx", 0);
			c.callTime = json.optInt("call-time", 0);
			c.searchThrottle = json.optInt("search-throttle", 0);
			c.forceDefaultUi = json.optBoolean("force-default-ui", false);
			c.umlautEnabled = json.optBoolean("umlaut-enabled", false);
			c.connectivityTest = json.optBoolean("umlaut-connectivity-test", false);
			c.coverageMapper = json.optBoolean("umlaut-coverage-mapper", false);
			c.voice = json.optBoolean("umlaut-voice", false);
			c.appUsage = json.optBoolean("umlaut-app-usage", false);
			c.trafficAnalyzer = json.optBoolean("umlaut-traffic-analyzer", false);
			c.wifiScan = json.optBoolean("umlaut-wifi-scan", false);
			c.traceroute = json.optBoolean("umlaut-traceroute", false);
			c.backgroundTest = json.optBoolean("umlaut-background-test", false);
			c.newsFetchInterval = json.optInt("news-fetch-interval", 0);
			c.quotes = json.optString("quotes", "");
			c.wicPagerItems = json.optString("wic-pager-items", "");
			c.aftercallPagerItems = json.optString("aftercall-pager-items", "");
			c.startAnimationCounter = json.optInt("start-animation-counter", 0);
			c.wicType = json.optString("wic-type", "");
			c.nativeAction = json.optString("native-action", "");
			c.carouselItems = json.optString("carousel-items", "");
			c.featureCardviewTimes = json.optString("feature-cardview-times", "");
			c.gamezopCardUrl = json.optString("gamezop-card-url", "");
			c.systemKeysEnabled = json.optBoolean("system-keys-enabled", false);
			c.swipingEnabled = json.optBoolean("swiping-enabled", false);
			c.weatherApiKey = json.optString("weather-api-key", "");
			c.weatherFetchInterval = json.optInt("weather-fetch-interval", 0);
			c.showFullArticle = json.optBoolean("show-full-article", false);
			c.admobsLoadSequential = json.optBoolean("ads-sdk-load-sequential", false);
			c.adsSdkReload = json.optBoolean("ads-sdk-reload", false);
			c.adsSdkPreloadAmount = json.optInt("ads-sdk-preload-amount", 1);
			c.adsSdkBackFillDelay = json.optInt("ads-sdk-backfill-delay", 1000);
			c.adsSdkInitialBackFillDelay = json.optInt("ads-sdk-initial-backfill-delay", 3000);
			c.adsSdkAdaptiveHeightPercent = json.optInt("ads-sdk-adaptive-height-percent", 0);
			c.inListAds = json.optBoolean("in-list-ads", false);
			c.amountOfArticles = json.optInt("amount-of-articles", 0);
			c.brandingEnabled = json.optBoolean("branding-enabled", false);
			c.aftercallNotificationsSetup = json.optString("aftercall-notifications-setup", "");
			// The fail threshold defaults to 3 when the key is missing.
			c.adsSdkFailThreshold = json.optInt("ads-sdk-fail-threshold", 3);
			c.blockTime = json.optInt("block-time", 0);
			c.accidentalAdClickTime = json.optLong("accidental-ad-click-time", 1000L);
			c.accidentalAdClickTimeOne = json.optLong("accidental-ad-click-time-one", 1000L);
			c.accidentalAdClickTimeTwo = json.optLong("accidental-ad-click-time-two", 2000L);
			c.loadType = json.optString("load-type", "");
			c.admobReloadEnabled = json.optBoolean("admob-reload-enabled", false);
			c.admobReloadDelay = json.optInt("admob-reload-delay", 60000);
			c.reoptinEnabled = json.optBoolean("reoptin-enabled", false);
			c.reoptinNotificationConditions = json.optString("reoptin-notification-conditions", "");
			c.reactivateNotificationConditions = json.optString("reactivate-notification-conditions", "");
			c.badgeEnabled = json.optBoolean("badge-enabled", false);
			c.supportEmailAddress = json.optString("support-email-address", "");
			// Same fallbacks as adsSdkPreloadAmount and the fields after it (1, 1000, 3000, 3),
			// read from the in-app keys.
			c.inAppAdsSdkPreloadAmount = json.optInt("inapp-ads-sdk-preload-amount", 1);
			c.inAppAdsSdkBackFillDelay = json.optInt("inapp-ads-sdk-backfill-delay", 1000);
			c.inAppAdsSdkInitialBackFillDelay = json.optInt("inapp-ads-sdk-initial-backfill-delay", 3000);
			c.inAppAdsSdkFailThreshold = json.optInt("inapp-ads-sdk-fail-threshold", 3);
			c.inAppAdsSdkLoadSequential = json.optBoolean("inapp-ads-sdk-load-sequential", false);
			c.inAppAdsSdkReload = json.optBoolean("inapp-ads-sdk-reload", false);
			c.inAppAdsSdkStartMuted = json.optBoolean("inapp-ads-sdk-start-muted", false);
			c.inAppInterstitialReload = json.optBoolean("inapp-interstitial-reload", false);
			c.inAppAdsInitialized = json.optBoolean("inapp-ads-initialized", false);
			c.eulaAccepted = json.optBoolean("eula-accepted", false);
			c.useTestAd = json.optBoolean("use-test-ad", false);
			// A new ServerConfig is built on each call; nothing is cached or shared between calls.
			return c;
		}
	}
}
