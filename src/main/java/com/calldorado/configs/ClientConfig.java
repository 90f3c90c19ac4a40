/*
 * The client's identity with the server (client id, guid, app id) and the state of the handshake, kept in the
 * private "cdo_config_client" file.
 */
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Identifiers split by fallback: clid, apid, privacyLinkUrl and usaLegislationUrl read null when
 * absent, while diid, acid, storeId and lastCommunicationError read an empty string.
 */
public class ClientConfig extends BaseConfig {

	public ClientConfig(Context context) {
		super(context);
		// Every getter and save uses prefs, so it must be set to this file before any of them
		// runs.
		prefs = context.getSharedPreferences("cdo_config_client", Context.MODE_PRIVATE);
	}

	@Override
	void migrate(SharedPreferences oldPrefs, SharedPreferences newPrefs) {
	}

	private void save(String key, Object value) {
		putValue(key, value, true, prefs);
	}

	public String getClientId() {
		// Null, not empty, until setClientId stores a value. getGuid gives a value from the first
		// call on.
		return prefs.getString("clid", null);
	}

	public void setClientId(String clientId) {
		save("clid", clientId);
	}

	/**
	 * Made once per install and sent in place of a client id until the server assigns one.
	 */
	public String getGuid() {
		String guid = prefs.getString("guid", null);
		if (guid == null) {
			// Only a call that finds no guid creates one. Later calls read the stored value back,
			// so it lasts across restarts until the app's data is cleared.
			guid = UUID.randomUUID().toString();
			// Writes with false as putValue's third argument, where every setter's save passes
			// true.
			putValue("guid", guid, false, prefs);
		}
		return guid;
	}

	public String getDiid() {
		return prefs.getString("diid", "");
	}

	public String getAcid() {
		return prefs.getString("acid", "");
	}

	public String getAppId() {
		return prefs.getString("apid", null);
	}

	public void setAppId(String appId) {
		save("apid", appId);
	}

	public String getStoreId() {
		return prefs.getString("storeId", "");
	}

	public boolean isHandshakeEstablished() {
		return prefs.getBoolean("handshakeEstablished", false);
	}

	public void setHandshakeEstablished(boolean established) {
		save("handshakeEstablished", established);
	}

	public boolean wasHandshakeLost() {
		// No setter in this class writes handshakeLost, so this reads false until the key is
		// present.
		return prefs.getBoolean("handshakeLost", false);
	}

	public boolean isHandshakeRecovered() {
		return prefs.getBoolean("handshakeRecovered", false);
	}

	public void setHandshakeRecovered(boolean recovered) {
		save("handshakeRecovered", recovered);
	}

	public void setHandshakeNotified(boolean notified) {
		save("handshakeNotified", notified);
	}

	public boolean isHandshakeFailureReported() {
		return prefs.getBoolean("handshakeFailureReported", false);
	}

	public void setHandshakeFailureReported(boolean reported) {
		save("handshakeFailureReported", reported);
	}

	public boolean isEulaAccepted() {
		return prefs.getBoolean("eulaAccepted", false);
	}

	public void setEulaAccepted(boolean accepted) {
		save("eulaAccepted", accepted);
	}

	public void setUseTestAd(boolean useTestAd) {
		save("useTestAd", useTestAd);
	}

	/**
	 * Whether the user gets a notification after a call when the overlay can't be shown.
	 */
	public boolean isNotifyOnCallEnd() {
		return prefs.getBoolean("notifyOnCallEnd", false);
	}

	public String getLastCommunicationError() {
		return prefs.getString("lastCommunicationError", "");
	}

	public void setLastCommunicationError(String error) {
		save("lastCommunicationError", error);
	}

	public long getLastCommunicationTime() {
		return prefs.getLong("lastCommunicationTime", 0L);
	}

	public void setLastCommunicationTime(long time) {
		save("lastCommunicationTime", time);
	}

	public String getPrivacyLinkUrl() {
		return prefs.getString("privacyLinkUrl", null);
	}

	public void setPrivacyLinkUrl(String url) {
		save("privacyLinkUrl", url);
	}

	public String getUsaLegislationUrl() {
		return prefs.getString("usaLegislationUrl", null);
	}

	public boolean isAdEnabled() {
		// Falls back to true, unlike every other boolean here, so ads count as enabled on a fresh
		// file.
		return prefs.getBoolean("adEnabled", true);
	}

	public long getLastDailyInitTimestamp() {
		// Reads 0 until the first setLastDailyInitTimestamp, so any time compared with it starts
		// from 0.
		return prefs.getLong("lastDailyInitTimestamp", 0L);
	}

	public void setLastDailyInitTimestamp(long timestamp) {
		save("lastDailyInitTimestamp", timestamp);
	}
}
