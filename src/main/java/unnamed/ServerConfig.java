/*
 * Fills serverTime and homepage from the "timestamp" and "homepage" keys of a JSON object. Only
 * homepage is exposed through a getter.
 */
package unnamed;

import org.json.JSONObject;

/**
 *
 * 服务端传递过来的配置信息，包括
 *   1) 服务端时间
 *   2) 首页链接地址
 *
 */
public class ServerConfig extends BaseJsonModel {

    private long serverTime;
    private String homepage;

    @Override
    public String toString() {
        return "ServerConfig{" +
                "serverTime=" + serverTime +
                ", ur='" + homepage + '\'' +
                '}';
    }

    public String getHomepage() {
        return homepage;
    }

    @Override
    protected void parseJson(JSONObject json) {
        // optLong and optString do not throw on a missing key: timestamp falls back to 0 and
        // homepage to an empty string.
        serverTime = json.optLong("timestamp");
        homepage = json.optString("homepage");
    }
}
