/*
 * Ad settings from the server (accidental-click windows, block time, load type, AdMob reload) and the premium
 * flag, kept in the private "cdo_config_ad" file.
 */
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every setter writes one key through save, and each getter reads its key with its own fallback,
 * so a key not yet stored yields the default written in that getter.
 */
public class AdConfig extends BaseConfig {

	public AdConfig(Context context) {
		super(context);
		// Every getter and save uses prefs, so it must point at this file before any of them runs.
		// It replaces whatever BaseConfig's constructor left in the field.
		prefs = context.getSharedPreferences("cdo_config_ad", Context.MODE_PRIVATE);
	}

	@Override
	void migrate(SharedPreferences oldPrefs, SharedPreferences newPrefs) {
	}

	private void save(String key, Object value) {
		// putValue's third argument is always true here, the same flag most ConsentConfig setters
		// pass.
		putValue(key, value, true, prefs);
	}

	public long getAccidentalAdClickTime() {
		return prefs.getLong("accidentalAdClickTime", 1000L);
	}

	public void setAccidentalAdClickTime(long time) {
		save("accidentalAdClickTime", time);
	}

	public long getAccidentalAdClickTimeOne() {
		return prefs.getLong("accidentalAdClickTimeOne", 1000L);
	}

	public void setAccidentalAdClickTimeOne(long time) {
		save("accidentalAdClickTimeOne", time);
	}

	public long getAccidentalAdClickTimeTwo() {
		return prefs.getLong("accidentalAdClickTimeTwo", 2000L);
	}

	public void setAccidentalAdClickTimeTwo(long time) {
		save("accidentalAdClickTimeTwo", time);
	}

	public String getAdvId() {
		return prefs.getString("advId", "");
	}

	public void setAdvId(String advId) {
		save("advId", advId);
	}

	public String getAuid() {
		// auid falls back to null, while advId falls back to an empty string, so only this one
		// needs a null check.
		return prefs.getString("auid", null);
	}

	public boolean isPremium() {
		return prefs.getBoolean("premium", false);
	}

	public void setPremium(boolean premium) {
		save("premium", premium);
	}

	public void setBlockTime(int blockTime) {
		save("blockTime", blockTime);
	}

	public String getLoadType() {
		return prefs.getString("loadType", "");
	}

	public void setLoadType(String loadType) {
		save("loadType", loadType);
	}

	public boolean isAdMobReloadEnabled() {
		// The key is spelled admobReloadEnabled, matching setAdmobReloadEnabled even though the
		// getter is cased AdMob.
		return prefs.getBoolean("admobReloadEnabled", false);
	}

	public void setAdmobReloadEnabled(boolean enabled) {
		save("admobReloadEnabled", enabled);
	}

	public int getAdMobReloadDelay() {
		return prefs.getInt("admobReloadDelay", 60000);
	}

	public void setAdmobReloadDelay(int delay) {
		save("admobReloadDelay", delay);
	}

	/**
	 * adsLoadedCount, lastAdLoadedTime and firstAdRendered have no setter in this class. They read
	 * 0, 0 and false until the key is present in the file.
	 */
	public int getAdsLoadedCount() {
		return prefs.getInt("adsLoadedCount", 0);
	}

	public long getLastAdLoadedTime() {
		return prefs.getLong("lastAdLoadedTime", 0L);
	}

	public boolean isFirstAdRendered() {
		return prefs.getBoolean("firstAdRendered", false);
	}
}
