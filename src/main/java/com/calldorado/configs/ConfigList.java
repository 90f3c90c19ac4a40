/*
 * A raw list of configs that can migrate every element at once or look one up by class. Each
 * element is cast to BaseConfig, so any other element type throws ClassCastException when the list
 * is iterated.
 */
package com.calldorado.configs;

import android.content.SharedPreferences;

import java.util.ArrayList;

public class ConfigList extends ArrayList {
	public enum ConfigType {
		AdConfig,
		AftercallConfig,
		ClientConfig,
		CommunicationConfig,
		DebugConfig,
		FeaturesConfig,
		HostAppConfig,
		PermissionsConfig,
		WicConfig;
	}

	private boolean isInstanceOf(final Object config, Class configClass) {
		return configClass.isInstance(config);
	}

	public void migrateAll(SharedPreferences oldPrefs, SharedPreferences newPrefs) {
		for (Object object : this) {
			((BaseConfig) object).migrate(oldPrefs, newPrefs);
		}
	}

	public boolean containsInstance(final Class configClass) {
		if (configClass != null) {
			for (Object object : this) {
				final BaseConfig baseConfig = (BaseConfig) object;
				if (isInstanceOf(baseConfig, configClass)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first element, in insertion order, that is an instance of the class or of a
	 * subclass, or null if none matches. Unlike containsInstance, it has no null check, so a null
	 * class throws NullPointerException.
	 */
	public BaseConfig findByClass(final Class configClass) {
		for (Object object : this) {
			final BaseConfig baseConfig = (BaseConfig) object;
			if (isInstanceOf(baseConfig, configClass)) {
				return baseConfig;
			}
		}

		return null;
	}
}
