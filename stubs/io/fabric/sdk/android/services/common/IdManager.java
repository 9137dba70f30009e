// Stand-in for the Fabric SDK: device identifiers read from the device itself.
package io.fabric.sdk.android.services.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

public class IdManager {

    public enum DeviceIdentifierType {
        ANDROID_ID, ANDROID_ADVERTISING_ID, FONT_TOKEN
    }

    private final Context context;

    public IdManager(Context context) {
        this.context = context;
    }

    // Only the Android id is known here; no advertising id or beta token is collected.
    public Map<DeviceIdentifierType, String> getDeviceIdentifiers() {
        Map<DeviceIdentifierType, String> ids = new EnumMap<DeviceIdentifierType, String>(DeviceIdentifierType.class);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            ids.put(DeviceIdentifierType.ANDROID_ID, androidId);
        }
        return ids;
    }

    public Boolean isLimitAdTrackingEnabled() {
        return null;
    }

    // Device id: a name-based UUID of the package and the Android id.
    public String ˋ() {
        String androidId = getDeviceIdentifiers().get(DeviceIdentifierType.ANDROID_ID);
        return UUID.nameUUIDFromBytes((context.getPackageName() + ":" + androidId).getBytes()).toString();
    }

    public String ˊ() {
        return Build.MANUFACTURER + "/" + Build.MODEL;
    }

    public String ˏ() {
        return Build.VERSION.INCREMENTAL;
    }

    public String ʼ() {
        return context.getPackageName();
    }
}
