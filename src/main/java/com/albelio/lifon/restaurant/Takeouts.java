/*
 * Holds a takeout response: sellers from "data", filter options from "support_filters" and icons
 * from "icons". Getters return the stored lists as they are.
 */
package com.albelio.lifon.restaurant;

import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.takeout.BenefitMenuItem;
import com.albelio.lifon.takeout.IconInfo;
import com.albelio.lifon.takeout.SellerInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonName;

public class Takeouts extends BaseInfo {
    @JsonName(value = "data")
    private List<SellerInfo> mResults;

    @JsonName(value = "support_filters")
    private List<BenefitMenuItem> mFilters;

    @JsonName(value = "icons")
    private List<IconInfo> mIcons;

    /**
     * Only the seller list starts empty. Filters and icons stay null until mapped or set.
     */
    public Takeouts() {
        mResults = new ArrayList<>();
    }

    public List<SellerInfo> getResults() {
        return mResults;
    }

    public void setResults(List<SellerInfo> results) {
        mResults = results;
    }

    public List<BenefitMenuItem> getFilters() {
        return mFilters;
    }

    public void setFilters(List<BenefitMenuItem> filters) {
        mFilters = filters;
    }

    public List<IconInfo> getIcons() {
        return mIcons;
    }

    public void setIcons(List<IconInfo> icons) {
        mIcons = icons;
    }
}
