/*
 * Wraps a list of Deeplink entries read from the JSON key "deeplinks". fromJsonString parses with
 * the shared JsonMapper and returns null on null input or on any parse exception, logging only the
 * message.
 */
package com.albelio.lifon.entity;

import java.util.ArrayList;

import unnamed.JsonMapper;
import unnamed.JsonName;
import unnamed.Logger;

/**
 * Group of deeplinks.
 */
public class DeepLinks extends BaseInfo {

    @JsonName("deeplinks")
    ArrayList<Deeplink> mDeepLinks = new ArrayList<Deeplink>();

    public ArrayList<Deeplink> getDeepLinks() {
        return mDeepLinks;
    }

    public void setDeepLinks(ArrayList<Deeplink> deepLinks) {
        this.mDeepLinks = deepLinks;
    }

    public static DeepLinks fromJsonString(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        DeepLinks info = null;
        try {
            info = JsonMapper.getInstance().getMapper().readValue(jsonString, DeepLinks.class);
        } catch (Exception e) {
            Logger.e("DeepLinks", e.getMessage());
        }
        return info;
    }
}
