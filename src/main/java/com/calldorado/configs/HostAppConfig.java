/*
 * Settings of the host app: its in-app ads SDK tuning and zones from the server, its dynamic config (stored and
 * pending), and the user's call settings; kept in the private "cdo_config_host_app" file.
 */
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.configs.in_app.HostAppDataConfig;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SettingsList;

/**
 * Each setter writes one key to "cdo_config_host_app". The stored and pending dynamic configs are
 * kept as JSON text under separate keys.
 */
public class HostAppConfig extends BaseConfig {

	public HostAppConfig(Context context) {
		super(context);
		prefs = context.getSharedPreferences("cdo_config_host_app", Context.MODE_PRIVATE);
	}

	@Override
	void migrate(SharedPreferences oldPrefs, SharedPreferences newPrefs) {
	}

	private void save(String key, Object value) {
		putValue(key, value, true, prefs);
	}

	/**
	 * This reads through SettingsList.loadFromPreferences with the stored context, not through
	 * this class's prefs file.
	 */
	public SettingsList loadSetting() {
		return SettingsList.loadFromPreferences(context);
	}

	public String getAdZone() {
		return prefs.getString("adZone", "");
	}

	public void setAdZone(String adZone) {
		save("adZone", adZone);
	}

	/**
	 * Returns null when nothing is stored or when the stored text doesn't parse; readDataConfig
	 * explains how.
	 */
	public HostAppDataConfig getHostAppDataConfig() {
		return readDataConfig("hostAppDataConfig");
	}

	public void setHostAppDataConfig(HostAppDataConfig config) {
		writeDataConfig("hostAppDataConfig", config);
	}

	public HostAppDataConfig getTempHostAppDataConfig() {
		return readDataConfig("tempHostAppDataConfig");
	}

	/**
	 * The pending copy has its own key, so writing it leaves the config under "hostAppDataConfig"
	 * unchanged.
	 */
	public void setTempHostAppDataConfig(HostAppDataConfig config) {
		writeDataConfig("tempHostAppDataConfig", config);
	}

	/**
	 * "" means no config here: writeDataConfig stores "" for null, and this returns null for ""
	 * without trying to parse it. Malformed JSON also gives null, so a caller can't tell corrupt
	 * data from absent data.
	 */
	private HostAppDataConfig readDataConfig(String key) {
		String json = prefs.getString(key, "");
		if (json.isEmpty()) {
			return null;
		}
		try {
			return HostAppDataConfig.fromJson(new JSONObject(json));
		}
		catch (JSONException e) {
			return null;
		}
	}

	private void writeDataConfig(String key, HostAppDataConfig config) {
		// Unlike save, this passes false as putValue's third argument. A null config is stored as
		// "", so setTempHostAppDataConfig(null) followed by getTempHostAppDataConfig() returns
		// null.
		putValue(key, config == null ? "" : HostAppDataConfig.toJson(config).toString(), false, prefs);
	}

	public void setBadgeEnable(boolean enabled) {
		save("badgeEnable", enabled);
	}

	public void setSupportEmailAddress(String address) {
		save("supportEmailAddress", address);
	}

	/**
	 * Values are stored as given with no range check, so a zero or negative amount is written
	 * unchanged.
	 */
	public void setPreloadAmount(int amount) {
		save("preloadAmount", amount);
	}

	public void setBackFillDelay(int delay) {
		save("backFillDelay", delay);
	}

	public void setInitialBackFillDelay(int delay) {
		save("initialBackFillDelay", delay);
	}

	public void setFailThreshold(int threshold) {
		save("failThreshold", threshold);
	}

	public void setLoadSequential(boolean sequential) {
		save("loadSequential", sequential);
	}

	public void setReloadEnabled(boolean enabled) {
		save("reloadEnabled", enabled);
	}

	public void setStartedMuted(boolean muted) {
		save("startedMuted", muted);
	}

	public void setInterstitialReloadEnabled(boolean enabled) {
		save("interstitialReloadEnabled", enabled);
	}

	public void setConfigReceived(boolean received) {
		save("configReceived", received);
	}
}
