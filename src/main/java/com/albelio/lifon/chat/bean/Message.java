/*
 * A chat message bound from JSON, holding a type, list items and location or text data. It also
 * carries client-side fields that are excluded from JSON: a callback, the sender, error and
 * editable flags, a session id and a random UUID id. getTypeCode and setTypeCode convert between
 * type strings and the positive constants. The negative loading, tip and empty codes come only
 * from setTypeCode, which leaves mType unchanged for them.
 */
package com.albelio.lifon.chat.bean;

import com.albelio.lifon.entity.BaseInfo;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.JsonName;
import unnamed.NotSerialized;

public class Message extends BaseInfo {
    public static final int TEXT = 1;
    public static final int V_LIST = 2;
    public static final int H_LIST = 3;
    public static final int MAP = 4;
    public static final int HR_LIST = 5;

    public static final int LOADING = -1;
    public static final int TIP = -2;
    public static final int EMPTY = -3;

    @JsonName("type")
    public String mType;
    @JsonName("list")
    public List<ListModel> mList;
    @JsonName("data")
    public LocationData mData;


    @NotSerialized
    public Map<String, Object> mCallback;
    @NotSerialized
    public UserType mUserType;

    @NotSerialized
    public boolean isError;
    @NotSerialized
    public boolean editable;
    @NotSerialized
    public String mSessionId;


    /**
     * type to code
     */
    @NotSerialized
    private int mTypeCode;
    /**
     * id of the message
     */
    @NotSerialized
    private String id = UUID.randomUUID().toString();

    @Override
    public String getId() {
        return id;
    }

    public int getTypeCode() {
        // An explicitly set nonzero code wins over the string. Example: mType "h_list_r" with no
        // code set gives 5, and an unknown string gives -100.
        if (mTypeCode != 0) {
            return mTypeCode;
        }
        if ("text".equals(mType)) {
            return TEXT;
        } else if ("v_list".equals(mType)) {
            return V_LIST;
        } else if ("h_list_n".equals(mType)) {
            return H_LIST;
        } else if ("h_list_r".equals(mType)) {
            return HR_LIST;
        } else if ("map".equals(mType)) {
            return MAP;
        }
        return -100;
    }

    public void setTypeCode(int typeCode) {
        this.mTypeCode = typeCode;
        // For codes with no case, such as LOADING, mType keeps its old value, yet getTypeCode
        // still returns the stored code. Passing 0 clears the override, and the string then
        // decides the code again.
        switch (mTypeCode) {
            case TEXT:
                mType = "text";
                break;
            case V_LIST:
                mType = "v_list";
                break;
            case H_LIST:
                mType = "h_list_n";
                break;
            case HR_LIST:
                mType = "h_list_r";
                break;
            case MAP:
                mType = "map";
                break;
        }
    }

    public String getText() {
        if (mData != null) {
            return mData.text;
        }
        return "";
    }

    /**
     * The text lives inside LocationData, so text and map messages share the same data object. The
     * holder is created on demand.
     */
    public void setText(String t) {
        if (mData == null) {
            mData = new LocationData();
        }
        mData.text = t;
    }

    public static class LocationData {
        @JsonName("lat")
        public double latitude;
        @JsonName("lng")
        public double longitude;
        @JsonName("address")
        public String address;
        @JsonName("name")
        public String name;
        @JsonName("img")
        public String imageUrl;
        @JsonName("text")
        public String text;
    }

    public enum UserType {
        SERVER, CLIENT
    }
}
