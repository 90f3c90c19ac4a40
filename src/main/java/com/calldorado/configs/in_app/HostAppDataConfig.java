/*
 * The host app's dynamic config: one HostAppData per module, as the server sends it in dynamic-config-get and
 * receives it in dynamic-config-put ({"apps": [{"module", "config"}, ...]}).
 */
package com.calldorado.configs.in_app;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostAppDataConfig implements Serializable {

	private final List<HostAppData> apps = new ArrayList<>();

	public List<HostAppData> getApps() {
		return apps;
	}

	public static HostAppDataConfig fromJson(JSONObject json) {
		HostAppDataConfig config = new HostAppDataConfig();
		JSONArray array = json.optJSONArray("apps");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject app = array.optJSONObject(i);
				if (app != null) {
					config.apps.add(HostAppData.fromJson(app));
				}
			}
		}
		return config;
	}

	public static JSONObject toJson(HostAppDataConfig config) {
		JSONObject json = new JSONObject();
		JSONArray array = new JSONArray();
		for (HostAppData app : config.apps) {
			array.put(HostAppData.toJson(app));
		}
		try {
			json.put("apps", array);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
