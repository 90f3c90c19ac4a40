/*
 * Keeps communication-related settings in memory and mirrors each change to one of two
 * SharedPreferences stores: prefs, opened on the cdo_config_stats file, and unsecPrefs, inherited
 * from BaseConfig. The constructor assigns defaults, then loadPreferences overwrites them from
 * storage, so each default is also the fallback when a key is absent. Setters update their field
 * and call saveValue, whose unencrypted flag picks the store. The search, server address and
 * billing objects are stored as JSON strings and parsed lazily on first get, each under its own
 * lock. canPerformSearch limits searches per minute, and incrementPendingCommFailed falls back to
 * a default server address after repeated failures.
 */
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.pelririx.logging.sdk.ALog;
import com.calldorado.CalldoradoApplication;
import com.calldorado.PermissionHelper;
import com.calldorado.data.ServerAddress;
import com.calldorado.search.Search;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BillingInfo;

public class CommunicationConfig extends BaseConfig
{
	public static final String LOG_TAG = "CommunicationConfig";

	/**
	 * Written by setResumeSync and read back in loadPreferences under the wsf key; isWsfEnabled
	 * returns it.
	 */
	private boolean wsfEnabled;
	private long latestDauReportedTimestamp;
	private long latestMauReportedTimestamp;
	private long latestGestureEventTimestamp;

	/**
	 * The four timestamps below are persisted by their setters under their own keys and restored
	 * in loadPreferences, with 0 as the fallback.
	 */
	private long lastDauTs;
	private long lastDiauTs;
	private long lastMauTs;
	private long lastMiauTs;

	/**
	 * Reset to 0 whenever a new single-entry ServerAddress is installed by resetServerAddress or
	 * setServerAddressUrl.
	 */
	private int serverAddressPointer;
	/**
	 * Serializes setServerAddress with the lazy load in getServerAddress, so the field and its
	 * stored JSON are not changed while being parsed.
	 */
	private final Object serverAddressLock = new Object();

	// Search stuff
	private long lastSearchTime;
	/**
	 * Searches allowed in the current one-minute window; canPerformSearch compares it against
	 * getSearchThrottle.
	 */
	private int searchCount;
	private boolean manualSearch;
	private Object searchLock = new Object();
	/**
	 * Serializes the lazy load of billingInfo in getBillingInfo.
	 */
	private final Object billingLock = new Object();

	// ServerSematics stuff
	private int searchThrottle;
	/**
	 * These three hold objects parsed from stored JSON; null means not loaded yet or nothing
	 * stored, and the matching getter then retries reading storage.
	 */
	private Search search;
	private ServerAddress serverAddress;
	private BillingInfo billingInfo;

	private int serverSearchTypeId;
	private String googlePlayReferral;

	private boolean umlautEnabled;
	private boolean umlautConnectivityTest;
	private boolean umlautCoverageMapper;
	private boolean umlautVoice;
	private boolean umlautAppUsage;
	private boolean umlautTrafficAnalyzer;
	private boolean umlautWifiScan;
	private boolean umlautTraceRoute;
	private boolean umlautBackgroundTest;

	private int cstId;
	private String syncTrigger;

	// WS calltime
	private final String callTimeKey = "calltime";
	private int callTime;

	private int cfgCtx;

	private boolean resumeSync;

	private long endTiming;
	private long initTiming;

	private boolean googlePlayReferralSent;

	/**
	 * Last value handed out by nextRequestSequence; 0 means none handed out yet.
	 */
	private int requestSequence;

	private boolean appVersionSent;

	private boolean darkModeUI;
	private boolean serverForceDefaultUI;

	private long dispatchEventsInterval;

	boolean firstTimeCall;

	private String adidString;

	private String updateOptinTimestamps;

	private int newsFetchInterval;

	private long lastTimeTopicSend;

	private boolean killStaging;
	private boolean staging;

	private boolean newXmlLoaded;

	/**
	 * Failure count raised by incrementPendingCommFailed, cleared by resetPendingCommFailed, and
	 * cleared automatically once it passes 10.
	 */
	private int pendingCommFailed;

	private boolean tryHandshakeAgain;

	/**
	 * Filled by storeCurrentVersion; a previousVersion of 0 means nothing recorded yet, which
	 * makes loadPreferences record the current version.
	 */
	private int previousVersion;
	private int previousMajorVersionDigit;
	private int previousMinorVersionDigit;
	private int previousRevisionVersionDigit;
	private int previousBuildNumberDigit;


