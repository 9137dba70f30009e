/*
 * Parses a seller search response and then links each seller to its source icon. The "data" array
 * becomes SellerInfo objects, "icons" gives IconInfo entries, and "support_filters" gives
 * BenefitMenuItem filters. After parsing, each seller's type is matched against the icon list, and
 * the matching icon's URL and name are written into that seller. Errors are logged and not thrown.
 */
package com.albelio.lifon.takeout;

import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.restaurant.Comments;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonMapper;
import unnamed.JsonName;
import unnamed.Logger;

public class Sellers extends BaseInfo {

    @JsonName(value = "poi")
    private TakeOutInfo mTakeOutInfo;

    @JsonName(value = "icons")
    private List<IconInfo> mIcons;

    @JsonName(value = "support_filters")
    private List<BenefitMenuItem> mFilters;

    /**
     * Starts as an empty list, so getResults is not null unless the mapper or setResults puts null
     * here.
     */
    @JsonName(value = "data")
    private List<SellerInfo> mResults = new ArrayList<>();

    @JsonName(value = "comments")
    private Comments mComments;

    public List<SellerInfo> getResults() {
        return mResults;
    }

    public void setResults(List<SellerInfo> mResults) {
        this.mResults = mResults;
    }

    public List<IconInfo> getIcons() {
        return mIcons;
    }

    public void setIcons(List<IconInfo> mIcons) {
        this.mIcons = mIcons;
    }

    public List<BenefitMenuItem> getFilters() {
        return mFilters;
    }

    public void setFilters(List<BenefitMenuItem> mFilters) {
        this.mFilters = mFilters;
    }

    public TakeOutInfo getTakeOutInfo() {
        return mTakeOutInfo;
    }

    public void setTakeOutInfo(TakeOutInfo mTakeOutInfo) {
        this.mTakeOutInfo = mTakeOutInfo;
    }


    public Comments getComments() {
        return mComments;
    }

    public void setComments(Comments mComments) {
        this.mComments = mComments;
    }

    /**
     * Returns null if parsing throws. If the icon loop throws, it returns the parsed object with
     * only the sellers before the failure enriched.
     */
    public static Sellers fromJsonString(String str) {
        Sellers sellers = null;
        try {
            sellers = JsonMapper.getInstance().getMapper().readValue(str, Sellers.class);
            // If readValue gave null, this line throws a NullPointerException, which the catch
            // below logs, and the method returns null.
            List<SellerInfo> sellerInfos = sellers.mResults;
            // A missing "icons" array gives the sellers no icon URLs or source names.
            List<IconInfo> iconInfos = sellers.mIcons != null
                    ? new ArrayList<IconInfo>(sellers.mIcons) : new ArrayList<IconInfo>();
            if (sellerInfos != null) {
                for (SellerInfo sellerInfo : sellerInfos) {
                    // look up the icon whose type matches the seller's source
                    IconInfo iconInfo = new IconInfo();
                    iconInfo.setType(sellerInfo.getType());
                    // If no icon matches, this seller keeps no icon data and the loop goes on.
                    int index = iconInfos.indexOf(iconInfo);
                    if (index < 0) {
                        continue;
                    }
                    // indexOf returns the first match, so with two icons of the same type the
                    // earlier one in the list wins.
                    IconInfo url = iconInfos.get(index);
                    sellerInfo.setIconUrl(url.getIconUrl());
                    sellerInfo.setSourceName(url.getName());
                }
            }
        } catch (Exception e) {
            // Only the exception message is logged, under the "Sellers" tag, and the caller gets
            // whatever was built before the failure.
            Logger.e("Sellers", e.getMessage());
        }
        return sellers;
    }
}
