/*
 * Keeps permission, opt-in and consent-related settings. They are loaded from the private
 * "cdo_config_permissions" file at construction and written back by each setter through saveValue.
 * Most values live in both a field and that file. acceptedConditions is the exception: it lives
 * only in the shared unsecured file from BaseConfig. migrate carries the old pref_CCPA value into
 * ccpaHostAppConfig, and setCcpaHostAppConfig is the only setter that writes with commit() instead
 * of apply().
 */
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelririx.logging.sdk.ALog;

public class ConsentConfig extends BaseConfig {
	private static final String TAG = "xyQ";

	/**
	 * prefs must be set before loadConfig, which reads from it. Field initializers have already
	 * run at this point, so their values serve as fallbacks.
	 */
	public ConsentConfig(Context context) {
		super(context);
		prefs = context.getSharedPreferences("cdo_config_permissions",
				Context.MODE_PRIVATE);
		loadConfig();
	}

	@Override
	void migrate(SharedPreferences oldPrefs, SharedPreferences newPrefs) {
		// If the old file lacks pref_CCPA, the value already loaded into ccpaHostAppConfig (true
		// for an empty file) is kept and written again. So a missing key never becomes false here.
		boolean oldCCPA = oldPrefs.getBoolean("pref_CCPA", ccpaHostAppConfig);
		ALog.INSTANCE
				.d("DataCollectionDebug", "migrate: setDataSellAccepted to " + oldCCPA);

		// Goes through the setter, so the value is committed synchronously before migrate returns.
		this.setCcpaHostAppConfig(oldCCPA);
	}

	private boolean askedPermission = false;
	private String reOptinNotificationConditions = "";
	private String reActivateNotificationConditions = "";
	private boolean reOptinEnable = false;
	private boolean firstTimeOverlayDialog = true;
	private long lastKnownAftercallTime = 0;
	private String acceptedConditions = "";
	private boolean permissionCheckRunning = false;

	private long startTiming = 0;
	private long handlerTime = 0;


	private String neverAskAgainTemp = "";
	private long optinTiming = 0;
	private long webTiming = 0;
	private boolean firstTimeDialogShown = false;

	private int autoStartRequestCounter = 0;

	public void setStartTiming(long startTiming) {
		this.startTiming = startTiming;
		saveValue("startTiming", this.startTiming, true, false);
	}

	public void setNeverAskAgainTemp(String neverAskAgainTemp) {
		this.neverAskAgainTemp = neverAskAgainTemp;
		saveValue("neverAskAgainTemp", this.neverAskAgainTemp, true, false);
	}

	public void setFirstTimeDialogShown(boolean firstTimeDialogShown) {
		this.firstTimeDialogShown = firstTimeDialogShown;
		saveValue("first_time_dialog_shown", this.firstTimeDialogShown, true, false);
	}

	private boolean allowTracking = true;

	private boolean ccpaHostAppConfig = true;

	public String getReOptinNotificationConditions() {
		return reOptinNotificationConditions;
	}

	public boolean isAllowTracking() {
		return allowTracking;
	}

	public String getNeverAskAgainTemp() {
		return neverAskAgainTemp;
	}

	public void setReOptinNotificationConditions(String oldNotifConditions) {
		this.reOptinNotificationConditions = oldNotifConditions;
		saveValue("reOptinNotificationConditions", this.reOptinNotificationConditions, true, false);
	}

	public void setPermissionCheckRunning(boolean permissionCheckRunning) {
		this.permissionCheckRunning = permissionCheckRunning;
		saveValue("permissionCheckRunning", this.permissionCheckRunning, true, false);
	}

	public boolean getReOptinEnable() {
		return reOptinEnable;
	}

	public boolean getCcpaHostAppConfig() {
		return ccpaHostAppConfig;
	}

	public boolean isPermissionCheckRunning() {
		return permissionCheckRunning;
	}

	/**
	 * Reads the shared file on every call. The field is only the fallback, and it stays empty
	 * because the setter never assigns it.
	 */
	public String getAcceptedConditions() {
		return unsecPrefs.getString("acceptedConditions", acceptedConditions);
	}

	public void setAutoStartRequestCounter(int autoStartPopCounter) {
		this.autoStartRequestCounter = autoStartPopCounter;
		saveValue("autoStartRequestCounter", this.autoStartRequestCounter, true, false);
	}

	public void setLastKnownAftercallTime(long lastKnownAftercallTime) {
		this.lastKnownAftercallTime = lastKnownAftercallTime;
		saveValue("lastKnownAftercallTime", this.lastKnownAftercallTime, true, false);
	}