	/**
	 * Every field must be given its default before loadPreferences runs, because each read there
	 * passes the current field value as the fallback for a missing key.
	 */
	public CommunicationConfig(Context context)
	{
		super(context);
		pendingCommFailed = 0;
		searchThrottle = 4;
		serverAddress = null;
		latestDauReportedTimestamp = 0;
		latestMauReportedTimestamp = 0;
		latestGestureEventTimestamp = 0;

		tryHandshakeAgain = true;
		lastDauTs = 0;
		lastDiauTs = 0;
		lastMauTs = 0;
		lastMiauTs = 0;


		serverAddressPointer = 0;

		adidString = null;

		serverSearchTypeId = 0;
		umlautEnabled = false;

		cstId = 0;
		billingInfo = null;

		syncTrigger = "";

		cfgCtx = 10000;

		requestSequence = 0;

		previousVersion = 0;
		previousMajorVersionDigit = 0;
		previousMinorVersionDigit = 0;
		previousRevisionVersionDigit = 0;
		previousBuildNumberDigit = 0;

		killStaging = false;
		staging = false;
		callTime = 0;
		resumeSync = true;

		endTiming = 0;
		initTiming = 0;


		appVersionSent = false;

		serverForceDefaultUI = false;
		darkModeUI = false;

		dispatchEventsInterval = 4;

		firstTimeCall = true;

		updateOptinTimestamps = "";

		umlautConnectivityTest = false;
		umlautCoverageMapper = false;
		umlautVoice = false;
		umlautAppUsage = false;
		umlautTrafficAnalyzer = false;
		umlautWifiScan = false;
		umlautTraceRoute = false;
		umlautBackgroundTest = false;

		lastTimeTopicSend = 0;
		newsFetchInterval = 60;

		newXmlLoaded = false;
		// prefs has to be opened before loadPreferences, which reads most keys from it.
		prefs = context.getSharedPreferences("cdo_config_stats", Context.MODE_PRIVATE);
		loadPreferences();



	}

	private void setLastSearch(long lastSearch)
	{

		this.lastSearchTime = lastSearch;
		saveValue("lastSearch", lastSearch, true, false);

	}

	private int getSearchCount()
	{

		return searchCount;
	}

	private void setSearchCount(int searchCount)
	{

		this.searchCount = searchCount;
		saveValue("searchCount", searchCount, true, false);

	}

	private long getLastSearch()
	{

		return lastSearchTime;
	}


	public void setLatestMauReportedTimestamp(long latestMauReportedTimestamp)
	{

		this.latestMauReportedTimestamp = latestMauReportedTimestamp;
		saveValue("latestMauReportedTimestamp", latestMauReportedTimestamp, true, false);

	}

	public boolean isAppVersionSent()
	{

		return appVersionSent;
	}

	public void setNewXmlLoaded(boolean newXmlLoaded)
	{

		this.newXmlLoaded = newXmlLoaded;
		saveValue("newXmlLoaded", newXmlLoaded, true, false);

	}


	public int getPreviousMajorVersionDigit()
	{

		return previousMajorVersionDigit;
	}

	public boolean isStaging()
	{

		return staging;
	}

	public int getCstId()
	{

		return cstId;
	}

	public void setCstId(int cstId)
	{

		this.cstId = cstId;
		saveValue("cstid", cstId, true, false);

	}

	public void setLatestGestureEventTimestamp(long latestGestureEventTimestamp)
	{
		this.latestGestureEventTimestamp = latestGestureEventTimestamp;
		saveValue("latestGestureEventReportedTimestamp", latestGestureEventTimestamp, true, false);
	}

	public void setEndTiming(long endTiming)
	{

		this.endTiming = endTiming;
		saveValue("endTiming", endTiming, true, false);

	}

	public void setManualSearch(boolean manualSearch)
	{

		this.manualSearch = manualSearch;
		saveValue("manualSearch", manualSearch, true, false);

	}

	/**
	 * Stores to unsecPrefs with apply false, inside the lock, so the field and the stored JSON
	 * change together.
	 */
	public void setServerAddress(ServerAddress serverAddress)
	{

		synchronized (serverAddressLock)
		{

			this.serverAddress = serverAddress;

			if (this.serverAddress != null)
			{
				saveValue("serverAdresse",
						String.valueOf(ServerAddress.toJson(this.serverAddress)), false, true
						);
			}
			else
			{
				// A null address is stored as an empty string, which getServerAddress treats as
				// nothing stored.
				saveValue("serverAdresse","", false, true);
			}

		}

	}


	public void resetPendingCommFailed()
	{
		pendingCommFailed = 0;
		saveValue("pendingCommFailedNew", pendingCommFailed, true, false);

	}

	/**
	 * The search is stored in prefs as JSON, or as an empty string when null, which getSearch2
	 * reads back as nothing stored.
	 */
	public void setSearch(Search search, String from)
	{
		ALog.INSTANCE.d(LOG_TAG, "setSearch: from=" + from + ", search="
				+ search);


		synchronized (searchLock)
		{
			this.search = search;
			if (this.search != null)
			{
				saveValue("search",
						String.valueOf(Search.toJsonString(this.search)), false,
						false
				);
			}
			else
			{
				saveValue("search","", false, false);
			}
		}
	}

	public void setCfgCtx(int cfgCtx)
	{

		this.cfgCtx = cfgCtx;
		saveValue("cfgCTX", cfgCtx, true, false);
	}

	public void setAdidString(String adidString)
	{

		this.adidString = adidString;
		saveValue("adidString", this.adidString, true, true);
	}

	public void setLastDau(long lastDauTs)
	{

		ALog.INSTANCE.d(LOG_TAG, "Saving Dau: " + lastDauTs);
		this.lastDauTs = lastDauTs;
		saveValue("lastDauTs", lastDauTs, true, false);
	}


	/**
	 * Central write path: unencrypted true selects unsecPrefs, otherwise prefs, and the key, value
	 * and apply flag are passed unchanged to BaseConfig.putValue.
	 */
	void saveValue(String key, Object value, boolean apply, boolean unencrypted)
	{

		BaseConfig.putValue(key, value, apply, (unencrypted == true) ? unsecPrefs : prefs);

	}

