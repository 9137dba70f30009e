package unnamed;

import java.io.IOException;

/**
 * The answer of /release: whether a newer version exists, and where its APK is.
 */
public class UpdateInfo {
    @JsonName("hasUpdate")
    public boolean hasUpdate;
    @JsonName("version")
    public Version version;
    @JsonName("apkInfo")
    public ApkInfo apkInfo;

    public static UpdateInfo parse(String json) {
        try {
            return JsonMapper.getInstance().getMapper().readValue(json, UpdateInfo.class);
        } catch (IOException e) {
            Logger.e("UpdateInfo", "bad release info", e);
            return null;
        }
    }

    public static class Version {
        @JsonName("versionCode")
        public int versionCode;
        @JsonName("description")
        public String description;
    }

    public static class ApkInfo {
        @JsonName("url")
        public String url;
        @JsonName("name")
        public String name;
    }
}
