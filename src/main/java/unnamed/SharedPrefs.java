/*
 * Static wrapper around the application's default SharedPreferences. init must run before any
 * other method, because every getter and setter dereferences the static prefs field and would
 * throw NullPointerException while it is unset. Getters without a default return 0, false or an
 * empty string for missing keys. Each put opens its own editor and writes with apply unless the
 * synchronous flag asks for a blocking commit.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class SharedPrefs {
	private static SharedPreferences prefs;

	private SharedPrefs() {
	}

	public static void init(Context context) {
		if (context == null) {
			throw new RuntimeException("context must not be null!");
		}
		// Uses the application context so the static field does not hold on to an Activity.
		// Calling init again replaces the stored instance.
		prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public static int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public static boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public static long getLong(String key) {
		return prefs.getLong(key, 0);
	}

	public static long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	public static String getString(String key) {
		return prefs.getString(key, "");
	}

	public static String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public static void putInt(String key, int value) {
		putInt(key, value, false);
	}

	/**
	 * commit blocks until the write reaches disk and returns a success flag, which is discarded
	 * here. apply updates memory immediately and writes to disk in the background.
	 */
	public static void putInt(String key, int value, boolean synchronous) {
		if (synchronous) {
			prefs.edit().putInt(key, value).commit();
		} else {
			prefs.edit().putInt(key, value).apply();
		}
	}

	public static void putLong(String key, long value) {
		putLong(key, value, false);
	}

	public static void putLong(String key, long value, boolean synchronous) {
		if (synchronous) {
			prefs.edit().putLong(key, value).commit();
		} else {
			prefs.edit().putLong(key, value).apply();
		}
	}

	public static void putBoolean(String key, boolean value) {
		putBoolean(key, value, false);
	}

	public static void putBoolean(String key, boolean value, boolean synchronous) {
		if (synchronous) {
			prefs.edit().putBoolean(key, value).commit();
		} else {
			prefs.edit().putBoolean(key, value).apply();
		}
	}

	public static void putString(String key, String value) {
		putString(key, value, false);
	}

	public static void putString(String key, String value, boolean synchronous) {
		if (synchronous) {
			prefs.edit().putString(key, value).commit();
		} else {
			prefs.edit().putString(key, value).apply();
		}
	}

	/**
	 * There is no synchronous variant; the set is always stored with apply.
	 */
	public static void putStringSet(String key, Set<String> values) {
		prefs.edit().putStringSet(key, values).apply();
	}

	/**
	 * The returned set may be the stored instance, so copy it before modifying it.
	 */
	public static Set<String> getStringSet(String key, Set<String> defaultValues) {
		return prefs.getStringSet(key, defaultValues);
	}

	public static boolean contains(String key) {
		return prefs.contains(key);
	}
}
