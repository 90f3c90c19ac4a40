/*
 * Keeps a list of UserSetting entries in the cdo_user_settings_pref preferences as one JSON array
 * string under user_settings_key. loadFromPreferences rebuilds the list from that string, and
 * saveToPreferences replaces it. Lookups match entries by the name of their call type. resetFlags
 * changes entries only in memory, so callers must save afterwards to keep the change.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelririx.logging.sdk.ALog;
import com.calldorado.ui.settings.data_models.SettingFlag;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SettingsList extends ArrayList<UserSetting> implements Serializable {

	private static final String TAG = "LRA";

	public SettingsList() {
		super();
	}

	public static SettingsList loadFromPreferences(Context ctx) {
		final SharedPreferences sharedPref = ctx.getSharedPreferences("cdo_user_settings_pref", Context.MODE_PRIVATE);

		JSONArray jsonArray = null;

		// If the stored string cannot be parsed, the exception is printed, jsonArray stays null
		// and an empty list is returned.
		try {
			jsonArray = new JSONArray(sharedPref.getString("user_settings_key", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		SettingsList settingsList = new SettingsList();

		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				// A bad element is printed and skipped, so one corrupt entry does not lose the
				// rest.
				try {
					settingsList.add(UserSetting.fromJson(jsonArray.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return settingsList;
	}

	public static void saveToPreferences(Context ctx, SettingsList settingsList) {

		final SharedPreferences sharedPref = ctx.getSharedPreferences("cdo_user_settings_pref", Context.MODE_PRIVATE);

		JSONArray resultArray = new JSONArray();
		for (UserSetting setting : settingsList) {
			resultArray.put(setting.toJson());
		}

		// Overwrites the whole stored array; apply() writes in the background, so this method
		// returns before the data reaches disk.
		sharedPref.edit().putString("user_settings_key", resultArray.toString()).apply();

		ALog.INSTANCE.d(TAG, "saveListAsJson: " + resultArray.toString());
	}

	/**
	 * Compares call-type names without regard to case and returns the first match, or null when
	 * nothing matches.
	 */
	public UserSetting findByKey(CallTypeKey callTypeKey) {
		for (UserSetting us : this) {
			if (us.getCallType().getName().equalsIgnoreCase(callTypeKey.getName())) {
				return us;
			}
		}
		return null;
	}

	/**
	 * Gives every entry a new SettingFlag(0).
	 */
	public void resetFlags() {
		for (UserSetting us : this) {
			us.getState().setFlag(new SettingFlag(0));
		}
	}

	/**
	 * Unlike findByKey, this comparison is case-sensitive, so a key that differs only in case
	 * returns false here.
	 */
	public boolean containsKey(String key) {
		for (UserSetting us : this) {
			if (us.getCallType().getName().equals(key)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append("SettingsList { ").append("\n");

		for (UserSetting setting : this) {
			stringBuilder.append("     ").append(setting.toString()).append("\n");
		}

		stringBuilder.append(" }");

		return stringBuilder.toString();
	}
}
