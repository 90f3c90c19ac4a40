/*
 * Aftercall screen settings from the server (pager, cards, weather, news, the ads SDK tuning) and the follow-up
 * lists, kept in the private "cdo_config_aftercall" file.
 */
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.FollowUpList;

/**
 * Most members are setters. Only fuid, the ads-SDK tuning, the two counters and the card sort mode
 * have getters here, each with its own fallback for an absent key.
 */
public class AftercallConfig extends BaseConfig {

	public AftercallConfig(Context context) {
		super(context);
		// Getters and save both use prefs, so it must point at this file before either runs. It
		// replaces what BaseConfig's constructor left in the field.
		prefs = context.getSharedPreferences("cdo_config_aftercall", Context.MODE_PRIVATE);
	}

	@Override
	void migrate(SharedPreferences oldPrefs, SharedPreferences newPrefs) {
	}

	private void save(String key, Object value) {
		// putValue's third argument is always true here, as in AdConfig's save.
		putValue(key, value, true, prefs);
	}

	public String getFuid() {
		// Empty until setFollowUpLists stores the id of the lists it last saved.
		return prefs.getString("fuid", "");
	}

	/**
	 * The lists are kept as the server's JSON; their id goes back to the server as fuid.
	 */
	public void setFollowUpLists(FollowUpList followUpList) {
		// If toJson returns null, String.valueOf stores the four-letter text null rather than
		// leaving the key absent.
		save("followUpLists", String.valueOf(FollowUpList.toJson(followUpList)));
		// getId dereferences followUpList, so a null argument throws here at the latest. The two
		// keys are written by separate save calls.
		save("fuid", followUpList.getId());
	}

	public void setNativeActionString(String nativeAction) {
		save("nativeAction", nativeAction);
	}

	public void setCarouselItems(String carouselItems) {
		save("carouselItems", carouselItems);
	}

	public void setFeatureTimer(String featureTimer) {
		save("featureTimer", featureTimer);
	}

	public void setShowSystemNavUI(boolean show) {
		save("showSystemNavUI", show);
	}

	public void setSwipingEnabled(boolean enabled) {
		save("swipingEnabled", enabled);
	}

	public void setWeatherAPIKey(String key) {
		save("weatherAPIKey", key);
	}

	public void setWeatherFetchInterval(int interval) {
		save("weatherFetchInterval", interval);
	}

	public void setShowFullArticle(boolean show) {
		save("showFullArticle", show);
	}

	public void setInListAds(boolean inListAds) {
		save("inListAds", inListAds);
	}

	public void setAmountOfArticles(int amount) {
		save("amountOfArticles", amount);
	}

	public void setBrandingEnabled(boolean enabled) {
		save("brandingEnabled", enabled);
	}

	public void setAftercallNotificationsSetup(String setup) {
		save("aftercallNotificationsSetup", setup);
	}

	public boolean isAdsSdkLoadSequential() {
		// Both ads-SDK booleans fall back to false, so sequential loading and reloading stay off
		// until a setter stores true.
		return prefs.getBoolean("adsSdkLoadSequential", false);
	}

	public void setAdsSdkLoadSequential(boolean sequential) {
		save("adsSdkLoadSequential", sequential);
	}

	public boolean isAdsSdkReloadEnabled() {
		return prefs.getBoolean("adsSdkReloadEnabled", false);
	}

	public void setAdsSdkReloadEnabled(boolean enabled) {
		save("adsSdkReloadEnabled", enabled);
	}

	public int getPreloadAmount() {
		// Fallbacks for a fresh file: preloadAmount 1, backFillDelay 1000, initialBackFillDelay
		// 3000, adaptiveAdHeightPercentage 0 and failThreshold 3.
		return prefs.getInt("preloadAmount", 1);
	}

	public void setPreloadAmount(int amount) {
		save("preloadAmount", amount);
	}

	public int getBackFillDelay() {
		return prefs.getInt("backFillDelay", 1000);
	}

	public void setBackFillDelay(int delay) {
		save("backFillDelay", delay);
	}

	public int getInitialBackFillDelay() {
		return prefs.getInt("initialBackFillDelay", 3000);
	}

	public void setInitialBackFillDelay(int delay) {
		save("initialBackFillDelay", delay);
	}

	public int getAdaptiveAdHeightPercentage() {
		return prefs.getInt("adaptiveAdHeightPercentage", 0);
	}

	public void setAdaptiveAdHeightPercentage(int percentage) {
		save("adaptiveAdHeightPercentage", percentage);
	}

	public int getFailThreshold() {
		return prefs.getInt("failThreshold", 3);
	}

	public void setFailThreshold(int threshold) {
		save("failThreshold", threshold);
	}

	/**
	 * The two counters have no setter in this class and read 0 until their keys are present.
	 */
	public int getAftercallCount() {
		return prefs.getInt("aftercallCount", 0);
	}

	public int getAftercallWithAdCount() {
		return prefs.getInt("aftercallWithAdCount", 0);
	}

	/**
	 * How the aftercall cards are ordered (the debug page's options 0 to 3).
	 */
	public int getCardSortMode() {
		// Any stored int comes back as is. Nothing here limits it to 0 through 3, so callers must
		// cope with other values.
		return prefs.getInt("cardSortMode", 0);
	}

	public void setCardSortMode(int mode) {
		save("cardSortMode", mode);
	}
}
