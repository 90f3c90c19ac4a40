/*
 * Feature settings from the server (pager items, quotes, the GameZop card), kept in the private
 * "cdo_config_feature" file.
 */
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each accessor reads or writes one key in the "cdo_config_feature" file, and a missing key gives
 * the fallback written in that getter.
 */
public class FeatureConfig extends BaseConfig {

	public FeatureConfig(Context context) {
		super(context);
		// prefs is assigned after super(context) returns, and every getter below reads from this
		// file through it.
		prefs = context.getSharedPreferences("cdo_config_feature", Context.MODE_PRIVATE);
	}

	@Override
	void migrate(SharedPreferences oldPrefs, SharedPreferences newPrefs) {
	}

	/**
	 * Every setter in this class writes through here to this class's file, always passing true as
	 * putValue's third argument.
	 */
	private void save(String key, Object value) {
		putValue(key, value, true, prefs);
	}

	/**
	 * Returns "" until a URL has been saved with setGameZopUrl.
	 */
	public String getGameZopUrl() {
		return prefs.getString("gameZopUrl", "");
	}

	public void setGameZopUrl(String url) {
		save("gameZopUrl", url);
	}

	/**
	 * Reads the "quotes" key that setQuotesCache writes; it is "" when nothing is stored.
	 */
	public String getQuotesArray() {
		return prefs.getString("quotes", "");
	}

	public void setQuotesCache(String quotes) {
		save("quotes", quotes);
	}

	public void setWicPagerItems(String items) {
		save("wicPagerItems", items);
	}

	public void setAftercallPagerItems(String items) {
		save("aftercallPagerItems", items);
	}

	/**
	 * This class has no setter for "newsCount", so the value is 10 whenever that key is absent.
	 */
	public int getNewsCount() {
		return prefs.getInt("newsCount", 10);
	}
}