	public void setGooglePlayReferral(String googlePlayReferral)
	{

		this.googlePlayReferral = googlePlayReferral;
		saveValue("googlePlayReferral", googlePlayReferral, true, false);

	}

	/**
	 * Replaces the server address with one holding a single URL and moves the pointer back to its
	 * first entry; both changes are persisted.
	 */
	public void resetServerAddress(boolean reInitIfNull)
	{

		if (reInitIfNull == true)
		{
			// Overwrites the shared static defaultServerUrl with the built-in constant, so this
			// reset and any later reader of that field use it.
			CalldoradoApplication.defaultServerUrl = "https://traffic.example";
		}
		List<String> serverAddresses = new ArrayList<>();
		serverAddresses.add(CalldoradoApplication.defaultServerUrl);
		setServerAddress(new ServerAddress("0", "0", serverAddresses));
		setServerAddressesPointer(0);

	}

	public void set30DaysRetentionFireStatSent(boolean retention30DaysRetentionFireStatSent)
	{

		saveValue("30DaysRetentionFireStatSent", retention30DaysRetentionFireStatSent, false,
				false
		);

	}


	/**
	 * Grants at most getSearchThrottle searches per window, where the window ends 60 seconds after
	 * the last granted search. With a throttle of 4, searches at 0, 10, 20 and 30 s are granted
	 * (count 1 to 4). One at 40 s is refused and logs 50 sec. One at 95 s, 65 s after the last
	 * grant, resets the count and is granted. The count and time are persisted on each grant.
	 */
	public boolean canPerformSearch()
	{

		long currentTime = System.currentTimeMillis();
		long timeSinceLastSearch = currentTime - getLastSearch();

		ALog.INSTANCE.d(LOG_TAG, "Settings searchCount=" + getSearchCount());

		// Over 60 seconds since the last granted search starts a fresh window.
		if (timeSinceLastSearch > 60 * 1000 /*msec * 60sec * 1min*/)
		{
			setSearchCount(0);
			ALog.INSTANCE.d(LOG_TAG, "Resetting searchCount=" + getSearchCount());
		}

		// Each grant also moves lastSearchTime, so steady use keeps extending the same window.
		if (getSearchCount() < getSearchThrottle())
		{
			setSearchCount(getSearchCount() + 1);
			setLastSearch(currentTime);
			return true;
		}

		// This is negative only when the window has expired but the throttle is 0 or less, since
		// otherwise the count was reset above.
		long timeUntilNextSearch = 60000L - timeSinceLastSearch;
		// if timeUntilNextSearch is greater than 0 then convert from milliseconds to seconds. If it is less than 0 print the value as it is.
		ALog.INSTANCE.i(LOG_TAG, "Time until next possible search: "
				+ (timeUntilNextSearch > 0 ? timeUntilNextSearch / 1000 : timeUntilNextSearch)
				+ " sec");
		return false;
	}

	public int getPreviousVersion()
	{
		return previousVersion;
	}

	/**
	 * Returns a Search object. The Search object could have been saved to disk at a previous point
	 * in time to keep it's values after restarts
	 *
	 * @return a search object
	 */
	public Search getSearch2()
	{

		ALog.INSTANCE.d(LOG_TAG, "getSearch");

		synchronized (searchLock)
		{

			// Only the first call after construction, or after a null setSearch or a failed parse,
			// reads storage.
			if (search == null)
			{
				try
				{
					String jsonStringSearch = prefs.getString("search", "");

					// An empty or missing value leaves search null, which the method then returns.
					if (jsonStringSearch != null && jsonStringSearch.isEmpty() == false)
					{
						ALog.INSTANCE.d(LOG_TAG, "ServerConfig search " + jsonStringSearch);
						JSONObject jsonServerSearch = new JSONObject(jsonStringSearch);
						ALog.INSTANCE.d(LOG_TAG, "jsonServerSearch onCreateConfig: " + jsonServerSearch);
						search = Search.fromJson(jsonServerSearch);
						ALog.INSTANCE.d(LOG_TAG, "search getSearch(): " + Search.toJsonString(
								search
						));
					}
				} catch (JSONException e)
				{
					// On malformed JSON the cache stays null, so the next call tries to parse
					// again.
					ALog.INSTANCE.d(LOG_TAG, "getSearch crash");
					e.printStackTrace();
					search = null;
				}
			}
		}
		return search;
	}

	public long getLatestGestureEventTimestamp()
	{
		return latestGestureEventTimestamp;
	}


	public boolean isUmlautConnectivityTest()
	{

		return umlautConnectivityTest;
	}

	public boolean isUmlautEnabled()
	{

		return umlautEnabled;
	}

	/**
	 * Get the server address
	 *
	 * @return ServerAddress object containing all the variables
	 */
	public ServerAddress getServerAddress()
	{
		synchronized (serverAddressLock)
		{
			// The stored JSON is parsed at most once per instance unless it is missing or fails to
			// parse.
			if (serverAddress == null)
			{
				try
				{
					// Read from unsecPrefs, the same store setServerAddress writes to.
					String jsonStringServerAddress = unsecPrefs.getString("serverAdresse", "");

					if (jsonStringServerAddress != null && jsonStringServerAddress.isEmpty() == false)
					{
						JSONObject jsonServerAddress = new JSONObject(jsonStringServerAddress);
						serverAddress = ServerAddress.fromJson(jsonServerAddress);
					}
				} catch (JSONException e)
				{
					// A parse failure leaves the field null; loadPreferences then installs the
					// default address.
					e.printStackTrace();
					serverAddress = null;
				}
			}
		}
		return serverAddress;
	}

