package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestReader {
    private static final String KEY_APPKEY = "UMENG_APPKEY";
    private static final String KEY_CHANNEL = "UMENG_CHANNEL";

    public static String getAppKeyFromManifest(Context context) {
        return getMetaData(context, KEY_APPKEY);
    }

    public static String getChannelFromManifest(Context context) {
        return getMetaData(context, KEY_CHANNEL);
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // A numeric value is stored as a number, so read it as an Object.
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : value.toString().trim();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
