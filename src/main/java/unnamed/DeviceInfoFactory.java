/*
 * Packs device identifiers, OS details and this app's version and build id into one AppDeviceInfo.
 * The constructor stores the context, the IdManager and the two app strings. Each createDeviceInfo
 * call reads the IdManager's identifier map once and builds a new snapshot from it.
 */
package unnamed;

import android.content.Context;

import io.fabric.sdk.android.services.common.CommonUtils;
import io.fabric.sdk.android.services.common.IdManager;

import java.util.Map;
import java.util.UUID;

class DeviceInfoFactory {
    private final Context context;
    private final IdManager idManager;
    private final String appVersion;
    private final String appBuildId;

    public DeviceInfoFactory(Context context, IdManager idManager, String appVersion, String appBuildId) {
        this.context = context;
        this.idManager = idManager;
        this.appVersion = appVersion;
        this.appBuildId = appBuildId;
    }

    /**
     * Three identifiers come from one map fetch, so they all reflect the same read. Map.get yields
     * null for any type the map lacks. A fresh random UUID is made on every call, so two calls
     * never share an instanceId even on the same device.
     */
    public AppDeviceInfo createDeviceInfo() {
        final Map<IdManager.DeviceIdentifierType, String> deviceIds = idManager.getDeviceIdentifiers();
        final String deviceId = idManager.ˋ();
        final String deviceModel = idManager.ˊ();
        final String androidId = deviceIds.get(IdManager.DeviceIdentifierType.ANDROID_ID);
        final String advertisingId = deviceIds.get(IdManager.DeviceIdentifierType.ANDROID_ADVERTISING_ID);
        final Boolean limitAdTrackingEnabled = idManager.isLimitAdTrackingEnabled();
        final String betaDeviceToken = deviceIds.get(IdManager.DeviceIdentifierType.FONT_TOKEN);
        final String androidversion = CommonUtils.ॱˊ(context);
        final String osBuildVersion = idManager.ˏ();
        final String developerAppIdentifier = idManager.ʼ();
        final String instanceId = UUID.randomUUID().toString();

        // All of these arguments except limitAdTrackingEnabled are Strings, so the compiler will
        // not catch two of them being swapped. The order must follow the AppDeviceInfo
        // constructor's parameter order.
        return new AppDeviceInfo(
                deviceId,
                instanceId,
                deviceModel,
                androidId,
                advertisingId,
                limitAdTrackingEnabled,
                betaDeviceToken,
                androidversion,
                osBuildVersion,
                developerAppIdentifier,
                appVersion,
                appBuildId
        );
    }
}