	public String getUpdateOptinTimestamps()
	{

		return updateOptinTimestamps;
	}

	public void setServerSearchTypeId(int serverSearchTypeId)
	{

		this.serverSearchTypeId = serverSearchTypeId;
		saveValue("sstid", serverSearchTypeId, true, false);

	}

	public long getLastTimeTopicSend()
	{

		return lastTimeTopicSend;
	}

	/**
	 * Saves the flag into wsfEnabled under the wsf key, the value that isWsfEnabled returns.
	 */
	public void setResumeSync(boolean mResumeSync)
	{

		wsfEnabled = mResumeSync;
		saveValue("wsf", wsfEnabled, true, false);

	}

	public void setSyncTrigger(String mSyncTrigger)
	{

		syncTrigger = mSyncTrigger;
		saveValue("syncTrigger", syncTrigger, true, false);

	}

	public long getInitTiming()
	{

		return initTiming;
	}

	public void setAppVersionSent(boolean appVersionSent)
	{

		this.appVersionSent = appVersionSent;
		saveValue("appVersionSent", this.appVersionSent, true, false);

	}

	public void setUmlautCoverageMapper(boolean umlautCoverageMapper)
	{

		this.umlautCoverageMapper = umlautCoverageMapper;
		saveValue("umlautCoverageMapper", umlautCoverageMapper, true, false);

	}


	/**
	 * The retention flags have no backing field and are read from prefs on every call, defaulting
	 * to false.
	 */
	public boolean is30DaysRetentionFireStatSent()
	{

		return prefs.getBoolean("30DaysRetentionFireStatSent", false);
	}

	/**
	 * After the eleventh consecutive failure, when the count goes from 10 to 11, the count drops
	 * to 0 and the server address is reset to the built-in default.
	 */
	public void incrementPendingCommFailed()
	{

		pendingCommFailed++;
		ALog.INSTANCE.d(LOG_TAG, "pendingCommFailed" + pendingCommFailed);

		if (pendingCommFailed > 10)
		{
			pendingCommFailed = 0;
			resetServerAddress(true);
		}
		// Runs after any reset above, so the stored count is 0 in that case.
		saveValue("pendingCommFailedNew", pendingCommFailed, true, false);

	}


	public boolean isServerForceDefaultUI()
	{

		return serverForceDefaultUI;
	}

	public void setCallTime(int callTime)
	{

		this.callTime = callTime;
		saveValue(callTimeKey, this.callTime, true, false);

	}

