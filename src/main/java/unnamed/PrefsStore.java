package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private static final String PREFS_NAME = "analytics_config";
    private static final String KEY_APPKEY = "appkey";
    private static PrefsStore instance;
    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context);
        }
        return instance;
    }

    public String getAppKey() {
        return prefs.getString(KEY_APPKEY, null);
    }

    public void setAppKey(String appKey) {
        prefs.edit().putString(KEY_APPKEY, appKey).apply();
    }
}
