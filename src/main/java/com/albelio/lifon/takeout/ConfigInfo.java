/*
 * Turns a configuration JSON string into an object whose "filters" array becomes a list of
 * BenefitMenuItem entries.
 */
package com.albelio.lifon.takeout;

import com.albelio.lifon.entity.BaseInfo;

import java.util.ArrayList;

import unnamed.JsonMapper;
import unnamed.JsonName;

public class ConfigInfo extends BaseInfo {


    @JsonName(value = "filters")
    private ArrayList<BenefitMenuItem> mBenefitMenuItems;

    public ArrayList<BenefitMenuItem> getBenefitMenuItems() {
        return mBenefitMenuItems;
    }

    public void setBenefitMenuItems(ArrayList<BenefitMenuItem> mBenefitMenuItems) {
        this.mBenefitMenuItems = mBenefitMenuItems;
    }

    /**
     * Any exception from the shared mapper, such as on malformed or null input, is swallowed and
     * gives null, so callers must check for null.
     */
    public static ConfigInfo fromJsonString(String str) {
        try {
            return JsonMapper.getInstance().getMapper().readValue(str, ConfigInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