	/**
	 * Restores fields from prefs, except staging, which comes from unsecPrefs. It then records the
	 * current version on a first run and makes sure a server address exists. It is called from the
	 * constructor.
	 */
	void loadPreferences()
	{

		darkModeUI = prefs.getBoolean("darkModeUI", darkModeUI);
		wsfEnabled = prefs.getBoolean("wsf", false);
		pendingCommFailed = prefs.getInt("pendingCommFailedNew", pendingCommFailed);
		manualSearch = prefs.getBoolean("manualSearch", false);
		// Defaults to the current time, so on a first run the one-minute window starts at load;
		// searchCount defaults to 0, so early searches are still granted.
		lastSearchTime = prefs.getLong("lastSearch", System.currentTimeMillis());
		searchCount = prefs.getInt("searchCount", 0);
		serverAddressPointer = prefs.getInt("serverAdressesPointer", serverAddressPointer);
		latestDauReportedTimestamp = prefs.getLong("latestDauReportedtimestamp", latestDauReportedTimestamp);
		latestMauReportedTimestamp = prefs.getLong("latestMauReportedTimestamp", latestMauReportedTimestamp);
		latestGestureEventTimestamp = prefs.getLong("latestGestureEventReportedTimestamp", latestGestureEventTimestamp);

		tryHandshakeAgain = prefs.getBoolean("tryHandshakeAgain", tryHandshakeAgain);
		lastDauTs = prefs.getLong("lastDauTs", lastDauTs);
		lastDiauTs = prefs.getLong("lastDiauTs", lastDiauTs);
		lastMauTs = prefs.getLong("lastMauTs", lastMauTs);
		lastMiauTs = prefs.getLong("lastMiauTs", lastMiauTs);

		cstId = prefs.getInt("cstid", cstId);
		staging = unsecPrefs.getBoolean("staging", staging);
		serverSearchTypeId = prefs.getInt("sstid", serverSearchTypeId);

		syncTrigger = prefs.getString("syncTrigger", "");

		// No default, so getGooglePlayReferral returns null until a referral has been stored.
		googlePlayReferral = prefs.getString("googlePlayReferral", null);
		googlePlayReferralSent = prefs.getBoolean("googlePlayReferralSent", false);

		callTime = prefs.getInt(callTimeKey, callTime);

		cfgCtx = prefs.getInt("cfgCTX", cfgCtx);

		newXmlLoaded = prefs.getBoolean("newXmlLoaded", newXmlLoaded);

		requestSequence = prefs.getInt("rseq", requestSequence);

		resumeSync = prefs.getBoolean("resumeSync", resumeSync);

		endTiming = prefs.getLong("endTiming", endTiming);
		initTiming = prefs.getLong("initTiming", initTiming);

		appVersionSent = prefs.getBoolean("appVersionSent", appVersionSent);

		serverForceDefaultUI = prefs.getBoolean("serverForceDefaultUI", serverForceDefaultUI);

		dispatchEventsInterval = prefs.getLong("dispatchEventsInterval", dispatchEventsInterval);

		firstTimeCall = prefs.getBoolean("firstTimeCall", firstTimeCall);

		updateOptinTimestamps = prefs.getString("updateOptinTimestamps", updateOptinTimestamps);


		umlautEnabled = prefs.getBoolean("umlautEnabled", umlautEnabled);
		umlautConnectivityTest = prefs.getBoolean("umlautConnectivityTest", umlautConnectivityTest);
		umlautCoverageMapper = prefs.getBoolean("umlautCoverageMapper", umlautCoverageMapper);
		umlautVoice = prefs.getBoolean("umlautVoice", umlautVoice);
		umlautAppUsage = prefs.getBoolean("umlautAppUsage", umlautAppUsage);
		umlautTrafficAnalyzer = prefs.getBoolean("umlautTrafficAnalyzer", umlautTrafficAnalyzer);
		umlautWifiScan = prefs.getBoolean("umlautWifiScan", umlautWifiScan);
		umlautTraceRoute = prefs.getBoolean("umlautTraceRoute", umlautTraceRoute);
		umlautBackgroundTest = prefs.getBoolean("umlautBackgroundTest", umlautBackgroundTest);

		lastTimeTopicSend = prefs.getLong("lastTimeTopicSend", lastTimeTopicSend);
		newsFetchInterval = prefs.getInt("newsFetchInterval", newsFetchInterval);

		previousVersion = prefs.getInt("previousVersion",previousVersion);
		previousMajorVersionDigit = prefs.getInt("previousMajorVersionDigit",previousMajorVersionDigit);
		previousMinorVersionDigit = prefs.getInt("previousMinorVersionDigit",previousMinorVersionDigit);
		previousRevisionVersionDigit = prefs.getInt("previousRevisionVersionDigit",previousRevisionVersionDigit);
		previousBuildNumberDigit = prefs.getInt("previousBuildNumberDigit",previousBuildNumberDigit);

		// A NumberFormatException from storeCurrentVersion is swallowed, leaving previousVersion
		// at 0 so the next load tries again.
		if(previousVersion == 0) {
			try {
				storeCurrentVersion();
			} catch (NumberFormatException e) {
			}
		}

		// Called for its side effect of filling serverAddress from unsecPrefs; the field is then
		// checked directly.
		getServerAddress();
		if (serverAddress == null)
		{
			// Passing false keeps whatever defaultServerUrl currently holds instead of overwriting
			// it with the built-in constant.
			resetServerAddress(false);
		}

	}

	public void setInitTiming(long initTiming)
	{

		this.initTiming = initTiming;
		saveValue("initTiming", this.initTiming, true, false);

	}

	public int getPreviousMinorVersionDigit()
	{

		return previousMinorVersionDigit;
	}

	public void setDistributionPartnerId(String distributionPartnerId)
	{

		saveValue("distributionPartnerId", distributionPartnerId, true, true);
	}

	public int getNewsFetchInterval()
	{

		return newsFetchInterval;
	}

	public void set14DaysRetentionFireStatSent(boolean retention14DaysRetentionFireStatSent)
	{

		saveValue("14DaysRetentionFireStatSent", retention14DaysRetentionFireStatSent, false,
				false
		);

	}

	public boolean isUmlautTrafficAnalyzer()
	{

		return umlautTrafficAnalyzer;
	}

	public String getSyncTrigger()
	{

		return syncTrigger;
	}

	public long getLastDau()
	{
		ALog.INSTANCE.d(LOG_TAG, "returning lastDau: " + lastDauTs);
		return lastDauTs;
	}

	public boolean isUmlautCoverageMapper()
	{
		return umlautCoverageMapper;
	}

	public void setUmlautEnabled(boolean umlautEnabled)
	{

		this.umlautEnabled = umlautEnabled;
		saveValue("umlautEnabled", umlautEnabled, true, false);

	}

	public boolean isUmlautAppUsage()
	{
		return umlautAppUsage;
	}

	public boolean isFirstTimeCall()
	{
		return firstTimeCall;
	}

