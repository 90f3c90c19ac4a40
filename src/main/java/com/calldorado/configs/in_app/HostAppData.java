/*
 * Carries a module name and a config string and converts them to and from JSON under the keys
 * "module" and "config". fromJson reads each key on its own, so a missing key keeps its empty
 * default while the other key is still set. toJson returns null for null input, and it prints and
 * skips any put that fails.
 */
package com.calldorado.configs.in_app;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HostAppData implements Serializable {

	private String module = "";
	private String config = "";

	protected static HostAppData fromJson(JSONObject json) {
		HostAppData data = new HostAppData();
		try {
			data.setModule(json.getString("module"));
		}
		catch (JSONException ignored) {

		}
		try {
			data.setConfig(json.getString("config"));
		}
		catch (JSONException ignored) {

		}

		return data;
	}

	public static JSONObject toJson(HostAppData data) {
		if (data == null) {
			return null;
		}
		JSONObject json = new JSONObject();

		try {
			json.put("module", data.getModule());
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("config", data.getConfig());
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	public String getModule() {
		return module;
	}

	public String getConfig() {
		return config;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public void setConfig(String config) {
		this.config = config;
	}
}
