/*
 * Parses a takeout listing response of places plus a list of icons. After parsing, it attaches the
 * icon list to every place so each TakeOutInfo can show source icons without the parent. Any parse
 * failure is silent.
 */
package com.albelio.lifon.takeout;

import com.albelio.lifon.entity.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonMapper;
import unnamed.JsonName;

public class TakeOut extends BaseInfo {

    @JsonName(value = "icons")
    private List<IconInfo> mIcons;

    @JsonName(value = "data")
    private List<TakeOutInfo> mResults;

    public List<TakeOutInfo> getResults() {
        return mResults;
    }

    public void setResults(List<TakeOutInfo> mResults) {
        this.mResults = mResults;
    }

    public List<IconInfo> getIcons() {
        return mIcons;
    }

    public void setIcons(List<IconInfo> mIcons) {
        this.mIcons = mIcons;
    }

    public static TakeOut fromJsonString(String str) {
        TakeOut takeOut = null;
        try {
            // Any exception here or below is swallowed with no logging, so a null result gives the
            // caller no cause.
            takeOut = JsonMapper.getInstance().getMapper().readValue(str, TakeOut.class);
            if (takeOut != null) {
                List<TakeOutInfo> takeOutInfos = takeOut.mResults;
                // A missing "icons" array gives the places an empty icon list.
                ArrayList<IconInfo> iconInfos = takeOut.mIcons != null
                        ? new ArrayList<IconInfo>(takeOut.mIcons) : new ArrayList<IconInfo>();

                if (takeOutInfos != null) {
                    for (TakeOutInfo takeOutInfo : takeOutInfos) {
                        // Every place gets the same list object, so a change to one place's icon
                        // list shows in all of them.
                        takeOutInfo.setIconInfos(iconInfos);
                    }
                }
            }
        } catch (Exception e) {
        }
        return takeOut;
    }
}
