/*
 * The server's list of addresses to use, in order, with the identifier the client sends back as "said".
 * JSON: {"id": "...", "name": "...", "addresses": ["https://...", ...]}.
 */
package com.calldorado.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are final, but the constructor keeps the caller's list and getAddresses returns that
 * same list, so changes to it are visible through this object.
 */
public class ServerAddress {
	private final String identifier;
	private final String name;
	private final List<String> addresses;

	public ServerAddress(String identifier, String name, List<String> addresses) {
		this.identifier = identifier;
		this.name = name;
		this.addresses = addresses;
	}

	public String getIdentifier() {
		return identifier;
	}

	public List<String> getAddresses() {
		return addresses;
	}

	/**
	 * A missing "addresses" array gives an empty list. Each element is read with optString, so a
	 * number such as 5 becomes "5".
	 */
	public static ServerAddress fromJson(JSONObject json) {
		List<String> addresses = new ArrayList<>();
		JSONArray array = json.optJSONArray("addresses");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				addresses.add(array.optString(i));
			}
		}
		// A missing "id" or "name" becomes "0".
		return new ServerAddress(json.optString("id", "0"), json.optString("name", "0"), addresses);
	}

	public static JSONObject toJson(ServerAddress serverAddress) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", serverAddress.identifier);
			json.put("name", serverAddress.name);
			// A new JSONArray is built from the stored list. If any put throws, the trace is
			// printed and the object built so far is returned.
			json.put("addresses", new JSONArray(serverAddress.addresses));
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
