package com.albelio.lifon.takeout;

import java.io.Serializable;

import unnamed.JsonName;

/**
 * One entry of a response's icon table: the icon and name of a take-out source. Entries are equal
 * when their types are, so a seller's entry is found with indexOf on a bare one.
 */
public class IconInfo implements Serializable {

    @JsonName("type")
    private int mType;

    @JsonName("icon")
    private String mIconUrl;

    @JsonName("name")
    private String mName;

    public void setType(int type) {
        mType = type;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getName() {
        return mName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IconInfo && ((IconInfo) o).mType == mType;
    }

    @Override
    public int hashCode() {
        return mType;
    }
}
