/*
 * Base for the settings classes. The constructor stores the context, initializes SecurePreferences
 * when SecurePreferencesCheck asks for it, and always opens the shared "cdo_prefs_unsec" file.
 * prefs is left null, and each subclass must assign its own file before anything reads it,
 * including toString.
 */
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.util.crypt.SecurePreferences;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.SecurePreferencesCheck;

public abstract class BaseConfig {
	//Sync objects
	public static Lock sharedLock = new ReentrantLock();

	//Fields/objects
	protected Context context;
	protected SharedPreferences prefs;
	SharedPreferences unsecPrefs;

	abstract void migrate(SharedPreferences oldPrefs, SharedPreferences newPrefs);

	public BaseConfig(Context context) {
		this.context = context;
		if (SecurePreferencesCheck.isNeeded(context)) {
			SecurePreferences.init(context);
		}
		unsecPrefs = context.getSharedPreferences("cdo_prefs_unsec",
				Context.MODE_PRIVATE);//Unsecured shared prefs
	}

	/**
	 * Saves a value in the given prefs file, using apply() when apply is true, otherwise commit()
	 */
	public static void putValue(String key, Object value, boolean apply,
								SharedPreferences prefs) {

		// Only Integer, String, Boolean, Long and Float values are written. Any other type, or
		// null, leaves the editor empty, but it is still applied or committed. Every exception is
		// swallowed, so a failed write gives the caller no signal.
		try {
			SharedPreferences.Editor editor = prefs.edit();

			if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			}
			else if (value instanceof String) {
				editor.putString(key, (String) value);
			}
			else if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			}
			else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			}
			else if (value instanceof Float) {
				editor.putFloat(key, (Float) value);
			}

			if (apply) {
				editor.apply();
			}
			else {
				editor.commit();
			}
		}
		catch (Exception e) {
		}

	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		prefs.getAll().forEach((key, value) -> appendEntry(sb, key, value));

		return sb.toString();
	}

	private static void appendEntry(final StringBuilder sb, final String key, final Object value) {
		sb.append(key);
		sb.append(": ");
		sb.append(value);
		sb.append("\n");
	}
}