	/**
	 * Carries values from older preference files into the current stores. Where an old value
	 * exists it wins; otherwise the value already stored here is kept.
	 */
	@Override
	void migrate(SharedPreferences oldPrefs, SharedPreferences thirdPartyPrefs)
	{
		String umlautVal = thirdPartyPrefs.getString("cdo_thirdparty;enable-umlaut","");
		// Only the exact strings true or false are applied; an empty or other value leaves
		// umlautEnabled unchanged.
		if (umlautVal.equals("true") || umlautVal.equals("false")) {
			boolean enableUmlaut = Boolean.parseBoolean(umlautVal);
			setUmlautEnabled(enableUmlaut);
		}

		// Goes through setFirstTimeCall, so the carried value is also persisted.
		setFirstTimeCall(oldPrefs.getBoolean("isFirstTimeCall", firstTimeCall));

        SharedPreferences conversionPrefs = context.getSharedPreferences("conversion_prefs",
                Context.MODE_PRIVATE
        );

        // The old key takes precedence, then the existing conversion_prefs value, then false; the
        // result is written back to conversion_prefs.
        boolean firstAftercallStatSent = oldPrefs.getBoolean("firstAftercallStatSent",
				conversionPrefs.getBoolean("firstAftercallStatSent", false)
		);
		conversionPrefs.edit().putBoolean("firstAftercallStatSent", firstAftercallStatSent)
				.apply();

		boolean wasFirstHandshakeReported = oldPrefs.getBoolean("wasFirstHandshakeReported",
				conversionPrefs.getBoolean("firstHandshakeSent", false)
		);
		conversionPrefs.edit().putBoolean("firstHandshakeSent", wasFirstHandshakeReported).apply();

		boolean wasFirstSdkStartReported = oldPrefs.getBoolean("wasFirstSdkStartReported",
				conversionPrefs.getBoolean("firstCdoInitSent", false)
		);
		// The first-start flag is written to a second preferences file as well as to
		// conversion_prefs.
		context.getSharedPreferences("cdo_test_converstion_stat", Context.MODE_PRIVATE).edit()
				.putBoolean("first_init_start_call", wasFirstSdkStartReported).apply();
		conversionPrefs.edit().putBoolean("firstCdoInitSent", wasFirstSdkStartReported).apply();

		// Each retention flag falls back to its current stored value, so migrating with no old
		// keys writes back the same values.
		boolean was7DayRetentionReported = oldPrefs.getBoolean("was_7_day_retention_reported",
				is7DaysRetentionFireStatSent()
		);
		boolean was14DayRetentionReported = oldPrefs.getBoolean("was_14_day_retention_reported",
				is14DaysRetentionFireStatSent()
		);
		boolean was30DayRetentionReported = oldPrefs.getBoolean("was_30_day_retention_reported",
				is30DaysRetentionFireStatSent()
		);

		set7DaysRetentionFireStatSent(was7DayRetentionReported);
		set14DaysRetentionFireStatSent(was14DayRetentionReported);
		set30DaysRetentionFireStatSent(was30DayRetentionReported);

	}

	public String getGooglePlayReferral()
	{
		return googlePlayReferral;
	}

	public boolean isUmlautBackgroundTest()
	{
		return umlautBackgroundTest;
	}

	public void setUmlautConnectivityTest(boolean umlautConnectivityTest)
	{

		this.umlautConnectivityTest = umlautConnectivityTest;
		saveValue("umlautConnectivityTest", umlautConnectivityTest, true, false);

	}

	/**
	 * Read from unsecPrefs on every call; the searchThrottle field, 4 by default, is only the
	 * fallback when setSearchThrottle has never stored a value.
	 */
	public int getSearchThrottle()
	{

		return unsecPrefs.getInt("searchThrottle", searchThrottle);
	}

	public boolean isUmlautWifiScan()
	{

		return umlautWifiScan;
	}

	public long getLastMauTs()
	{
		return lastMauTs;
	}

	public void setNewsFetchInterval(int newsFetchInterval)
	{

		this.newsFetchInterval = newsFetchInterval;
		saveValue("newsFetchInterval", newsFetchInterval, true, false);

	}

	/**
	 * Returns 0 when no address can be loaded.
	 */
	public String getServerAddressIdentifier()
	{

		ServerAddress serverAddr = getServerAddress();
		if (serverAddr != null)
		{
			return serverAddr.getIdentifier();
		}
		return "0";
	}

	public void setUmlautVoice(boolean umlautVoice)
	{

		this.umlautVoice = umlautVoice;
		saveValue("umlautVoice", umlautVoice, true, false);

	}

	public void setLastDiauTs(long lastDiauTs)
	{

		this.lastDiauTs = lastDiauTs;
		saveValue("lastDiauTs", lastDiauTs, true, false);

	}

	public int getServerSearchTypeId()
	{

		return serverSearchTypeId;
	}

	/**
	 * Like resetServerAddress, but the single entry is the given URL and defaultServerUrl is left
	 * untouched.
	 */
	public void setServerAddressUrl(String url)
	{
		List<String> serverAddresses = new ArrayList<>();
		serverAddresses.add(url);
		setServerAddress(new ServerAddress("0", "0", serverAddresses));
		setServerAddressesPointer(0);
	}

	public void storeCurrentVersion() {
		String version = "9.0.3.4159";
		String[] digits = version.split("\\.");
		if(digits.length > 0) {
			for(int i = 0; i < digits.length; i++) {
				// Non-numeric segments are skipped, and segments after the fourth match no case
				// and are ignored.
				if(digits[i].matches("\\d+")) {
					switch(i) {
						case 0:
							previousMajorVersionDigit = Integer.parseInt(digits[i]);
							saveValue("previousMajorVersionDigit", previousMajorVersionDigit, true, false);
							break;
						case 1:
							previousMinorVersionDigit = Integer.parseInt(digits[i]);
							saveValue("previousMinorVersionDigit", previousMinorVersionDigit, true, false);
							break;
						case 2:
							previousRevisionVersionDigit = Integer.parseInt(digits[i]);
							saveValue("previousRevisionVersionDigit", previousRevisionVersionDigit, true, false);
							break;
						case 3:
							previousBuildNumberDigit = Integer.parseInt(digits[i]);
							saveValue("previousBuildNumberDigit", previousBuildNumberDigit, true, false);
							break;
					}
				}
			}
		}
		// here it converts it to integer. update this to whatever format change it has
		previousVersion = Integer.parseInt(version.replaceAll("\\.", ""));
		saveValue("previousVersion", previousVersion, true, false);
	}

