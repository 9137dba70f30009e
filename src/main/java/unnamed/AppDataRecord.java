/*
 * Immutable value holder for one set of application and device details: app identifiers, channel,
 * version, device identifiers, model, OS version, carrier, locale, an integer code and a package
 * name.
 */
package unnamed;

public class AppDataRecord {
    public final String appId;
    public final String appKey;

    public final String channel;
    public final String version;
    public final String deviceId;
    public final String imei;
    public final String model;
    public final String osVersion;
    public final String carrier;
    public final String locale;

    public final int code;
    public final String packageName;

    /**
     * Assigns each argument to its field unchanged, with no validation, so null strings are stored
     * as given; callers must keep the argument order, since most parameters are Strings and a swap
     * still compiles.
     */
    public AppDataRecord(String appId, String appKey, String channel, String version, String deviceId,
                         String imei, String model, String osVersion, String carrier, String locale,
                         int code, String packageName) {
        this.appId = appId;
        this.appKey = appKey;
        this.channel = channel;
        this.version = version;
        this.deviceId = deviceId;
        this.imei = imei;
        this.model = model;
        this.osVersion = osVersion;
        this.carrier = carrier;
        this.locale = locale;
        this.code = code;
        this.packageName = packageName;
    }
}
