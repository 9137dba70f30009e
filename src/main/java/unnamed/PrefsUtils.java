/*
 * Writes and reads strings in the app's default SharedPreferences. saveString uses apply, so the
 * disk write happens asynchronously while reads see the new value at once.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefsUtils {

    public static void saveString(Context context, String key, String data) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, data).apply();
    }


    public static String getString2(Context context, String key, String defVal) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defVal);
    }

}