	public void setLastMauTs(long lastMauTs)
	{

		this.lastMauTs = lastMauTs;
		saveValue("lastMauTs", lastMauTs, true, false);

	}


	public void set7DaysRetentionFireStatSent(boolean retention7DaysRetentionFireStatSent)
	{

		saveValue("7DaysRetentionFireStatSent", retention7DaysRetentionFireStatSent, false,
				false
		);

	}

	public long getLatestDauReportedTimestamp()
	{
		return latestDauReportedTimestamp;
	}


	public void setUpdateOptinTimestamps(String updateOptinTimestamps)
	{

		this.updateOptinTimestamps = updateOptinTimestamps;
		saveValue("updateOptinTimestamps", updateOptinTimestamps, true, false);

	}

	public boolean is14DaysRetentionFireStatSent()
	{

		return prefs.getBoolean("14DaysRetentionFireStatSent", false);
	}

	public void setDarkModeUI(boolean darkModeUI)
	{

		this.darkModeUI = darkModeUI;
		saveValue("darkModeUI", this.darkModeUI, true, false);

	}

	public boolean isUmlautTraceRoute()
	{

		return umlautTraceRoute;
	}

	public void setUmlautTrafficAnalyzer(boolean umlautTrafficAnalyzer)
	{

		this.umlautTrafficAnalyzer = umlautTrafficAnalyzer;
		saveValue("umlautTrafficAnalyzer", umlautTrafficAnalyzer, true, false);

	}

	public boolean is7DaysRetentionFireStatSent()
	{
		return prefs.getBoolean("7DaysRetentionFireStatSent", false);
	}

	public long getCfgCtx()
	{

		return cfgCtx;
	}


	/**
	 * Resolution order: value stored in unsecPrefs, then the in-memory field, then a new random
	 * UUID. The UUID is persisted through setAdidString, so later calls return the same id.
	 */
	public String getAdidString()
	{

		String adidString = unsecPrefs.getString("adidString", "");

		if (adidString.length() == 0 && this.adidString != null)
		{
			adidString = this.adidString;
		}

		if (adidString.length() == 0)
		{
			adidString = UUID.randomUUID().toString();
			setAdidString(adidString);
		}
		return adidString;
	}

	public boolean isKillStaging()
	{
		return unsecPrefs.getBoolean("killStaging", killStaging);
	}

	public void setServerForceDefaultUI(boolean serverForceDefaultUI)
	{

		this.serverForceDefaultUI = serverForceDefaultUI;
		saveValue("serverForceDefaultUI", serverForceDefaultUI, true, false);

	}


	public void setUmlautAppUsage(boolean umlautAppUsage)
	{

		this.umlautAppUsage = umlautAppUsage;
		saveValue("umlautAppUsage", umlautAppUsage, true, false);

	}


	public void setStaging(boolean staging)
	{

		this.staging = staging;
		saveValue("staging", this.staging, true, true);

	}

	public long getLastMiauTs()
	{
		return lastMiauTs;
	}

	/**
	 * Pre-increments before saving, so the first call on a fresh store returns 1. The new value is
	 * persisted with apply false on every call, and past Integer.MAX_VALUE the int wraps to a
	 * negative value.
	 */
	public String nextRequestSequence()
	{
		saveValue("rseq", ++requestSequence, false, false);
		return String.valueOf(requestSequence);
	}

	/**
	 * The value last handed out by nextRequestSequence, null while none has been.
	 */
	public String getRequestSequence()
	{
		return requestSequence == 0 ? null : String.valueOf(requestSequence);
	}

	public void setCommunicationTrigger(String trigger)
	{
		setSyncTrigger(trigger);
		setInitTiming(System.currentTimeMillis());
	}

	/**
	 * A failed exchange counts towards the fallback to the default server address.
	 */
	public void markCommunicationFinished()
	{
		incrementPendingCommFailed();
	}

	public void markServerReplyReceived()
	{
		resetPendingCommFailed();
	}

	/**
	 * Until the dark_mod_default_checked flag is set, the system night-mode bits decide the answer
	 * and are passed to PermissionHelper.saveDarkModeDefault. Once it is set, the stored
	 * darkModeUI value is returned.
	 */
	public boolean isDarkModeUI() {


		SharedPreferences checkDarkMode = context.getSharedPreferences("dark_mode_default_checked", Context.MODE_PRIVATE);
		boolean saved =  checkDarkMode.getBoolean("dark_mod_default_checked", false);

			if (!saved) {
				switch (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
					case Configuration.UI_MODE_NIGHT_YES:
						PermissionHelper.saveDarkModeDefault(context, true);
						return true;

					case Configuration.UI_MODE_NIGHT_NO:
						PermissionHelper.saveDarkModeDefault(context, false);
						return false;

					// When the system reports no night mode, nothing is saved and the stored
					// preference is used.
					case Configuration.UI_MODE_NIGHT_UNDEFINED:
						return darkModeUI;
				}
			}
			return darkModeUI;

	}





	public void setUmlautWifiScan(boolean umlautWifiScan)
	{

		this.umlautWifiScan = umlautWifiScan;
		saveValue("umlautWifiScan", umlautWifiScan, true, false);

	}

