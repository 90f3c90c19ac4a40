/*
 * The consent platform's settings (CMP, GDPR), kept in the private "cdo_config_cmp" file.
 */
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * It has no setters and no save helper, so every value is whatever the file holds, or the getter's
 * fallback when the key is absent.
 */
public class CmpSettingsConfig extends BaseConfig {

	public CmpSettingsConfig(Context context) {
		super(context);
		// Each getter reads prefs, so it must be set to this file before any of them runs.
		prefs = context.getSharedPreferences("cdo_config_cmp", Context.MODE_PRIVATE);
	}

	@Override
	void migrate(SharedPreferences oldPrefs, SharedPreferences newPrefs) {
	}

	public boolean muteUmlautApp() {
		return prefs.getBoolean("muteUmlautApp", false);
	}

	public boolean autoAcceptOverride() {
		return prefs.getBoolean("autoAcceptOverride", false);
	}

	public int blockMode() {
		return prefs.getInt("blockMode", 0);
	}

	public String defaultCountryCode() {
		return prefs.getString("defaultCountryCode", "");
	}

	public long consentRequestDelay() {
		// Falls back to 0, and every boolean here falls back to false. On a fresh file
		// shouldRequestConsent and isGdprRequired are both false, and the two strings are empty.
		return prefs.getLong("consentRequestDelay", 0L);
	}

	public boolean isTcf() {
		return prefs.getBoolean("isTcf", false);
	}

	public boolean simpleVendorList() {
		return prefs.getBoolean("simpleVendorList", false);
	}

	public String umlautSkin() {
		return prefs.getString("umlautSkin", "");
	}

	public boolean shouldRequestConsent() {
		return prefs.getBoolean("shouldRequestConsent", false);
	}

	public boolean isGdprRequired() {
		return prefs.getBoolean("gdprRequired", false);
	}
}
