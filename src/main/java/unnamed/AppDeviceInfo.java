/*
 * Holds an unchangeable snapshot of app and device identifiers plus build, OS and version details,
 * all set once in the constructor as public final fields. Its only behaviour is toString, which
 * joins every field into one comma-separated key=value line and keeps that text so later calls
 * return the same string.
 */
package unnamed;

public final class AppDeviceInfo {
    public final String appBundleId;
    public final String executionId;
    public final String installationId;

    public final String androidId;
    public final String advertisingId;

    /**
     * Boxed Boolean, so it can hold null as well as true or false; toString prints null for it.
     */
    public final Boolean limitAdTrackingEnabled;
    public final String betaDeviceToken;

    public final String buildId;
    public final String osVersion;

    public final String deviceModel;
    public final String appVersionCode;
    public final String appVersionName;

    // Lazily built result of toString()
    private String cachedString;

    /**
     * Each argument is stored as given, without null checks; eleven of the twelve parameters are
     * Strings, so two swapped arguments still compile and silently land in the wrong fields.
     */
    public AppDeviceInfo(String appBundleId, String executionId, String installationId,
                         String androidId, String advertisingId, Boolean limitAdTrackingEnabled,
                         String betaDeviceToken, String buildId, String osVersion,
                         String deviceModel, String appVersionCode, String appVersionName) {
        this.appBundleId = appBundleId;
        this.executionId = executionId;
        this.installationId = installationId;
        this.androidId = androidId;
        this.advertisingId = advertisingId;
        this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        this.betaDeviceToken = betaDeviceToken;
        this.buildId = buildId;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
    }

    @Override
    public String toString() {
        // The text is built on the first call only; every field it reads is final, so the cached
        // value stays correct for the object's lifetime.
        if (cachedString == null) {
            // Concatenation renders null fields as the word null, e.g. a missing advertisingId
            // yields ", advertisingId=null" rather than an exception.
            cachedString = "appBundleId=" + appBundleId +
                    ", executionId=" + executionId +
                    ", installationId=" + installationId +
                    ", androidId=" + androidId +
                    ", advertisingId=" + advertisingId +
                    ", limitAdTrackingEnabled=" + limitAdTrackingEnabled +
                    ", betaDeviceToken=" + betaDeviceToken +
                    ", buildId=" + buildId +
                    ", osVersion=" + osVersion +
                    ", deviceModel=" + deviceModel +
                    ", appVersionCode=" + appVersionCode +
                    ", appVersionName=" + appVersionName;
        }

        return cachedString;
    }

}