	/**
	 * useSharedPrefs true sends this value to unsecPrefs, the same file getAcceptedConditions
	 * reads.
	 */
	public void setAcceptedConditions(String acceptedConditions) {
		saveValue("acceptedConditions", acceptedConditions, true, true);
	}

	/**
	 * Save key and value to a SharedPref
	 * The method utilizes apply() or commit() depending on callBackNeeded
	 *
	 * @param key            key of the pref
	 * @param value          value of the pref
	 * @param useSharedPrefs determines which SharedPrefs file to write to
	 *
	 */
	void saveValue(String key, Object value, boolean callBackNeeded, boolean useSharedPrefs) {
		// callBackNeeded is passed straight through as putValue's apply flag: true means apply(),
		// false means commit().
		putValue(key, value, callBackNeeded, useSharedPrefs ? unsecPrefs : prefs);
	}

	/**
	 * The only setter here that passes false, so the consent value is written with commit() and is
	 * on disk when the call returns.
	 */
	public void setCcpaHostAppConfig(boolean ccpaEnabled) {
		ccpaHostAppConfig = ccpaEnabled;
		saveValue("ccpaHostAppConfig", ccpaHostAppConfig, false, false);
	}

	public String getReActivateNotificationConditions() {
		return reActivateNotificationConditions;
	}

	public void setReOptinEnable(boolean reOptinEnable) {
		this.reOptinEnable = reOptinEnable;
		saveValue("reOptinEnable", this.reOptinEnable, true, false);
	}

	/**
	 * Fallbacks are the field initializers. For example, an empty file gives ccpaHostAppConfig
	 * true, firstTimeOverlayDialog true, the long timings 0 and autoStartRequestCounter 0.
	 */
	void loadConfig() {
		ccpaHostAppConfig = prefs.getBoolean("ccpaHostAppConfig", ccpaHostAppConfig);
		firstTimeOverlayDialog = prefs.getBoolean("isFirstTimeOverlayDialog", true);
		reOptinEnable = prefs.getBoolean("reOptinEnable", false);
		reOptinNotificationConditions = prefs.getString("reOptinNotificationConditions", "");
		reActivateNotificationConditions = prefs.getString("reActivateNotificationConditions",
				"");

		askedPermission = prefs.getBoolean("askedPermission", askedPermission);
		startTiming = prefs.getLong("startTiming", startTiming);
		permissionCheckRunning = prefs.getBoolean("permissionCheckRunning",
				permissionCheckRunning);
		handlerTime = prefs.getLong("handler", handlerTime);

		neverAskAgainTemp = prefs.getString("neverAskAgainTemp", neverAskAgainTemp);
		optinTiming = prefs.getLong("optinTiming", optinTiming);
		webTiming = prefs.getLong("webTiming", webTiming);
		lastKnownAftercallTime = prefs.getLong("lastKnownAftercallTime", lastKnownAftercallTime);
		// The key matches the one setFirstTimeDialogShown writes, so the flag carries over to a
		// new instance.
		firstTimeDialogShown = prefs.getBoolean("first_time_dialog_shown", firstTimeDialogShown);
		ALog.INSTANCE.d(TAG, "readConfig: " + firstTimeDialogShown);
		autoStartRequestCounter = prefs.getInt("autoStartRequestCounter", 0);
	}

	public boolean isFirstTimeDialogShown() {
		ALog.INSTANCE
				.d(TAG, "isFirstTimeDialogShown: returning is first time dialog " + firstTimeDialogShown);
		return firstTimeDialogShown;
	}


	public long getStartTiming() {
		return startTiming;
	}

	public boolean getFirstTimeOverlayDialog() {
		return firstTimeOverlayDialog;
	}

	public long getLastKnownAftercallTime() {
		return lastKnownAftercallTime;
	}

	public void setReActivateNotificationConditions(String reActivateNotificationConditions) {
		this.reActivateNotificationConditions = reActivateNotificationConditions;
		saveValue("reActivateNotificationConditions", this.reActivateNotificationConditions, true, false);

	}

	/**
	 * Stores the value under isFirstTimeOverlayDialog, the key that loadConfig reads back.
	 */
	public void setFirstTimeOverlayDialog(boolean shown) {
		this.firstTimeOverlayDialog = shown;
		saveValue("isFirstTimeOverlayDialog", this.firstTimeOverlayDialog, true, false);
	}

	public int getAutoStartRequestCounter() {
		return autoStartRequestCounter;
	}
}
