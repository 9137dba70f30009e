/*
 * An action entry bound from JSON. It carries a display text, an optional action holding a
 * deeplink, a callback map and a reply text, and a type string. getTypeCode turns the type string
 * into an int code and falls back to a button code.
 */
package com.albelio.lifon.chat.bean;

import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.entity.Deeplink;

import java.io.Serializable;
import java.util.Map;

import unnamed.JsonName;
import unnamed.NotSerialized;

public class ActionInfo extends BaseInfo {

    public static final int TYPE_BUTTON = 1;
    public static final int TYPE_START = 2;
    /**
     * The negative page codes are never derived from mType. They appear only if mTypeCode is set
     * to them directly.
     */
    public static final int TYPE_UP_PAGE = -2;
    public static final int TYPE_DOWN_PAGE = -1;

    @JsonName("data")
    public Data mData;
    @JsonName("action")
    public Action mAction;
    @JsonName("type")
    public String mType;  //text, start

    /**
     * not in json
     * - text button
     * - start
     */
    @NotSerialized
    public int mTypeCode;

    public int getTypeCode() {
        // A nonzero mTypeCode overrides the string, and zero means unset. Example: mType "start"
        // with mTypeCode 0 gives 2, and a null or unknown mType gives 1.
        if (mTypeCode != 0) {
            return mTypeCode;
        }
        if ("text".equals(mType)) {
            return TYPE_BUTTON;
        } else if ("start".equals(mType)) {
            return TYPE_START;
        }
        return TYPE_BUTTON;
    }

    /**
     * Returns "" when there is no data, but returns null when data exists without text.
     */
    public String getText() {
        if (mData != null) {
            return mData.mText;
        }
        return "";
    }

    public String getReplyText() {
        if (mAction != null) {
            return mAction.mReplyText;
        }
        return "";
    }

    /**
     * Creates the Data holder on first use, so setText works on an entry parsed without a data
     * object.
     */
    public void setText(String t) {
        if (mData == null) {
            mData = new Data();
        }
        mData.mText = t;
    }

    public static class Data implements Serializable {
        @JsonName("text")
        public String mText;
    }

    public static class Action implements Serializable {
        @JsonName("deeplink")
        public Deeplink mDeeplink;
        @JsonName("callback")
        public Map<String, Object> mCallback;
        @JsonName("reply_text")
        public String mReplyText;
    }
}