	/**
	 * Returns null when no billing info is stored or it fails to parse.
	 */
	public List getBillingList()
	{
		BillingInfo billingInfo = getBillingInfo();
		if (billingInfo != null)
		{
			return billingInfo.getEntries();
		}
		return null;
	}

	public long getLastDiauTs()
	{

		return lastDiauTs;
	}

	public void setLatestDauReportedTimestamp(long latestDauReportedTimestamp)
	{

		this.latestDauReportedTimestamp = latestDauReportedTimestamp;
		saveValue("latestDauReportedtimestamp", latestDauReportedTimestamp, true, false);

	}

	public void setUmlautTraceRoute(boolean umlautTraceRoute)
	{

		this.umlautTraceRoute = umlautTraceRoute;
		saveValue("umlautTraceRoute", umlautTraceRoute, true, false);

	}

	/**
	 * Stores only to unsecPrefs, where isKillStaging reads it. It then resets the server address
	 * with the built-in default URL.
	 */
	public void setKillStaging(boolean killStaging)
	{

		saveValue("killStaging", killStaging, true, true);
		resetServerAddress(true);

	}

	public boolean isUmlautVoice()
	{

		return umlautVoice;
	}


	public boolean isGooglePlayReferralSent()
	{
		return googlePlayReferralSent;
	}

	/**
	 * Get the billing ID
	 *
	 * @return the default "0" or a listId if it exists
	 */
	public String getBillingId()
	{
		BillingInfo billingInfo = getBillingInfo();
		if (billingInfo != null)
		{
			return billingInfo.getId();
		}
		return "0";
	}

	public boolean isManualSearch()
	{

		return manualSearch;
	}

	/**
	 * Persists under serverAdressesPointer with apply true.
	 */
	public void setServerAddressesPointer(int serverAddressPointer)
	{

		this.serverAddressPointer = serverAddressPointer;
		saveValue("serverAdressesPointer", this.serverAddressPointer, true, false);

	}

	public long getLatestMauReportedTimestamp()
	{
		return latestMauReportedTimestamp;
	}

	public void setLastTimeTopicSend(long lastTimeTopicSend)
	{

		this.lastTimeTopicSend = lastTimeTopicSend;
		saveValue("lastTimeTopicSend", this.lastTimeTopicSend, true, false);

	}


	public boolean isWsfEnabled()
	{
		return wsfEnabled;
	}

	public void setGooglePlayReferralSent(boolean googlePlayReferralSent)
	{

		this.googlePlayReferralSent = googlePlayReferralSent;
		saveValue("googlePlayReferralSent", googlePlayReferralSent, true, false);

	}


	/**
	 * Get the billing info, restored from its stored json if not loaded yet
	 *
	 * @return the billing info or null
	 */
	public BillingInfo getBillingInfo()
	{
		synchronized (billingLock)
		{
			if (billingInfo == null)
			{
				try
				{
					// Read from unsecPrefs; an empty or missing value leaves billingInfo null, so
					// the next call reads storage again.
					String jsonStringBilling = unsecPrefs.getString("billingInfo", "");

					if (jsonStringBilling != null && jsonStringBilling.isEmpty() == false)
					{
						JSONObject jsonBillingInfo = new JSONObject(jsonStringBilling);
						billingInfo = BillingInfo.fromJson(jsonBillingInfo);
					}

				} catch (JSONException e)
				{
					// On malformed JSON the cache is left null, which makes getBillingId return 0
					// and getBillingList return null.
					e.printStackTrace();
					billingInfo = null;
				}
			}
		}
		return billingInfo;
	}


	public boolean isNewXmlLoaded()
	{

		return newXmlLoaded;
	}

	/**
	 * Writes only to unsecPrefs; the searchThrottle field keeps its default and is used solely as
	 * the read fallback.
	 */
	public void setSearchThrottle(int searchThrottle)
	{

		saveValue("searchThrottle", searchThrottle, true, true);

	}

	/**
	 * Null when no server address can be loaded.
	 */
	public List getServerAddressList()
	{
		ServerAddress serverAddr = getServerAddress();
		if (serverAddr != null)
		{
			return serverAddr.getAddresses();
		}
		return null;
	}


	public void setLastMiauTs(long lastMiauTs)
	{
		this.lastMiauTs = lastMiauTs;
		saveValue("lastMiauTs", this.lastMiauTs, true, false);

	}

	/**
	 * Read from unsecPrefs, where setDistributionPartnerId writes; null if never set.
	 */
	public String getDistributionPartnerId()
	{

		return unsecPrefs.getString("distributionPartnerId", null);
	}

	/**
	 * Also called by migrate to carry the old isFirstTimeCall value over.
	 */
	public void setFirstTimeCall(boolean firstTimeCall)
	{

		this.firstTimeCall = firstTimeCall;
		saveValue("firstTimeCall", this.firstTimeCall, true, false);

	}

	public void setUmlautBackgroundTest(boolean umlautBackgroundTest)
	{

		this.umlautBackgroundTest = umlautBackgroundTest;
		saveValue("umlautBackgroundTest", umlautBackgroundTest, true, false);

	}

	/**
	 * Returns the same prefs instance this object writes to; writes made through it do not update
	 * fields already loaded here.
	 */
	public SharedPreferences getPreferences()
	{
		return prefs;
	}

	public int getCallTime()
	{

		return callTime;
	}

	public int getServerAddressPointer()
	{

		return serverAddressPointer;
	}
}
