/*
 * Wraps a list of restaurant entries mapped from the "data" key. fromJsonString parses a whole
 * response into it.
 */
package com.albelio.lifon.restaurant;

import com.albelio.lifon.entity.BaseInfo;

import java.util.List;

import unnamed.JsonName;
import unnamed.JsonMapper;

public class Restaurant extends BaseInfo {

    @JsonName(value = "data")
    private List<RestaurantInfo> mInfos;

    public Restaurant() {
    }

    public List<RestaurantInfo> getInfos() {
        return mInfos;
    }

    public void setInfos(List<RestaurantInfo> infos) {
        mInfos = infos;
    }

    /**
     * Every exception is swallowed without logging, so bad or null input yields null. A response
     * lacking "data" yields a Restaurant whose getInfos is null.
     */
    public static Restaurant fromJsonString(String jsonString) {
        Restaurant restaurant = null;
        try {
            restaurant = JsonMapper.getInstance().getMapper().readValue(jsonString, Restaurant.class);
        } catch (Exception e) {
        }
        return restaurant;
    }
}
