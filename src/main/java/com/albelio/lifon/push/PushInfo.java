/*
 * Holds one push message mapped from JSON, with each field filled from the key in its @JsonName.
 * fromJsonString is the parsing entry point.
 */
package com.albelio.lifon.push;

import com.albelio.lifon.entity.BaseInfo;

import unnamed.JsonName;
import unnamed.Logger;
import unnamed.JsonMapper;

public class PushInfo extends BaseInfo {
    @JsonName(value = "pkg_name")
    public String mPkgName;
    @JsonName(value = "desc")
    public String mDesc;
    @JsonName(value = "title")
    public String mTitle;
    @JsonName(value = "icon_res")
    public String mIconRes;
    @JsonName(value = "keep_in_app")
    public boolean mKeepInApp;
    @JsonName(value = "action_uri")
    public String mActionUri;

    public PushInfo() {
    }

    /**
     * Any exception during parsing is logged and swallowed, so malformed or null input returns
     * null rather than throwing.
     */
    public static PushInfo fromJsonString(String jsonString) {
        PushInfo pi = null;
        try {
            pi = JsonMapper.getInstance().getMapper().readValue(jsonString, PushInfo.class);
        } catch (Exception e) {
            Logger.e("PushInfo", "parse json error" + e.getMessage());
        }
        return pi;
    }
}
