/*
 * Converts string-keyed maps into Android Bundles, choosing the typed put method from each value's
 * runtime class. fillBundle writes into a bundle the caller supplies and returns that bundle. It
 * keeps null values as null strings and silently skips values it has no branch for. toBundle
 * builds a fresh bundle, drops null values, recurses into nested maps and throws on anything it
 * cannot store. The two methods are independent and test different type lists in different orders.
 */
package app.bundle;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public abstract class BundleUtils {

	/**
	 * Returns the same bundle it was given, and a null map leaves it untouched. Keys are cast to
	 * String, so a non-String key throws ClassCastException, while a null key is skipped.
	 */
	public static final Bundle fillBundle(Bundle bundle, Map map) {
		if (map != null) {
			for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
				String key = (String) entry.getKey();
				Object value = entry.getValue();
				if (key == null) {
					continue;
				}
				if (value == null) {
					// The key is still written, holding a null string, so containsKey reports it
					// even though it has no value.
					bundle.putString(key, null);
					continue;
				}
				if (value instanceof Boolean) {
					bundle.putBoolean(key, (Boolean) value);
					continue;
				}
				if (value instanceof Byte) {
					bundle.putByte(key, ((Number) value).byteValue());
					continue;
				}
				if (value instanceof Character) {
					bundle.putChar(key, (Character) value);
					continue;
				}
				if (value instanceof Short) {
					bundle.putShort(key, ((Number) value).shortValue());
					continue;
				}
				if (value instanceof Integer) {
					bundle.putInt(key, ((Number) value).intValue());
					continue;
				}
				if (value instanceof Long) {
					bundle.putLong(key, ((Number) value).longValue());
					continue;
				}
				if (value instanceof Float) {
					bundle.putFloat(key, ((Number) value).floatValue());
					continue;
				}
				if (value instanceof Double) {
					bundle.putDouble(key, ((Number) value).doubleValue());
					continue;
				}
				// String is tested before CharSequence, so plain strings go through putString and
				// only other CharSequence types reach putCharSequence.
				if (value instanceof String) {
					bundle.putString(key, (String) value);
					continue;
				}
				if (value instanceof CharSequence) {
					bundle.putCharSequence(key, (CharSequence) value);
					continue;
				}
				if (value instanceof Bundle) {
					bundle.putBundle(key, (Bundle) value);
					continue;
				}
				// Parcelable is checked before Serializable, so an object that implements both is
				// stored as a Parcelable.
				if (value instanceof Parcelable) {
					bundle.putParcelable(key, (Parcelable) value);
					continue;
				}
				if (value instanceof Serializable) {
					bundle.putSerializable(key, (Serializable) value);
					continue;
				}
				if (value instanceof Object[]) {
					Object[] array = (Object[]) value;
					if (array instanceof String[]) {
						bundle.putStringArray(key, (String[]) value);
						continue;
					}
					if (array instanceof Parcelable[]) {
						bundle.putParcelableArray(key, (Parcelable[]) value);
						continue;
					}
					if (array instanceof CharSequence[]) {
						bundle.putCharSequenceArray(key, (CharSequence[]) value);
					}
					continue;
				}
				if (value instanceof int[]) {
					bundle.putIntArray(key, (int[]) value);
					continue;
				}
				if (value instanceof long[]) {
					bundle.putLongArray(key, (long[]) value);
					continue;
				}
				if (value instanceof float[]) {
					bundle.putFloatArray(key, (float[]) value);
					continue;
				}
				if (value instanceof double[]) {
					bundle.putDoubleArray(key, (double[]) value);
					continue;
				}
				if (value instanceof char[]) {
					bundle.putCharArray(key, (char[]) value);
					continue;
				}
				if (value instanceof short[]) {
					bundle.putShortArray(key, (short[]) value);
					continue;
				}
				if (value instanceof boolean[]) {
					bundle.putBooleanArray(key, (boolean[]) value);
				}
			}
		}
		return bundle;
	}

	/**
	 * Unlike fillBundle, the map must be non-null, because entrySet is called on it directly.
	 * Entries with a null key or a null value are dropped rather than stored.
	 */
	public static final Bundle toBundle(Map map) {
		Bundle bundle = new Bundle();
		for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
			String key = (String) entry.getKey();
			Object value = entry.getValue();
			if (key == null || value == null) {
				continue;
			}
			if (value instanceof Integer) {
				bundle.putInt(key, ((Number) value).intValue());
				continue;
			}
			if (value instanceof Long) {
				bundle.putLong(key, ((Number) value).longValue());
				continue;
			}
			if (value instanceof Float) {
				bundle.putFloat(key, ((Number) value).floatValue());
				continue;
			}
			if (value instanceof Double) {
				bundle.putDouble(key, ((Number) value).doubleValue());
				continue;
			}
			if (value instanceof Boolean) {
				bundle.putBoolean(key, (Boolean) value);
				continue;
			}
			if (value instanceof String) {
				bundle.putString(key, (String) value);
				continue;
			}
			if (value instanceof Character) {
				bundle.putChar(key, (Character) value);
				continue;
			}
			if (value instanceof CharSequence) {
				bundle.putCharSequence(key, (CharSequence) value);
				continue;
			}
			if (value instanceof Bundle) {
				bundle.putBundle(key, (Bundle) value);
				continue;
			}
			// Nested maps become nested bundles
			if (value instanceof Map) {
				Map nested = (Map) value;
				// A Map is tested before the Serializable fallback, so a HashMap becomes a nested
				// Bundle rather than a serialized object. For example, {"a": {"b": 1}} yields "a"
				// mapped to a Bundle holding int "b" = 1.
				bundle.putBundle(key, toBundle(nested));
				continue;
			}
			// Types with no branch here, such as Byte or Short, still end up in putSerializable
			// because they are Serializable. Only non-Serializable values raise
			// IllegalArgumentException, with a message naming the key and the value's class.
			if (!(value instanceof Serializable)) {
				throw new IllegalArgumentException("Unsupported type for key \"" + key + "\": "
						+ String.valueOf(value.getClass()));
			}
			bundle.putSerializable(key, (Serializable) value);
		}
		return bundle;
	}
}
